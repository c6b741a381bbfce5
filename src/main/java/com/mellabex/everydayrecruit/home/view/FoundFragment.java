/*
 * Shows a two-tab page that switches between the intermediary list and the recommendation
 * fragment. Both child fragments are added once to the same container and are then only hidden or
 * shown, so each one keeps its views and state between switches. The tapped tab is disabled and
 * marked selected while the other is re-enabled. This means a tab that is already showing cannot
 * commit another transaction.
 */
package com.mellabex.everydayrecruit.home.view;

import com.haloq.basiclib.base.BaseFragment;
import com.haloq.basiclib.utils.StatusBarUtils;
import com.haloq.basiclib.widget.IndicatorTextView;
import com.mellabex.everydayrecruit.home.R;

public class FoundFragment extends BaseFragment {

    private IndicatorTextView mRecommendTv;
    private IndicatorTextView mIntermediaryTv;
    private IntermediaryListFragment mIntermediaryListFragment;
    private FoundRecommendFragment mFoundRecommendFragment;

    @Override
    public void initCreateView() {
        StatusBarUtils.setStatusBarHeight(mRootView.findViewById(R.id.statusBarTempViewId));
        mRecommendTv = mRootView.findViewById(R.id.recommendTvId);
        mIntermediaryTv = mRootView.findViewById(R.id.titleTvId);
        mIntermediaryListFragment = new IntermediaryListFragment();
        mFoundRecommendFragment = new FoundRecommendFragment();
        getChildFragmentManager().beginTransaction()
                .add(R.id.fragmentLayoutId, mIntermediaryListFragment)
                .add(R.id.fragmentLayoutId, mFoundRecommendFragment)
                .hide(mFoundRecommendFragment)
                .show(mIntermediaryListFragment)
                .commit();
        // The intermediary tab starts out showing, so it starts disabled.
        mIntermediaryTv.setEnabled(false);

        // Each tab's listener mirrors the other's, swapping the enabled and selected flags before
        // swapping visibility.
        mIntermediaryTv.setOnClickListener(v -> {
            mIntermediaryTv.setEnabled(false);
            mRecommendTv.setEnabled(true);
            mIntermediaryTv.setSelect(true);
            mRecommendTv.setSelect(false);
            getChildFragmentManager().beginTransaction()
                    .hide(mFoundRecommendFragment)
                    .show(mIntermediaryListFragment)
                    .commit();
        });

        mRecommendTv.setOnClickListener(v -> {
            mRecommendTv.setEnabled(false);
            mIntermediaryTv.setEnabled(true);
            mRecommendTv.setSelect(true);
            mIntermediaryTv.setSelect(false);
            getChildFragmentManager().beginTransaction()
                    .hide(mIntermediaryListFragment)
                    .show(mFoundRecommendFragment)
                    .commit();
        });

        // The initial selected marks match the fragment shown by the first transaction.
        mIntermediaryTv.setSelect(true);
        mRecommendTv.setSelect(false);
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_found;
    }

    @Override
    protected void initData() {
    }
}
