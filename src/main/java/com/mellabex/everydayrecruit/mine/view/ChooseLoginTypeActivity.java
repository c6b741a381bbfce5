/*
 * Lets the user pick an account type: two buttons open RegisterActivity with a userType extra, and
 * the back icon closes the screen.
 */
package com.mellabex.everydayrecruit.mine.view;

import android.content.Intent;

import com.haloq.basiclib.base.BaseActivity;
import com.haloq.basiclib.utils.StatusBarUtils;
import com.mellabex.everydayrecruit.mine.R;

public class ChooseLoginTypeActivity extends BaseActivity {
    @Override
    protected int getLayoutId() {
        return R.layout.activity_choose_login_type;
    }

    @Override
    public void initView() {
        StatusBarUtils.setStatusBarHeight(findViewById(R.id.statusBarTempViewId));

        findViewById(R.id.backIvId).setOnClickListener(v->finish());

        // button1 passes userType 0 and button2 passes 1. This screen is not finished, so going
        // back from registration returns here.
        findViewById(R.id.button1).setOnClickListener(v->{
            Intent intent = new Intent(ChooseLoginTypeActivity.this, RegisterActivity.class);
            intent.putExtra("userType",0);
            startActivity(intent);
        });

        findViewById(R.id.button2).setOnClickListener(v->{
            Intent intent = new Intent(ChooseLoginTypeActivity.this, RegisterActivity.class);
            intent.putExtra("userType",1);
            startActivity(intent);
        });
    }

    @Override
    public void initData() {

    }
}
