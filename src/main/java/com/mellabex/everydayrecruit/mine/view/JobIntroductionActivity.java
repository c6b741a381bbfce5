/*
 * Edits a free-text job introduction, showing a live character count. The text comes in through
 * the "content" extra and goes back as the "info" extra with result code 1 when the complete
 * button is tapped. The back button closes the screen without a result.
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

public class JobIntroductionActivity extends BaseActivity {
    private TextView mNumTv;
    private EditText mEditText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_job_introduction;
    }

    @Override
    public void initView() {
        StatusBarUtils.setStatusBarHeight(findViewById(R.id.statusBarTempViewId));
        mNumTv=findViewById(R.id.numTvId);
        mEditText=findViewById(R.id.textEtId);
        findViewById(R.id.backIvId).setOnClickListener(v -> finish());
        findViewById(R.id.completeIvId).setOnClickListener(v -> {
            Intent intent=new Intent();
            intent.putExtra("info",mEditText.getText().toString());
            setResult(1,intent);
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
                // The counter shows the length of the whole field, not of the latest edit.
                mNumTv.setText(mEditText.getText().length()+"");
            }
        });
        // This runs after the watcher is attached, so loading the initial content also fires
        // afterTextChanged and the counter starts at the right length.
        mEditText.setText(getIntent().getStringExtra("content"));
    }

    @Override
    public void initData() {

    }
}
