/*
 * Shows two tabs whose fragments are fetched from the "home" component over the CC bus. Both child
 * fragments go into one container, and tapping a header swaps which one is visible and updates the
 * headers' selected state.
 */
package com.mellabex.everydayrecruit.business.view;

import android.os.Bundle;

import com.billy.cc.core.component.CC;
import com.haloq.basiclib.base.BaseFragment;
import com.haloq.basiclib.base.SearchResultFragment;
import com.haloq.basiclib.utils.StatusBarUtils;
import com.haloq.basiclib.widget.IndicatorTextView;
import com.mellabex.everydayrecruit.business.R;
import com.mellabex.everydayrecruit.business.contract.BusinessContract;
import com.mellabex.everydayrecruit.business.present.BusinessPresent;

public class BusinessFragment extends BaseFragment implements BusinessContract.View {

    private BusinessPresent mPresent;
    /**
     * -1 matches no tab, so the first changeType call with 0 or 1 always goes through.
     */
    private int mType = -1;
    private SearchResultFragment mKeyIssueFragment, mBusinessProjectFragment;
    private IndicatorTextView mKeyIssueTv, mBusinessProjectTv;

    public BusinessFragment() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mPresent = new BusinessPresent(this);
    }

    @Override
    protected void initData() {
        // This is a synchronous CC call. HomeComponent answers it with a new KeyIssueListFragment,
        // which is cast to SearchResultFragment.
        mKeyIssueFragment = (SearchResultFragment) CC.obtainBuilder("home").setActionName("home_key_business_issue_list_fragment").build().call().getDataItemWithNoKey();
        mBusinessProjectFragment = (SearchResultFragment) CC.obtainBuilder("home").setActionName("home_business_project_fragment").build().call().getDataItemWithNoKey();


        // Both fragments share one container, and the project list is added hidden so only the
        // key-issue list shows at first.
        getChildFragmentManager().beginTransaction()
                .add(R.id.fragmentLayoutId, mKeyIssueFragment)
                .add(R.id.fragmentLayoutId, mBusinessProjectFragment)
                .hide(mBusinessProjectFragment)
                .show(mKeyIssueFragment)
                .commit();
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_business;
    }

    @Override
    public void initCreateView() {
        StatusBarUtils.setStatusBarHeight(mRootView.findViewById(R.id.statusBarTempViewId));
        mKeyIssueTv = (IndicatorTextView) mRootView.findViewById(R.id.keyIssueTvId);
        mBusinessProjectTv = (IndicatorTextView) mRootView.findViewById(R.id.projectTvId);
        mKeyIssueTv.setOnClickListener(v -> changeType(0));
        mBusinessProjectTv.setOnClickListener(v->changeType(1));
        // The key-issue header is marked selected to match the fragment shown first, while mType
        // stays -1.
        mKeyIssueTv.setSelect(true);
    }

    private void changeType(int type) {
        // Ignores taps on the active tab. For example, from -1 a tap on the project header sets
        // mType to 1 and swaps the fragments, and a second tap returns here.
        if(type == mType){ return;}
        mType = type;
        if(type == 0){
            mKeyIssueTv.setSelect(true);
            mBusinessProjectTv.setSelect(false);
            getChildFragmentManager().beginTransaction().hide(mBusinessProjectFragment).show(mKeyIssueFragment).commit();
        }else if(type == 1){
            mKeyIssueTv.setSelect(false);
            mBusinessProjectTv.setSelect(true);
            getChildFragmentManager().beginTransaction().hide(mKeyIssueFragment).show(mBusinessProjectFragment).commit();
        }

    }
}
