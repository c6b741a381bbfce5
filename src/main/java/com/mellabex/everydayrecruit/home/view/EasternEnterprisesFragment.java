package com.mellabex.everydayrecruit.home.view;

import com.haloq.basiclib.base.BaseFragment;
import com.haloq.basiclib.utils.StatusBarUtils;
import com.mellabex.everydayrecruit.home.R;

public class EasternEnterprisesFragment extends BaseFragment {

    private EasternEnterprisesListFragment fragment;

    @Override
    public void initCreateView() {
        StatusBarUtils.setStatusBarHeight(mRootView.findViewById(R.id.statusBarTempViewId));
        // A page already visible when its view is made loads the list on creation; otherwise
        // loading waits until this page becomes visible.
        fragment = new EasternEnterprisesListFragment(getUserVisibleHint());
        getChildFragmentManager().beginTransaction()
                .add(R.id.fragmentLayoutId, fragment)
                .show(fragment)
                .commit();
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_eastern_enterprises;
    }

    @Override
    protected void initData() {
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Every time the page becomes visible, cities are reloaded and the list restarts at page
        // 1. Before the view is made there is no list yet; it then loads on creation.
        if (isVisibleToUser && fragment != null) {
            fragment.loadCity();
        }
    }
}
