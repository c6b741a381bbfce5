/*
 * Loads the resume entity from the launching intent, puts its self-introduction in the text box
 * and keeps a character counter beside it in step with every edit. On complete, the same entity
 * object gets the new text and is returned whole, so its other fields go back as they came in.
 * Back leaves without setting a result.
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
import com.mellabex.everydayrecruit.mine.entity.EditResumeEntity;

/**
 * 个人评价: edits the self-introduction of the resume that comes in as "data". The edited
 * entity goes back as "info" with result code 1.
 */
public class AdvantageEditActivity extends BaseActivity {

    private EditResumeEntity mEditResumeEntity;
    private EditText mEditText;
    private TextView mNumTv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_advantage_edit;
    }

    @Override
    public void initView() {
        StatusBarUtils.setStatusBarHeight(findViewById(R.id.statusBarTempViewId));
        mEditText = findViewById(R.id.textEtId);
        mNumTv = findViewById(R.id.numTvId);
        findViewById(R.id.backIvId).setOnClickListener(v -> finish());
        findViewById(R.id.completeIvId).setOnClickListener(v -> {
            mEditResumeEntity.setSelfIntroduct(mEditText.getText().toString());
            Intent intent = new Intent();
            intent.putExtra("info", mEditResumeEntity);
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
                // length() counts UTF-16 chars, so a single emoji can count as two.
                mNumTv.setText(mEditText.getText().length() + "");
            }
        });
    }

    @Override
    public void initData() {
        // The setText below also fires the watcher added in initView, so the counter shows the
        // starting length. This only works if initView has already run.
        mEditResumeEntity = (EditResumeEntity) getIntent().getSerializableExtra("data");
        mEditText.setText(mEditResumeEntity.getSelfIntroduct());
    }
}
