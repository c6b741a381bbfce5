/*
 * Renders one city row of a node-based list. View type 1 selects the detail layout, and convert
 * casts the node to CityNodeDetailEntity, shows its name and stores its id as the tag of the same
 * text view.
 */
package com.mellabex.everydayrecruit.home.adapter.city;

import com.chad.library.adapter.base.entity.node.BaseNode;
import com.chad.library.adapter.base.provider.BaseNodeProvider;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.mellabex.everydayrecruit.home.R;
import com.mellabex.everydayrecruit.home.entity.CityNodeInitialEntity;

public class CityDetailProvider extends BaseNodeProvider {
    @Override
    public int getItemViewType() {
        return 1;
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_rv_city_detail;
    }

    @Override
    public void convert(BaseViewHolder helper, BaseNode data) {
        if (helper == null) {
            return;
        }
        // The cast holds only if the adapter routes type-1 nodes here; any other node type throws
        // ClassCastException.
        CityNodeInitialEntity.CityNodeDetailEntity detailEntity = (CityNodeInitialEntity.CityNodeDetailEntity) data;
        helper.setText(R.id.textTvId, detailEntity.getName());
        helper.getView(R.id.textTvId).setTag(detailEntity.getId());
    }
}
