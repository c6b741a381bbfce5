/*
 * First step of changing the account phone number. It reuses the forgot-password layout, fills the
 * phone field with the number stored under the mobile key and disables it, so codes are requested
 * for the stored number. A code request starts a 60-second countdown on the link. The button,
 * enabled only while both fields hold text, sends the old number and code to sys/checkMobile and
 * on success opens ChangePhone2Activity.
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
import com.haloq.basiclib.utils.StatusBarUtils;
import com.mellabex.everydayrecruit.mine.R;
import com.zhouyou.http.EasyHttp;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.concurrent.TimeUnit;

public class ChangePhoneActivity extends BaseActivity {

    private TextView mTitleTv, mSubTitleTv, mGetVerificationCodeTv;
    private EditText mVerificationCodeEt, mPhoneEt;
    private Button mLoginBtn;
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

        LoginTextWatcher loginTextWatcher = new LoginTextWatcher();
        mPhoneEt.addTextChangedListener(loginTextWatcher);
        mVerificationCodeEt.addTextChangedListener(loginTextWatcher);

        // 13 characters fit 11 digits plus the two group spaces.
        mPhoneEt.setFilters(new InputFilter[]{new InputFilter.LengthFilter(13)});
        // Formats the phone number into 3-4-4 groups separated by spaces
        mPhoneEt.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // The formatter also runs when initData sets the stored number, so that number
                // appears grouped even though the field is then disabled.
                if (s == null || s.length() == 0) return;
                StringBuilder sb = new StringBuilder();
                for (int i = 0; i < s.length(); i++) {
                    // Positions 3 and 8 keep whatever is there as group slots; other spaces are
                    // dropped, and a space is inserted when a slot holds a digit. Example:
                    // 13812345678 becomes 138 1234 5678.
                    if (i == 3 || i == 8 || s.charAt(i) != ' ') {
                        sb.append(s.charAt(i));

                        if (sb.length() == 4 || sb.length() == 9) {
                            if (sb.charAt(sb.length() - 1) != ' ') {
                                sb.insert(sb.length() - 1, ' ');
                            }
                        }
                    }
                }
                // setText re-enters this callback; the rebuilt text then equals s, which ends the
                // recursion.
                if (!sb.toString().equals(s.toString())) {
                    // The cursor lands just past the edit, skipping over a new group space when
                    // typing and stepping back before it when deleting, and it is capped at the
                    // text length. Example: typing 1381 gives start 3 and before 0; sb = 138 1 has
                    // a space at 3, so index goes from 4 to 5.
                    int index = start + 1;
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

                    mPhoneEt.setText(sb.toString());
                    mPhoneEt.setSelection(Math.min(index, sb.length()));
                }
            }

            @Override
            public void afterTextChanged(Editable s) { }
        });


        mGetVerificationCodeTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The field is prefilled and disabled, so whether this check passes depends on the
                // number initData loaded.
                if (TextUtils.isEmpty(mPhoneEt.getText().toString())) {
                    ToastUtils.showLong("请输入手机号码");
                } else {
                    getVerificationCode();
                }
            }
        });

        mLoginBtn.setOnClickListener(v->{
            checkMobile();
        });
        findViewById(R.id.backIvId).setOnClickListener(v->finish());
    }

    @Override
    public void initData() {
        // These texts adapt the forgot-password layout to this screen. They need the views that
        // initView has already bound.
        mTitleTv.setText("修改手机号");
        mSubTitleTv.setText("修改务工通账号手机号");
        mLoginBtn.setText("修改手机号");
        // setText runs the formatter, so the stored digits show in 3-4-4 groups; disabling the
        // field afterwards stops edits to the old number.
        mPhoneEt.setText(SPUtils.getInstance().getString("mobile"));
        mPhoneEt.setEnabled(false);
    }

    private void checkMobile() {
        // Only success is handled: it opens the second step and leaves this activity in the back
        // stack.
        mDisposable = EasyHttp.post("sys/checkMobile").params("oldMobile", mPhoneEt.getText().toString().replace(" ", "")).params("code" , mVerificationCodeEt.getText().toString()).execute(CallBackProxyUtils.getProxy(new MyCallBack<Object>() {
            @Override
            public void onSuccess(Object o) {
                Intent intent = new Intent(ChangePhoneActivity.this, ChangePhone2Activity.class);
                startActivity(intent);
            }
        }));

    }

    private void getVerificationCode() {
        // Unlike the second step, there is no registration check here; the code is sent straight
        // to the stored number.
        mDisposable = EasyHttp.post("sys/sendMessage").params("mobile",mPhoneEt.getText().toString().replace(" ", "")).execute(CallBackProxyUtils.getProxy(new MyCallBack<Object>() {
            @Override
            public void onSuccess(Object o) {
                ToastUtils.showLong("验证码已发送");
                mGetVerificationCodeTv.setEnabled(false);
                // Emits 1 to 60, one per second with the first at once. The link shows 59 down to
                // 1 and is re-enabled when 60 arrives.
                Observable.intervalRange(1, 60, 0, 1, TimeUnit.SECONDS)
                        .compose(bindToLifecycle())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(aLong -> {
                            if (aLong < 60) {
                                mGetVerificationCodeTv.setText(60 - aLong + "");
                            } else {
                                mGetVerificationCodeTv.setEnabled(true);
                                mGetVerificationCodeTv.setText("获取验证码");
                            }
                        });
            }
        }));
    }


    class LoginTextWatcher implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // The button is enabled only when both fields are non-empty; the colours mark the two
            // states.
            if (mPhoneEt.getText().length() > 0 && mVerificationCodeEt.getText().length() > 0) {
                mLoginBtn.setBackgroundColor(Color.parseColor("#3C77FB"));
                mLoginBtn.setTextColor(Color.parseColor( "#ffffff"));
                mLoginBtn.setEnabled(true);
            } else {
                mLoginBtn.setBackgroundColor(Color.parseColor("#D7D7D7"));
                mLoginBtn.setTextColor(Color.parseColor( "#949494"));
                mLoginBtn.setEnabled(false);
            }
        }
    }
}
