package com.haloq.basiclib.base;

/**
 * A result list that a search screen drives through setKey. isLoadData tells initData whether to load at once.
 */
public abstract class SearchResultFragment extends BaseFragment {

    protected String mKey;
    protected boolean isLoadData;

    public abstract void setKey(String key);
}
