/*
 * Second step of changing the account phone number, where the user enters a new number and an SMS
 * code. Tapping the code link first sends the number to sys/repeatPhone, and only a true answer
 * leads to a code request and a 60-second countdown. The button is enabled only while both fields
 * hold text. Its first successful press posts to sys/updateUserMobile. After that, isMobileChanged
 * turns the same button into a logout that clears the stored login and restarts at
 * ChooseLoginTypeActivity.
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

import com.blankj.utilcode.util.ActivityUtils;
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

public class ChangePhone2Activity extends BaseActivity {

    private TextView mTitleTv, mSubTitleTv, mGetVerificationCodeTv;
    private EditText mVerificationCodeEt, mPhoneEt;
    private Button mLoginBtn;
    /**
     * Stays false until updateMobile succeeds; it decides whether the button submits the change or
     * logs out.
     */
    private boolean isMobileChanged;
    @Override
    protected int getLayoutId() {
        return R.layout.activity_change_phone2;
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

        // One watcher instance is shared by both fields, so editing either one re-checks whether
        // the button may be pressed.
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

                if (s == null || s.length() == 0) return;
                StringBuilder sb = new StringBuilder();
                for (int i = 0; i < s.length(); i++) {
                    // Positions 3 and 8 are the group-space slots, so whatever sits there is kept;
                    // spaces anywhere else are dropped. Example: typing 1381 gives s = 1381; the 1
                    // at index 3 is kept, sb reaches length 4, and a space is inserted before it,
                    // giving 138 1.
                    if (i == 3 || i == 8 || s.charAt(i) != ' ') {
                        sb.append(s.charAt(i));

                        // If the character kept at a slot is not already a space, a space is
                        // inserted in front of it, which pushes that character into the next
                        // group.
                        if (sb.length() == 4 || sb.length() == 9) {
                            if (sb.charAt(sb.length() - 1) != ' ') {
                                sb.insert(sb.length() - 1, ' ');
                            }
                        }
                    }
                }
                // setText below re-enters this callback; on that pass the rebuilt text equals s,
                // so nothing is set again and the recursion stops.
                if (!sb.toString().equals(s.toString())) {
                    // The cursor lands just past the edited character. When a group space sits at
                    // the edit point, it steps over the space on typing and back on deleting. A
                    // plain one-character deletion steps back by one. It never goes past the end of
                    // the rebuilt text, which a dropped space can make shorter than the edit point.
                    int index = start + 1;
                    // Typing 1381: start is 3 and before is 0; sb = 138 1 has a space at 3, so
                    // index goes from 4 to 5, the end. Deleting the space in 138 1234: s =
                    // 1381234, start 3, before 1; the rebuild restores the space, and index drops
                    // from 4 to 3, left of that space.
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
                // Only emptiness is checked here; any other text goes to the server with its
                // spaces removed.
                if (TextUtils.isEmpty(mPhoneEt.getText().toString())) {
                    ToastUtils.showLong("请输入手机号码");
                } else {
                    getVerificationCode();
                }
            }
        });

        mLoginBtn.setOnClickListener(v->{
            if(isMobileChanged){

                // Clears the stored token and login flag and finishes every open activity before
                // starting the login-type choice, so no screen from the old session stays in the
                // back stack.
                SPUtils.getInstance().put("token","");
                SPUtils.getInstance().put("isLogin",false);
                ActivityUtils.finishAllActivities();
                startActivity(new Intent(this, ChooseLoginTypeActivity.class));
            }else{
               updateMobile();
            }

        });
        findViewById(R.id.backIvId).setOnClickListener(v->finish());
    }

    private void updateMobile() {
        // Group spaces are stripped so the number is sent as digits only, while the code is sent
        // as typed. Only onSuccess is overridden here.
        mDisposable = EasyHttp.post("sys/updateUserMobile").params("newMobile", mPhoneEt.getText().toString().replace(" ", "")).params("code" , mVerificationCodeEt.getText().toString()).execute(CallBackProxyUtils.getProxy(new MyCallBack<Object>() {
            @Override
            public void onSuccess(Object o) {
                // On success the code row is hidden and the texts switch to the success state. The
                // button now means logout (see isMobileChanged).
                mVerificationCodeEt.setVisibility(View.GONE);
                mGetVerificationCodeTv.setVisibility(View.GONE);
                findViewById(R.id.verificationCodeDividerViewId).setVisibility(View.GONE);

                ((TextView)findViewById(R.id.titleTvId)).setText("修改手机号成功");
                ((TextView)findViewById(R.id.subTitleTvId)).setText("修改手机号成功");
                ((TextView)findViewById(R.id.subTitle2TvId)).setText("返回登录务工通账号");
                isMobileChanged = true;
                mLoginBtn.setText("确定");
            }
        }));

    }

    private void getVerificationCode() {
        // A code is requested only when this check answers true; a false answer shows a toast
        // instead. Both requests send the same stripped number.
        mDisposable = EasyHttp.post("sys/repeatPhone").params("mobile", mPhoneEt.getText().toString().replace(" ", "")).execute(CallBackProxyUtils.getProxy(new MyCallBack<Boolean>() {
            @Override
            public void onSuccess(Boolean notRegistered) {
                if(notRegistered){
                    // This nested request replaces mDisposable, which until now held the check
                    // request.
                    mDisposable = EasyHttp.post("sys/sendMessage").params("mobile",mPhoneEt.getText().toString().replace(" ", "")).execute(CallBackProxyUtils.getProxy(new MyCallBack<Object>() {
                        @Override
                        public void onSuccess(Object o) {
                            ToastUtils.showLong("验证码已发送");
                            // The link stays disabled during the countdown, so repeated taps
                            // cannot request more codes.
                            mGetVerificationCodeTv.setEnabled(false);
                            // intervalRange emits 1 to 60, the first value at once and then one
                            // per second. Values 1 to 59 show 59 down to 1. Value 60 arrives after
                            // 59 seconds and restores the link.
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
                }else{
                    ToastUtils.showLong("该账号已经注册");
                }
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
            // Only non-empty input is required, with no check of length or format. The colours
            // show the enabled and disabled states. After a successful change the code text is
            // still present, so the button stays enabled for the logout press.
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
    @Override
    public void initData() {

    }
}
