/*
 * Subclasses supply convert(); implementing LoadMoreModule gives them the quick-adapter library's
 * load-more support.
 */
package com.haloq.basiclib.base;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.module.LoadMoreModule;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

/**
 * A BaseQuickAdapter with the load-more module.
 */
public abstract class LoadMoreBaseAdapter<T> extends BaseQuickAdapter<T, BaseViewHolder> implements LoadMoreModule {

    /**
     * layoutResId is the single row layout used for every item.
     */
    public LoadMoreBaseAdapter(int layoutResId) {
        super(layoutResId);
    }
}
