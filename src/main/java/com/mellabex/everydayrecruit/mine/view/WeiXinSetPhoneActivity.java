/*
 * Binds a phone number to the unionId passed in the launching intent and then signs the user in
 * with it. The phone field is reformatted as the user types. The code button requests an SMS code
 * and then counts down, and LoginTextWatcher enables the login button only while both fields hold
 * text. login() chains three POST requests, sys/blindUnionIdTel, then sys/loginByUnionId, then
 * sys/checkPushId, each started from the previous one's onSuccess; only the last success marks the
 * user as logged in and opens the main component. Every request stores its handle in the shared
 * mDisposable field, replacing the previous one.
 */
package com.mellabex.everydayrecruit.mine.view;

import android.graphics.Color;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.billy.cc.core.component.CC;
import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.haloq.basiclib.base.BaseActivity;
import com.haloq.basiclib.network.CallBackProxyUtils;
import com.haloq.basiclib.network.LoginResponse;
import com.haloq.basiclib.network.MyCallBack;
import com.haloq.basiclib.utils.StatusBarUtils;
import com.mellabex.everydayrecruit.mine.R;
import com.kongzue.dialog.v3.WaitDialog;
import com.zhouyou.http.EasyHttp;
import com.zhouyou.http.request.PostRequest;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.concurrent.TimeUnit;

public class WeiXinSetPhoneActivity extends BaseActivity {

    private Button mLoginBtn;
    private TextView mGetVerificationCodeTv;

    private TextView mSubTitleTv;
    private TextView mTitleTv;
    private EditText mVerificationCodeEt;
    private EditText mPhoneEt;

    private boolean isChecked;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_weixin_set_phone;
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

        // One watcher instance serves both fields because its check reads both EditTexts directly,
        // whichever of them changed.
        LoginTextWatcher textWatcher = new LoginTextWatcher();
        mPhoneEt.addTextChangedListener(textWatcher);
        mVerificationCodeEt.addTextChangedListener(textWatcher);


        // Allows 13 characters: 11 digits plus the two spaces that the formatting watcher below
        // inserts after the third and seventh digit.
        mPhoneEt.setFilters(new InputFilter[]{new InputFilter.LengthFilter(11 + 2)});
        // Formats the number as "xxx xxxx xxxx" and keeps the cursor beside the edited character
        mPhoneEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // A field that has just been emptied needs no formatting.
                if (s == null || s.length() == 0) {
                    return;
                }
                // Rebuilds the text so spaces sit only at output positions 3 and 8. An input space
                // is kept only at those indexes, and when the builder reaches length 4 or 9 with a
                // non-space last, a space is inserted before that character. Example: typing
                // "1381" gives "138 1".
                StringBuilder sb = new StringBuilder();
                for (int i = 0; i < s.length(); i++) {
                    if (i != 3 && i != 8 && s.charAt(i) == ' ') {
                        continue;
                    }
                    sb.append(s.charAt(i));
                    if (sb.length() == 4 || sb.length() == 9) {
                        char c = sb.charAt(sb.length() - 1);
                        if (c != ' ') {
                            sb.insert(sb.length() - 1, ' ');
                        }
                    }
                }

