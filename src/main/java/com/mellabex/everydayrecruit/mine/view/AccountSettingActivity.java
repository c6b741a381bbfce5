/*
 * Account settings screen that shows the stored mobile number and opens the phone-change and
 * password screens, passing each one the extra "type" set to 1. The back button closes the screen.
 */
package com.mellabex.everydayrecruit.mine.view;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.blankj.utilcode.util.SPUtils;
import com.haloq.basiclib.base.BaseActivity;
import com.haloq.basiclib.utils.StatusBarUtils;
import com.mellabex.everydayrecruit.mine.R;

public class AccountSettingActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_account_setting;
    }

    @Override
    public void initView() {
        // After the status bar spacing is set, the phone row shows the "mobile" value read from
        // SPUtils.
        StatusBarUtils.setStatusBarHeight(findViewById(R.id.statusBarTempViewId));
        ((TextView) findViewById(R.id.phoneTipTvId)).setText(SPUtils.getInstance().getString("mobile"));
        findViewById(R.id.phoneLayoutId).setOnClickListener(view -> {
            Intent intent = new Intent(this, ChangePhoneActivity.class);
            // The phone-change screen and the password screen both receive the same "type" value
            // of 1.
            intent.putExtra("type", 1);
            startActivity(intent);
        });
        findViewById(R.id.passwordLayoutId).setOnClickListener(view -> {
            Intent intent = new Intent(this, ForgetPassword1Activity.class);
            intent.putExtra("type", 1);
            startActivity(intent);
        });
        findViewById(R.id.weChatLayoutId).setOnClickListener(view -> {

        });
        findViewById(R.id.backIvId).setOnClickListener(view -> {
            finish();
        });
    }

    @Override
    public void initData() {

    }
}
