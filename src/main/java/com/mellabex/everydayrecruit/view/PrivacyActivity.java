/*
 * Screen that shows the bundled privacy policy string in a text view. initView sizes the
 * status-bar spacer view and makes the close icon finish the activity, and initData then fills in
 * the text.
 */
package com.mellabex.everydayrecruit.view;

import android.widget.TextView;

import com.haloq.basiclib.base.BaseActivity;
import com.haloq.basiclib.utils.StatusBarUtils;
import com.mellabex.everydayrecruit.R;

/**
 * Shows the privacy policy text bundled with the app.
 */
public class PrivacyActivity extends BaseActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_privacy;
    }

    @Override
    public void initView() {
        StatusBarUtils.setStatusBarHeight(findViewById(R.id.statusBarTempViewId));
        findViewById(R.id.closeIvId).setOnClickListener(v -> finish());
    }

    @Override
    public void initData() {
        ((TextView) findViewById(R.id.contentTvId)).setText(R.string.privacy_policy);
    }
}