                String newString = sb.toString();
                // setText fires this watcher again; comparing first means the second pass sees an
                // already formatted string and stops, so the watcher does not recurse endlessly.
                if (!newString.equals(s.toString())) {
                    // The cursor goes after the changed character (start + 1). If a space now sits
                    // at start, an insertion skips past it and a deletion moves back before it; a
                    // one-character deletion elsewhere leaves the cursor at start. Example: typing
                    // the fourth digit after "138" gives start 3, "138 1" has a space at 3, so the
                    // cursor lands at 5, after the new digit.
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
                    // Clamped so the selection never exceeds the new text length.
                    mPhoneEt.setSelection(Math.min(index, sb.length()));
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        mGetVerificationCodeTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String phone = mPhoneEt.getText().toString();
                // Only emptiness is checked before requesting; the formatting spaces are removed
                // in getVerificationCode.
                if (TextUtils.isEmpty(phone)) {
                    ToastUtils.showLong("请输入手机号码");
                    return;
                }
                getVerificationCode();

            }
        });

        mLoginBtn.setOnClickListener(v -> login());
        findViewById(R.id.backIvId).setOnClickListener(v -> finish());
    }

    private void login() {
        WaitDialog.show(this, "请稍候...");
        String unionId = getIntent().getStringExtra("unionId");
        // The phone is sent without the formatting spaces, together with the code as typed and the
        // unionId from the intent extra.
        mDisposable = EasyHttp.post("sys/blindUnionIdTel")
                .params("telephone", mPhoneEt.getText().toString().replace(" ", ""))
                .params("code", mVerificationCodeEt.getText().toString())
                .params("unionId", unionId)
                .execute(CallBackProxyUtils.getProxy(new MyCallBack<Object>(s -> {
                    ToastUtils.showLong(s);
                    WaitDialog.dismiss();
                }) {
                    @Override
                    public void onSuccess(Object o) {
                        String unionId = getIntent().getStringExtra("unionId");
                        mDisposable = EasyHttp.post("sys/loginByUnionId")
                                .params("unionId", unionId)
                                .params("loginType", SPUtils.getInstance().getInt("userWantType") == 0 ? "en" : "in")
                                .params("loginItem", "app")
                                .execute(CallBackProxyUtils.getProxy(new MyCallBack<LoginResponse>(s -> {
                                    ToastUtils.showLong(s);
                                    finish();
                                }) {
                                    @Override
                                    public void onSuccess(LoginResponse loginResponse) {
                                        // Saves the returned session fields and clears any stored
                                        // password before the push ID is checked.
                                        SPUtils.getInstance().put("enterpriseInfoId", loginResponse.getEnterpriseInfoId());
                                        SPUtils.getInstance().put("userId", loginResponse.getUserId());
                                        SPUtils.getInstance().put("token", loginResponse.getToken());
                                        SPUtils.getInstance().put("account", loginResponse.getAccount());
                                        SPUtils.getInstance().remove("password");
                                        SPUtils.getInstance().put("mobile", loginResponse.getMobile());

                                        // The same registration ID is set as the push alias and
                                        // sent to sys/checkPushId.
                                        String id = JPushInterface.getRegistrationID(WeiXinSetPhoneActivity.this);
                                        JPushInterface.setAlias(WeiXinSetPhoneActivity.this, 1, id);
                                        mDisposable = EasyHttp.post("sys/checkPushId")
                                                .params("pushId", id)
                                                .execute(CallBackProxyUtils.getProxy(new MyCallBack<Object>(s -> {
                                                    ToastUtils.showLong(s);
                                                    WaitDialog.dismiss();
                                                }) {
                                                    @Override
                                                    public void onSuccess(Object o) {
                                                        WaitDialog.dismiss();
                                                        // Login state is written only after all three
                                                        // requests succeed, and userWantType is copied into
                                                        // userType.
                                                        SPUtils.getInstance().put("isLogin", true);
                                                        SPUtils.getInstance().put("userType", SPUtils.getInstance().getInt("userWantType"));
                                                        // Every open activity is finished before the main
                                                        // component's mainActivity action is called, so none
                                                        // of the login screens stay on the back stack.
                                                        ActivityUtils.finishAllActivities();
                                                        CC.obtainBuilder("main")
                                                                .setActionName("mainActivity").build().call();

                                                    }
                                                }));

                                    }
                                }));
                    }
                }));
    }


    private void getVerificationCode() {
        // Sends only the digits, with the formatting spaces removed.
        mDisposable = EasyHttp.post("sys/sendMessage")
                .params("mobile", mPhoneEt.getText().toString().replace(" ", ""))
                .execute(CallBackProxyUtils.getProxy(new MyCallBack<Object>() {
                    @Override
                    public void onSuccess(Object o) {
                        ToastUtils.showLong("验证码已发送");
                        // The button stays disabled during the countdown, so no second code can be
                        // requested until it ends.
                        mGetVerificationCodeTv.setEnabled(false);
                        // Emits 1 to 60, the first at once and then one per second. Values 1 to 59
                        // show 59 down to 1, and 60 re-enables the button and restores its label,
                        // so the button is blocked for 59 seconds. The emissions arrive on
                        // RxJava's computation scheduler, hence observeOn the main thread before
                        // touching the view.
                        Observable.intervalRange(1, 60, 0, 1, TimeUnit.SECONDS)
                                .compose(bindToLifecycle())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(aLong -> {
                                    if (aLong < 60) {
                                        mGetVerificationCodeTv.setText("" + (60 - aLong));
                                    } else {
                                        mGetVerificationCodeTv.setEnabled(true);
                                        mGetVerificationCodeTv.setText("获取验证码");
                                    }
                                });
                    }
                }));
    }

    @Override
    public void initData() {

    }

    /**
     * Colours and enables the login button only when both fields contain at least one character.
     * Any non-empty text counts; the phone number's length is not checked.
     */
    class LoginTextWatcher implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            if (mPhoneEt.getText().length() > 0 && mVerificationCodeEt.getText().length() > 0) {
                mLoginBtn.setBackgroundColor(Color.parseColor("#3C77FB"));
                mLoginBtn.setTextColor(Color.parseColor("#ffffff"));
                mLoginBtn.setEnabled(true);
            } else {
                mLoginBtn.setBackgroundColor(Color.parseColor("#D7D7D7"));
                mLoginBtn.setTextColor(Color.parseColor("#949494"));
                mLoginBtn.setEnabled(false);
            }
        }
    }
}
