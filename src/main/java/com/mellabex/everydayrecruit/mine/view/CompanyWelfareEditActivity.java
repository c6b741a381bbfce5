/*
 * A plain text editor for the company benefits. It shows a live character count and returns the
 * edited text under "info" with result code 1 when the complete button is pressed.
 */
package com.mellabex.everydayrecruit.mine.view;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.haloq.basiclib.base.BaseActivity;
import com.haloq.basiclib.utils.StatusBarUtils;
import com.mellabex.everydayrecruit.mine.R;

public class CompanyWelfareEditActivity extends BaseActivity {

    private EditText mEditText;
    private TextView mNumTv;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_company_welfare_edit;
    }

    @Override
    public void initView() {
        StatusBarUtils.setStatusBarHeight(findViewById(R.id.statusBarTempViewId));

        mEditText = findViewById(R.id.textEtId);
        mNumTv = findViewById(R.id.numTvId);
        findViewById(R.id.backIvId).setOnClickListener(view -> finish());
        findViewById(R.id.completeIvId).setOnClickListener(view -> {
            Intent intent = new Intent();
            intent.putExtra("info", mEditText.getText().toString());
            setResult(1, intent);
            finish();
        });

        mEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // The counter shows the total character length after each edit.
                mNumTv.setText("" + mEditText.getText().length());
            }
        });

        // The starting text is set after the watcher is registered, so the counter already shows
        // the initial length when the screen opens.
        mEditText.setText(getIntent().getStringExtra("content"));
    }

    @Override
    public void initData() {

    }
}
