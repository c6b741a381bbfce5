/*
 * Hosts two tabs in one container: the enterprise member list and the join application list. The
 * member fragment is created in initView and added in initData, while the apply fragment is
 * created and added only the first time tab 1 is chosen. changeIndicator swaps tab highlighting
 * and fragment visibility, and each tab click then reloads that tab's data. The apply fragment
 * calls refreshMemberList after a pass.
 */
package com.mellabex.everydayrecruit.mine.view;

import android.os.Bundle;

import com.haloq.basiclib.base.BaseActivity;
import com.haloq.basiclib.utils.StatusBarUtils;
import com.haloq.basiclib.widget.IndicatorTextView;
import com.mellabex.everydayrecruit.mine.R;

public class AccountManagerActivity extends BaseActivity {
    private IndicatorTextView mIndicator1View;
    private IndicatorTextView mIndicator2View;
    private AccountManagerListFragment mMemberListFragment;
    private AccountApplyListFragment mApplyListFragment;
    /**
     * -1 means no tab has been chosen through changeIndicator yet, so the first tap on either tab
     * passes its same-tab guard.
     */
    private int mPosition = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_account_manager;
    }

    @Override
    public void initView() {
        StatusBarUtils.setStatusBarHeight(findViewById(R.id.statusBarTempViewId));
        mIndicator1View = findViewById(R.id.indicator1Id);
        mIndicator2View = findViewById(R.id.indicator2Id);
        mMemberListFragment = new AccountManagerListFragment();
        // The data reload runs even when this tab is already selected, so tapping the current tab
        // refreshes it.
        mIndicator1View.setOnClickListener(view -> {
            changeIndicator(0);
            mMemberListFragment.loadData();
        });
        mIndicator2View.setOnClickListener(view -> {
            // changeIndicator(1) runs first, so mApplyListFragment exists before it is used below.
            changeIndicator(1);
            mApplyListFragment.setPage(1);
            mApplyListFragment.loadData();
        });
        findViewById(R.id.backIvId).setOnClickListener(view -> {
            finish();
        });
        // Highlights the member tab at start without changing mPosition.
        mIndicator1View.setSelect(true);
        mIndicator2View.setSelect(false);
    }

    /**
     * Called by the apply list after a successful pass.
     */
    public void refreshMemberList(){
        mMemberListFragment.loadData();
    }

    @Override
    public void initData() {
        // mMemberListFragment must already exist here; initView creates it.
        getSupportFragmentManager().beginTransaction()
                .add(R.id.fragmentLayoutId, mMemberListFragment)
                .show(mMemberListFragment)
                .commit();
    }

    private void changeIndicator(int position) {
        // A repeat selection does nothing here, but the caller still reloads the data.
        if (mPosition == position) return;
        mPosition = position;
        if (mPosition == 0) {
            mIndicator1View.setSelect(true);
            mIndicator2View.setSelect(false);

            // the apply list is created lazily, so it may not exist yet
            if (mApplyListFragment != null) {
                getSupportFragmentManager().beginTransaction()
                        .show(mMemberListFragment)
                        .hide(mApplyListFragment)
                        .commit();
            }

        } else if (mPosition == 1) {
            // The apply fragment is added in its own transaction, and a second transaction then
            // shows it and hides the member fragment.
            if (mApplyListFragment == null) {
                mApplyListFragment = new AccountApplyListFragment();
                getSupportFragmentManager().beginTransaction()
                        .add(R.id.fragmentLayoutId, mApplyListFragment)
                        .commit();
            }
            mIndicator1View.setSelect(false);
            mIndicator2View.setSelect(true);

            getSupportFragmentManager().beginTransaction()
                    .show(mApplyListFragment)
                    .hide(mMemberListFragment)
                    .commit();
        }
    }

}
