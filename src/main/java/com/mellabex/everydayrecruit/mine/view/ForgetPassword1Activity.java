/*
 * First screen of the password recovery or change flow: it collects a phone number and an SMS
 * verification code, then hands both to ForgetPassword2Activity. The "type" extra read in initData
 * picks the titles (0 for recovery, any other value for change) and is passed on unchanged. The
 * phone field carries two watchers: one regroups the digits 3-4-4 with spaces, the other enables
 * the submit button only while both inputs hold text. Requesting a code posts the number without
 * spaces and, on success, runs a 60-second countdown on the request label. The code itself is not
 * checked here; it travels to the next screen and is submitted there with the new password.
 */
package com.mellabex.everydayrecruit.mine.view;

import android.content.Intent;
import android.graphics.Color;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.haloq.basiclib.base.BaseActivity;
import com.haloq.basiclib.network.CallBackProxyUtils;
import com.haloq.basiclib.network.MyCallBack;
import com.haloq.basiclib.utils.ClickUtil;
import com.haloq.basiclib.utils.StatusBarUtils;
import com.mellabex.everydayrecruit.mine.R;
import com.zhouyou.http.EasyHttp;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.concurrent.TimeUnit;

public class ForgetPassword1Activity extends BaseActivity {


    private TextView mTitleTv;
    private TextView mSubTitleTv;
    private EditText mVerificationCodeEt;
    private EditText mPhoneEt;
    private TextView mGetVerificationCodeTv;
    private Button mLoginBtn;
    /**
     * Flow mode from the "type" extra: 0 shows the recovery texts, any other value shows the
     * change texts; it is forwarded to the next screen.
     */
    private int mType;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_forget_password1;
    }


    @Override
    public void initView() {
        StatusBarUtils.setStatusBarHeight(findViewById(R.id.statusBarTempViewId));

        mTitleTv = findViewById(R.id.titleTvId);
        mSubTitleTv = findViewById(R.id.subTitleTvId);
        mVerificationCodeEt = findViewById(R.id.verificationCodeEtId);
        mPhoneEt = findViewById(R.id.phoneEtId);
        mGetVerificationCodeTv = findViewById(R.id.getVerificationCodeTvId);
        mLoginBtn = findViewById(R.id.loginBtnId);

        // One watcher instance serves both inputs, because either edit must re-evaluate the same
        // button state.
        LoginTextWatcher loginTextWatcher = new LoginTextWatcher();
        mPhoneEt.addTextChangedListener(loginTextWatcher);
        mVerificationCodeEt.addTextChangedListener(loginTextWatcher);


        // Thirteen characters fit eleven digits plus the two separator spaces that the formatter
        // below inserts.
        mPhoneEt.setFilters(new InputFilter[]{new InputFilter.LengthFilter(13)});


        // 手机号按 3-4-4 格式插入空格
        mPhoneEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            // Rebuilds the text from scratch. It drops spaces except ones already at index 3 or 8,
            // and inserts a space in front of any character that would otherwise land at index 3
            // or 8. Setting the rebuilt text re-enters this method, but that second pass yields
            // the same text, so the equality check below ends the recursion. Example: "1381"
            // becomes "138 1".
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s == null || s.length() == 0) return;
                StringBuilder sb = new StringBuilder();
                for (int i = 0; i < s.length(); i++) {
                    if (i != 3 && i != 8 && s.charAt(i) == ' ') {
                        continue;
                    } else {
                        sb.append(s.charAt(i));
                        if ((sb.length() == 4 || sb.length() == 9) && sb.charAt(sb.length() - 1) != ' ') {
                            sb.insert(sb.length() - 1, ' ');
                        }
                    }
                }
                if (!sb.toString().equals(s.toString())) {
                    // The cursor goes just after the edited character. If that position now holds
                    // a space, typing jumps past the space and deleting (before == 1) steps back
                    // over it. Otherwise a one-character delete moves back by one. It never goes past
                    // the end of the rebuilt text, which a dropped space can make shorter.
                    int index = start + 1;
                    // Example: typing "1" after "138" gives start 3, before 0; sb is "138 1" and
                    // index 3 holds a space, so index goes from 4 to 5, after the new digit.
                    // Deleting the "8" of "138 1234 5678" gives start 2, before 1; sb is "131 2345
                    // 678" and index 2 holds no space, so index drops from 3 to 2.
                    if (start < sb.length() && sb.charAt(start) == ' ') {
                        if (before == 0) {
                            index++;
                        } else {
                            index--;
                        }
                    } else {
                        if (before == 1) {
                            index--;
                        }
                    }

                    // setText fires every watcher on this field again, including this one and the
                    // button-state watcher.
                    mPhoneEt.setText(sb.toString());
                    mPhoneEt.setSelection(Math.min(index, sb.length()));
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        mGetVerificationCodeTv.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The empty check comes before the fast-click check, so an empty field
                        // always shows the enter-phone-number toast.
                        if (TextUtils.isEmpty(mPhoneEt.getText().toString())) {
                            ToastUtils.showLong("请输入手机号码");
                            return;
                        }
                        if (ClickUtil.isFastClick()) {
                            return;
                        }

                        getVerificationCode();
                    }
                }
        );
        // Sends nothing itself; the typed code is passed on and submitted with the new password by
        // ForgetPassword2Activity.
        mLoginBtn.setOnClickListener(view -> {
            openNewPasswordPage();
        });
        findViewById(R.id.backIvId).setOnClickListener(view -> finish());
    }

    @Override
    public void initData() {
        // Dereferences the views assigned in initView, so that method must have run first.
        mType = getIntent().getIntExtra("type",0);
        if (mType == 0) {
            mTitleTv.setText("找回密码");
            mSubTitleTv.setText("输入要找回的务工通账号");
            mLoginBtn.setText("找回密码");

        } else {
            mTitleTv.setText("修改密码");
            mSubTitleTv.setText("修改务工通账号密码");
            mLoginBtn.setText("修改密码");
        }

        // Prefills the saved mobile number; this setText runs both phone watchers, so the stored
        // number is spaced and the button state refreshed.
        mPhoneEt.setText(SPUtils.getInstance().getString("mobile"));
    }

    private void openNewPasswordPage() {
        Intent intent = new Intent(ForgetPassword1Activity.this, ForgetPassword2Activity.class);
        // The account keeps its display spaces here; the next screen strips them before
        // submitting.
        intent.putExtra("account", mPhoneEt.getText().toString());
        intent.putExtra("code", mVerificationCodeEt.getText().toString());
        intent.putExtra("type",mType);
        startActivity(intent);
    }

    /**
     * Only the success callback changes the label; nothing here runs when the request fails.
     */
    private void getVerificationCode() {

        // 获取验证码
        mDisposable = EasyHttp.post("sys/sendMessage")
                .params("mobile", mPhoneEt.getText().toString().replace(" ", ""))
                .execute(CallBackProxyUtils.getProxy(new MyCallBack<Object>() {
                    @Override
                    public void onSuccess(Object o) {
                        ToastUtils.showLong("验证码已发送");
                        // The label stays disabled for the countdown, so further code requests are
                        // blocked until it ends.
                        mGetVerificationCodeTv.setEnabled(false);

                        // intervalRange emits 1 through 60, the first value at once and then one
                        // per second. Values 1 to 59 show 59 down to 1. Value 60 arrives about 59
                        // seconds after the first; it re-enables the label and restores its text.
                        // bindToLifecycle() is composed in before subscribing.
                        Observable.intervalRange(1, 60, 0, 1, TimeUnit.SECONDS)
                                .compose(bindToLifecycle())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(aLong -> {
                                    if (aLong < 60) {
                                        mGetVerificationCodeTv.setText((60 - aLong) + "");
                                    } else {
                                        mGetVerificationCodeTv.setEnabled(true);
                                        mGetVerificationCodeTv.setText("获取验证码");
                                    }
                                });
                    }

                }));

    }

    /**
     * Checks both inputs after each edit, so either one going empty disables the button again; the
     * colours switch together with the enabled flag.
     */
    class LoginTextWatcher implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable editable) {
            if (mPhoneEt.getText().length() > 0
                    && mVerificationCodeEt.getText().length() > 0) {
                //登录按钮可点击
                mLoginBtn.setBackgroundColor(Color.parseColor("#3C77FB"));
                mLoginBtn.setTextColor(Color.parseColor("#ffffff"));
                mLoginBtn.setEnabled(true);
            } else {
                // 登录按钮不可点击
                mLoginBtn.setBackgroundColor(Color.parseColor("#D7D7D7"));
                mLoginBtn.setTextColor(Color.parseColor("#949494"));
                mLoginBtn.setEnabled(false);
            }
        }
    }

}
