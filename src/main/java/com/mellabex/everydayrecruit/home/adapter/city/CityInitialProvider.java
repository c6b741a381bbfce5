/*
 * Renders the letter header rows of the node-based city list: view type 0 selects the initial
 * layout, and convert writes the node's initial into its text view.
 */
package com.mellabex.everydayrecruit.home.adapter.city;

import com.chad.library.adapter.base.entity.node.BaseNode;
import com.chad.library.adapter.base.provider.BaseNodeProvider;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.mellabex.everydayrecruit.home.R;
import com.mellabex.everydayrecruit.home.entity.CityNodeInitialEntity;

public class CityInitialProvider extends BaseNodeProvider {
    @Override
    public int getItemViewType() {
        // Must differ from CityDetailProvider's type 1 so the adapter can tell header nodes from
        // city nodes.
        return 0;
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_rv_city_initial;
    }

    @Override
    public void convert(BaseViewHolder helper, BaseNode data) {
        if (helper == null) {
            return;
        }
        CityNodeInitialEntity initialEntity = (CityNodeInitialEntity) data;
        helper.setText(R.id.textTvId, initialEntity.getInitial());
    }
}
