/*
 * Binds each LoadCityEntity to one row of the given layout, styling its single text view from the
 * item's select flag.
 */
package com.haloq.basiclib.widget;

import android.graphics.Color;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.haloq.basiclib.R;
import com.haloq.basiclib.entity.LoadCityEntity;

/**
 * The city column of a list screen: shows each city's nick name, the selected one highlighted.
 */
public class CityAdapter extends BaseQuickAdapter<LoadCityEntity, BaseViewHolder> {

    public CityAdapter(int layoutResId) {
        super(layoutResId);
    }

    @Override
    protected void convert(BaseViewHolder holder, LoadCityEntity item) {
        // Selected rows get blue text on white and others dark grey text on light grey; a row's
        // colours change only when it is bound again.
        holder.setText(R.id.basiclib_cityNameTvId, item.getCityNickName())
                .setTextColor(R.id.basiclib_cityNameTvId, Color.parseColor(item.isSelect() ? "#3c77fb" : "#333333"))
                .setBackgroundColor(R.id.basiclib_cityNameTvId, Color.parseColor(item.isSelect() ? "#FFFFFF" : "#F2F2F2"));
    }
}
