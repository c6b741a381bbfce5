package com.mellabex.everydayrecruit.home.adapter.city;

import com.chad.library.adapter.base.BaseNodeAdapter;
import com.chad.library.adapter.base.entity.node.BaseNode;
import com.mellabex.everydayrecruit.home.entity.CityNodeInitialEntity;

import java.util.List;

/**
 * City list grouped by initial: initial rows are view type 0, city rows view type 1.
 */
public class CityListAdapter extends BaseNodeAdapter {

    public CityListAdapter() {
        super();
        addNodeProvider(new CityInitialProvider());
        addNodeProvider(new CityDetailProvider());
    }

    @Override
    protected int getItemType(List<? extends BaseNode> data, int position) {
        return data.get(position) instanceof CityNodeInitialEntity ? 0 : 1;
    }
}
