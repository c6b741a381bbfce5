/*
 * Hosts a KeyIssueListFragment under a fixed title, with a back button that closes the screen. The
 * fragment is built with its no-argument constructor, so it loads its cities and first page as
 * soon as its data is initialised.
 */
package com.mellabex.everydayrecruit.home.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.haloq.basiclib.base.BaseActivity;
import com.haloq.basiclib.utils.StatusBarUtils;
import com.mellabex.everydayrecruit.home.R;

public class KeyIssueActivity extends BaseActivity {

    private KeyIssueListFragment mFragment;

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
        findViewById(R.id.backIvId).setOnClickListener(view -> finish());
        ((TextView) findViewById(R.id.titleTvId)).setText("重点发布");
        mFragment = new KeyIssueListFragment();
        getSupportFragmentManager().beginTransaction().add(R.id.fragmentLayoutId, mFragment)
                .show(mFragment)
                .commitAllowingStateLoss();
    }

    /**
     * Launch helper. No extras are needed.
     */
    public static void startActivity(Context context) {
        Intent intent = new Intent(context, KeyIssueActivity.class);
        context.startActivity(intent);
    }

    @Override
    public void initData() {

    }
}
