/*
 * Shows the eastern-enterprise list as a full screen with a status-bar spacer, a back button that
 * finishes the activity, and a fixed title. The list itself is a single
 * EasternEnterprisesListFragment placed in the layout's fragment container.
 */
package com.mellabex.everydayrecruit.home.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.haloq.basiclib.base.BaseActivity;
import com.haloq.basiclib.utils.StatusBarUtils;
import com.mellabex.everydayrecruit.home.R;

public class EasternEnterprisesActivity extends BaseActivity {

    private EasternEnterprisesListFragment mFragment;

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
        ((TextView) findViewById(R.id.titleTvId)).setText("东部企业");
        // The no-argument constructor sets isLoadData to true, so the list requests its cities as
        // soon as its own initData runs.
        mFragment = new EasternEnterprisesListFragment();
        // commitNowAllowingStateLoss runs the transaction synchronously and does not throw if the
        // activity's state has already been saved.
        getSupportFragmentManager().beginTransaction()
                .add(R.id.fragmentLayoutId,mFragment)
                .show(mFragment)
                .commitNowAllowingStateLoss();
    }

    public static void startActivity(Context context) {
        Intent intent = new Intent(context, EasternEnterprisesActivity.class);
        // FLAG_ACTIVITY_NEW_TASK lets callers pass a Context that is not an Activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    public void initData() {
    }
}
