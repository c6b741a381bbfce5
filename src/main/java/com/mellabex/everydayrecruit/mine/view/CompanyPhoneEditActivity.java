/*
 * Edits the company phone number. The field is prefilled from the "content" extra and shows a live
 * character count. The complete button checks the number with CheckUtils.isWrongPhoneNumber before
 * anything is returned. A valid number goes back as "info" with result code 1. A rejected one
 * shows a toast and keeps the screen open, and the back button leaves with RESULT_CANCELED, which
 * the caller ignores.
 */
package com.mellabex.everydayrecruit.mine.view;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.TextView;

import com.blankj.utilcode.util.ToastUtils;
import com.haloq.basiclib.base.BaseActivity;
import com.haloq.basiclib.utils.CheckUtils;
import com.haloq.basiclib.utils.StatusBarUtils;
import com.mellabex.everydayrecruit.mine.R;

public class CompanyPhoneEditActivity extends BaseActivity {
    private EditText mEditText;
    private TextView mNumTv;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_company_phone_edit;
    }

    @Override
    public void initView() {
        StatusBarUtils.setStatusBarHeight(findViewById(R.id.statusBarTempViewId));
        mEditText = findViewById(R.id.textEtId);
        mNumTv = findViewById(R.id.numTvId);
        findViewById(R.id.backIvId).setOnClickListener(v -> finish());
        findViewById(R.id.completeIvId).setOnClickListener(v -> {
            // 判断手机号是否合法
            if (CheckUtils.isWrongPhoneNumber(mEditText.getText().toString())) {
                ToastUtils.showLong("请输入正确的手机号码");
                // Returning here sets no result and keeps the editor open, so the user can correct
                // the number.
                return;
            }
            Intent intent = new Intent();
            intent.putExtra("info", mEditText.getText().toString());
            // Result code 1 is what CompanyInfoActivity checks before it stores the number and
            // saves the profile.
            setResult(1, intent);
            finish();
        });
        mEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Shows how many characters have been typed so far.
                mNumTv.setText(mEditText.getText().length() + "");
            }
        });
        // The watcher is attached before this prefill, so the counter matches the starting number.
        mEditText.setText(getIntent().getStringExtra("content"));
    }

    @Override
    public void initData() {

    }
}
