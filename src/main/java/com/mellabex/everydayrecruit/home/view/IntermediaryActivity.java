/*
 * Hosts an IntermediaryListFragment in fragmentLayoutId under a title bar reading "中介机构", whose
 * back button finishes the screen. Other code opens the screen through the static startActivity
 * helper.
 */
package com.mellabex.everydayrecruit.home.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.haloq.basiclib.base.BaseActivity;
import com.haloq.basiclib.utils.StatusBarUtils;
import com.mellabex.everydayrecruit.home.R;

public class IntermediaryActivity extends BaseActivity {
    private IntermediaryListFragment mFragment;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_title_fragment_view;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initData() {

    }

    @Override
    public void initView() {
        StatusBarUtils.setStatusBarHeight(findViewById(R.id.statusBarTempViewId));
        // Back only finishes this activity; no result is set for the caller.
        findViewById(R.id.backIvId).setOnClickListener(v -> {
            finish();
        });
        ((TextView) findViewById(R.id.titleTvId)).setText("中介机构");
        // commitNowAllowingStateLoss adds the fragment synchronously and does not throw if state
        // was already saved. A screen recreated from saved state keeps its restored fragment.
        mFragment = (IntermediaryListFragment) getSupportFragmentManager().findFragmentById(R.id.fragmentLayoutId);
        if (mFragment != null) return;
        mFragment = new IntermediaryListFragment();
        getSupportFragmentManager()
                .beginTransaction()
                .add(R.id.fragmentLayoutId, mFragment)
                .show(mFragment)
                .commitNowAllowingStateLoss();
    }


    /**
     * Builds a plain intent with no extras, so the screen needs no input from its caller.
     */
    public static void startActivity(Context context) {
        Intent intent = new Intent(context, IntermediaryActivity.class);
        context.startActivity(intent);
    }
}
