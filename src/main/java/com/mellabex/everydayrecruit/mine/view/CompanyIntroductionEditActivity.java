/*
 * Edits the company introduction. It is prefilled from the "content" extra, shows a live character
 * count, and the complete button returns the text as "info" with result code 1, the only code
 * CompanyInfoActivity accepts. The back button finishes without setting a result, so the caller
 * receives RESULT_CANCELED and ignores it.
 */
package com.mellabex.everydayrecruit.mine.view;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.TextView;

import com.haloq.basiclib.base.BaseActivity;
import com.haloq.basiclib.utils.StatusBarUtils;
import com.mellabex.everydayrecruit.mine.R;

public class CompanyIntroductionEditActivity extends BaseActivity {
    private EditText mEditText;
    private TextView mNumTv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_company_introducation_edit;
    }

    @Override
    public void initView() {
        StatusBarUtils.setStatusBarHeight(findViewById(R.id.statusBarTempViewId));
        findViewById(R.id.backIvId).setOnClickListener(v -> finish());
        findViewById(R.id.completeIvId).setOnClickListener(v -> {
            Intent intent = new Intent();
            intent.putExtra("info", mEditText.getText().toString());
            // Result code 1 is what CompanyInfoActivity checks before applying the edit.
            setResult(1, intent);
            finish();
        });
        mEditText = findViewById(R.id.textEtId);
        mNumTv = findViewById(R.id.numTvId);
        mEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The count is the number of chars currently in the field, updated after every
                // change.
                mNumTv.setText(mEditText.getText().length() + "");
            }
        });
        // The prefill happens after the watcher is attached, so the counter shows the starting
        // length at once instead of staying blank until the first keystroke.
        mEditText.setText(getIntent().getStringExtra("content"));
    }

    @Override
    public void initData() {

    }
}
