package com.mellabex.everydayrecruit.home.view;

import com.haloq.basiclib.base.BaseFragment;
import com.haloq.basiclib.utils.StatusBarUtils;
import com.mellabex.everydayrecruit.home.R;

public class KeyIssueFragment extends BaseFragment {

    private KeyIssueListFragment fragment;

    @Override
    public void initCreateView() {
        StatusBarUtils.setStatusBarHeight(mRootView.findViewById(R.id.statusBarTempViewId));
        // A tab already visible when its view is made loads on creation; otherwise loading waits
        // until this tab becomes visible.
        fragment = new KeyIssueListFragment(getUserVisibleHint());
        getChildFragmentManager().beginTransaction()
                .add(R.id.fragmentLayoutId, fragment)
                .show(fragment)
                .commit();
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_key_issue;
    }

    @Override
    protected void initData() {

    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Cities and items are reloaded each time the tab becomes visible. Before the view is made
        // there is no list yet; it then loads on creation.
        if (isVisibleToUser && fragment != null) {
            fragment.loadCity();
        }
    }
}
