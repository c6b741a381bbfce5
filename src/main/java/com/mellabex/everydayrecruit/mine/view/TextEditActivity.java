/*
 * Edits one line of text. The caller passes the title, tip, maximum length and starting text as
 * Intent extras and gets the edited text back. A length filter caps input at "count" (11 when
 * absent), while a watcher shows the current length beside the "/count" label. The complete button
 * returns result code 1 with the text under "text", but only after CheckIsRight accepts it. The
 * keyboard is forced up on open and hidden on finish.
 */
package com.mellabex.everydayrecruit.mine.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.blankj.utilcode.util.KeyboardUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.haloq.basiclib.base.BaseActivity;
import com.haloq.basiclib.utils.CheckUtils;
import com.haloq.basiclib.utils.StatusBarUtils;
import com.mellabex.everydayrecruit.mine.R;

public class TextEditActivity extends BaseActivity {

    private TextView mTitleTv, mTipTv, mCountTv, mNumTv;
    private EditText mEditText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_text_edit;
    }

    @Override
    public void initView() {
        StatusBarUtils.setStatusBarHeight(findViewById(R.id.statusBarTempViewId));
        mCountTv = findViewById(R.id.countTvId);
        mNumTv = findViewById(R.id.numTvId);
        mTitleTv = findViewById(R.id.titleTvId);
        mTipTv = findViewById(R.id.tipTvId);
        mEditText = findViewById(R.id.textTvId);
        mTipTv.setText(getIntent().getStringExtra("tip"));
        mTitleTv.setText(getIntent().getStringExtra("title"));
        // Uses the same default of 11 as the filter below, so the label and the limit agree when
        // no count is given.
        mCountTv.setText("/" + getIntent().getIntExtra("count", 11));
        // Added before setText below, so the counter also shows the length of the starting text.
        mEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                mNumTv.setText(mEditText.getText().length() + "");
            }
        });
        // The filter is set before the starting text, so a longer starting text is cut to fit. For
        // example, 15 characters with count 11 keep only the first 11.
        mEditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(getIntent().getIntExtra("count", 11))});
        mEditText.setText(getIntent().getStringExtra("text"));
        findViewById(R.id.completeIvId).setOnClickListener(v -> {
            if (CheckIsRight(mEditText.getText().toString())) {
                Intent intent = new Intent();
                intent.putExtra("text", mEditText.getText().toString());
                // This is the only path that returns code 1 and the text; leaving any other way
                // sets no result here.
                setResult(1, intent);
                finish();
            }
        });

        //显示软键盘.
        mEditText.setFocusable(true);
        // 获得焦点,否则键盘弹不出来
        mEditText.requestFocus();
        showSoftInput(mEditText, InputMethodManager.SHOW_FORCED);
    }

    /**
     * 显示软键盘
     *
     * @param view        获得焦点的view
     * @param showFlags   显示标志
     */
    public void showSoftInput(View view, final int showFlags) {
        // Resolved from the application context; when the service is missing, the keyboard is
        // simply not shown.
        final InputMethodManager imm = (InputMethodManager) getApplicationContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm == null) {
            return;
        }

        // 需要获得焦点
        view.setFocusable(true);
        view.setFocusableInTouchMode(true);
        view.requestFocus();

        // 显示键盘，若键盘仍处于隐藏状态则再强制切换一次
        imm.showSoftInput(view, showFlags, new ResultReceiver(new Handler()) {
            @Override
            protected void onReceiveResult(int resultCode, Bundle resultData) {
                // Runs on the Handler of the thread that created it. If the system reports that
                // the keyboard stayed or became hidden, it is toggled once more.
                if (resultCode == InputMethodManager.RESULT_UNCHANGED_HIDDEN
                        || resultCode == InputMethodManager.RESULT_HIDDEN) {
                    imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
                }
            }
        });

        // 为确保弹出键盘，立即再次显示
        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED,
                InputMethodManager.HIDE_IMPLICIT_ONLY);
    }

    /**
     * Validation is chosen by the title text. Empty input always fails. The name, phone and email
     * titles each add their own format check, and any other title accepts any non-empty text. Each
     * failure shows a toast and returns false.
     */
    private boolean CheckIsRight(String text) {
        if (TextUtils.isEmpty(text)) {
            ToastUtils.showLong("请输入内容");
            return false;
        }
        if (mTitleTv.getText().toString().equals("姓名")) {
            if (CheckUtils.isWrongName(text)) {
                ToastUtils.showLong("请输入正确的姓名");
                return false;
            }
        } else if (mTitleTv.getText().toString().equals("手机号码")) {
            if (CheckUtils.isWrongPhoneNumber(text)) {
                ToastUtils.showLong("请输入正确的手机号码");
                return false;
            }
        } else if (mTitleTv.getText().toString().equals("电子邮箱")) {
            if (CheckUtils.isWrongEmail(text)) {
                ToastUtils.showLong("请输入正确的电子邮箱");
                return false;
            }
        }
        return true;
    }

    @Override
    public void finish() {
        super.finish();
        // Placed in finish, after super.finish(), so the keyboard is hidden on every exit,
        // including system back, which also ends in finish.
        KeyboardUtils.hideSoftInput(mEditText);
    }

    @Override
    public void initData() {

    }
}
