/*
 * Screen that hosts BusinessProjectListFragment under a back button and a fixed title. initView
 * sizes the status bar spacer, wires back to finish, and attaches a new fragment into
 * fragmentLayoutId. The static startActivity helper is the way in.
 */
package com.mellabex.everydayrecruit.home.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.haloq.basiclib.base.BaseActivity;
import com.haloq.basiclib.utils.StatusBarUtils;
import com.mellabex.everydayrecruit.home.R;

public class BusinessProjectActivity extends BaseActivity {
    private BusinessProjectListFragment mFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_title_fragment_view;
    }

    @Override
    public void initView() {
        StatusBarUtils.setStatusBarHeight(findViewById(R.id.statusBarTempViewId));
        findViewById(R.id.backIvId).setOnClickListener(v -> finish());
        ((TextView) findViewById(R.id.titleTvId)).setText("招商项目");
        // The no-arg constructor sets isLoadData, so the fragment fetches cities and then the list
        // on its own initData.
        mFragment = new BusinessProjectListFragment();
        // commitNowAllowingStateLoss adds the fragment synchronously instead of queueing it, and
        // does not throw if the state is already saved.
        getSupportFragmentManager()
                .beginTransaction()
                .add(R.id.fragmentLayoutId, mFragment)
                .show(mFragment)
                .commitNowAllowingStateLoss();
    }

    @Override
    public void initData() {

    }

    public static void startActivity(Context context) {
        Intent intent = new Intent(context, BusinessProjectActivity.class);
        context.startActivity(intent);
    }
}
