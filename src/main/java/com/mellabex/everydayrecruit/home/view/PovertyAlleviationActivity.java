/*
 * Hosts the poverty-alleviation consumption list under a title bar with a back button; other
 * screens open it through the static startActivity helper.
 */
package com.mellabex.everydayrecruit.home.view;

import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.haloq.basiclib.base.BaseActivity;
import com.haloq.basiclib.utils.StatusBarUtils;
import com.mellabex.everydayrecruit.home.R;

public class PovertyAlleviationActivity extends BaseActivity {
    private PovertyAlleviationListFragment mFragment;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_title_fragment_view;
    }

    @Override
    public void initView() {
        StatusBarUtils.setStatusBarHeight(findViewById(R.id.statusBarTempViewId));

        findViewById(R.id.backIvId).setOnClickListener(v -> finish());
        ((TextView)findViewById(R.id.titleTvId)).setText("扶贫消费");

        // Uses the no-argument constructor, unlike the search screen, which passes false.
        // commitNowAllowingStateLoss attaches the fragment synchronously, so it is in place when
        // initView returns.
        mFragment = new PovertyAlleviationListFragment();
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
        // No NEW_TASK flag is set, so the context passed in should be an Activity.
        context.startActivity(new Intent(context, PovertyAlleviationActivity.class));
    }
}
