/*
 * Signs a user in either with a phone number and SMS verification code or with an account and
 * password, using one input field for both the code and the password. initView binds the views, a
 * phone-number formatter and the login-button state watcher. initData and onNewIntent read the
 * "type" extra and call changeLoginType to pick the mode. login sends the request for the current
 * mode; on success the session goes into SPUtils, the JPush registration ID is reported to the
 * server, and then either the main component opens or the activity finishes. onDestroy always
 * reports back to the CC caller named by mCallId.
 */
package com.mellabex.everydayrecruit.mine.view;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.billy.cc.core.component.CC;
import com.billy.cc.core.component.CCResult;
import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.haloq.basiclib.base.BaseActivity;
import com.haloq.basiclib.network.CallBackProxyUtils;
import com.haloq.basiclib.network.LoginResponse;
import com.haloq.basiclib.network.MyCallBack;
import com.haloq.basiclib.utils.ClickUtil;
import com.haloq.basiclib.utils.StatusBarUtils;
import com.mellabex.everydayrecruit.mine.R;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.zhouyou.http.EasyHttp;
import com.zhouyou.http.request.PostRequest;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

public class LoginActivity extends BaseActivity {

    /**
     * These are the values held in mLoginType, and the "type" intent extra is compared against
     * them; when the extra is missing, code mode is the default.
     */
    private static final int LOGIN_TYPE_VERIFICATION_CODE = 0;
    private static final int LOGIN_TYPE_PASSWORD = 1;

    /**
     * The screen starts in code mode, so changeLoginType switches to password mode only when the
     * incoming "type" extra is anything other than 0.
     */
    private int mLoginType = LOGIN_TYPE_VERIFICATION_CODE;
    private EditText mPhoneEt;
    /**
     * In code mode this field holds the SMS code and in password mode the password;
     * changeLoginType clears it and swaps its input type on each switch.
     */
    private EditText mVerificationCodeEt;
    private TextView mGetVerificationCodeTv;
    private TextView mTitleTv;
    private TextView mChangeLoginTypeTv;
    private TextView mForgetPswTv;
    private TextView mTipTv;
    private Button mLoginBtn;
    /**
     * CC call ID from the "callId" extra. When it is empty, a successful login opens the main
     * component; otherwise the activity finishes so onDestroy can answer the caller.
     */
    private String mCallId;
    private ImageView mShowPasswordIv;
    /**
     * Read from the "userType" extra with a default of 0. The value 0 is sent as "en" and any
     * other value as "in" in the login "type" field, and it is saved to SPUtils once login
     * completes.
     */
    private int mUserType;
    private View mDividerView;
    private IWXAPI api;

    /**
     * Called once at the start of initView, so api is set before any click listener can use it.
     */
    private void regToWx() {
        //通过WXAPIFactory工厂，获取IWXAPI的实例
        api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", true);
        //将应用的appId注册到微信
        api.registerApp("YOUR_WECHAT_APP_ID");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_login;
    }

    @Override
    public void initView() {
        // Runs before the listeners are set so api is non-null by the time the WeChat icon's
        // handler runs.
        regToWx();
        StatusBarUtils.setStatusBarHeight(findViewById(R.id.statusBarTempViewId));
        mTitleTv = findViewById(R.id.titleTvId);
        mChangeLoginTypeTv = findViewById(R.id.changeLoginTypeTvId);
        mVerificationCodeEt = findViewById(R.id.verificationCodeEtId);
        mPhoneEt = findViewById(R.id.phoneEtId);
        mGetVerificationCodeTv = findViewById(R.id.getVerificationCodeTvId);
        mForgetPswTv = findViewById(R.id.forgetPwdTv);
        mTipTv = findViewById(R.id.tipTvId);
        mLoginBtn = findViewById(R.id.loginBtnId);
        mShowPasswordIv = findViewById(R.id.showPasswordIvId);
        mDividerView = findViewById(R.id.verificationCodeDividerViewId);

        // One watcher serves both fields because afterTextChanged reads both fields itself instead
        // of the edited text.
        LoginTextWatcher textWatcher = new LoginTextWatcher();
        mPhoneEt.addTextChangedListener(textWatcher);
        mVerificationCodeEt.addTextChangedListener(textWatcher);
        // Thirteen characters fit an 11-digit number plus the two spaces the formatter below
        // inserts.
        mPhoneEt.setFilters(new InputFilter[]{new InputFilter.LengthFilter(13)});
        // Reformats the phone number into 3-4-4 groups separated by spaces as the user types, then
        // moves the cursor so it follows the edit.
        mPhoneEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s == null || s.length() == 0) return;

                // Rebuilds the text by dropping spaces except at positions 3 and 8. When the built
                // text reaches length 4 or 9 with a digit last, a space goes in before that digit.
                // Typing "1381" gives "138 1", and eleven digits give "138 1234 5678".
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
                // Writes back only when formatting changed the text. setText fires this listener
                // again, but formatted text rebuilds to itself, so the second pass changes nothing
                // and the recursion stops.
                if (!sb.toString().equals(s.toString())) {
                    // The cursor target starts one past the edited position. When a space sits at
                    // start, it moves forward on typing or back on deletion. Example: typing the
                    // fourth digit after "138" gives start 3 and before 0; sb.charAt(3) is a
                    // space, so index becomes 5, the end of "138 1".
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
                    // The clamp keeps the selection inside the text when index runs past the end
                    // of the rebuilt text.
                    mPhoneEt.setSelection(Math.min(index, sb.length()));
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        findViewById(R.id.registerTvId).setOnClickListener(view -> {
            RegisterActivity.startActivity(this);
        });

        mChangeLoginTypeTv.setOnClickListener(view -> {
            changeLoginType();
        });

        // Sends a WeChat authorization request with the user-info scope through the api created in
        // regToWx.
        findViewById(R.id.weixinIv).setOnClickListener(view -> {
            SendAuth.Req req = new SendAuth.Req();
            req.scope = "snsapi_userinfo";
            req.state = "wechat_sdk_demo_test";
            api.sendReq(req);
        });

        // Asks for a code only when the phone field is non-empty, showing a toast otherwise, and
        // ignores rapid repeat taps. getVerificationCode disables this view during its countdown.
        mGetVerificationCodeTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (TextUtils.isEmpty(mPhoneEt.getText().toString())) {
                    ToastUtils.showLong("请输入手机号码");
                    return;
                }
                if (ClickUtil.isFastClick()) {
                    return;
                }
                getVerificationCode();
            }
        });

        // Press-and-hold reveal: the password shows as plain text while the finger is down and is
        // masked again on release or cancel, with the icon swapped to match.
        mShowPasswordIv.setOnTouchListener((v, event) -> {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                mShowPasswordIv.setBackgroundResource(R.mipmap.u234);
                mVerificationCodeEt.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                mVerificationCodeEt.setTransformationMethod(PasswordTransformationMethod.getInstance());
                mShowPasswordIv.setBackgroundResource(R.mipmap.u1233);
            }
            // Changing the transformation method can move the cursor, so it is put back at the end
            // of the text after each touch.
            mVerificationCodeEt.setSelection(mVerificationCodeEt.getText().length());
            // Returning true consumes the touch, so this view keeps receiving the later ACTION_UP
            // or ACTION_CANCEL that re-masks the field.
            return true;
        });

        mLoginBtn.setOnClickListener(view -> {
            login();
        });

        mForgetPswTv.setOnClickListener(view -> {
            startActivity(new Intent(this, ForgetPassword1Activity.class));
        });

        findViewById(R.id.backIvId).setOnClickListener(view -> finish());
    }

    /**
     * Enables the login button with blue colors only while both the phone field and the
     * code/password field are non-empty; otherwise greys it out and disables it.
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

    /**
     * When this activity is launched again, the "type" extra of the new intent switches the mode
     * if it differs from the current one.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (mLoginType != intent.getIntExtra("type", LOGIN_TYPE_VERIFICATION_CODE)) {
            changeLoginType();
        }
    }

    /**
     * Calls changeLoginType, which touches the title, hint and button views, so those views must
     * already be bound when this runs.
     */
    @Override
    public void initData() {
        mCallId = getIntent().getStringExtra("callId");
        mUserType = getIntent().getIntExtra("userType", 0);
        if (mLoginType != getIntent().getIntExtra("type", LOGIN_TYPE_VERIFICATION_CODE)) {
            changeLoginType();
        }
    }

    /**
     * Entry point for the login button: it ignores fast repeat taps, clears the previous error
     * state (hidden tip, neutral divider) and then sends the request for the current mode.
     */
    private void login() {
        if (ClickUtil.isFastClick()) {
            return;
        }
        mTipTv.setVisibility(View.GONE);
        mDividerView.setBackgroundColor(Color.parseColor("#f2f2f2"));

        if (mLoginType == LOGIN_TYPE_VERIFICATION_CODE) {
            loginByVerificationCode();
        } else {
            loginByPassword();
        }

    }

    /**
     * Posts the phone number with its spaces stripped, and the SMS code, as JSON to
     * "sys/loginsms". On failure, the lambda passed to MyCallBack shows the server message and
     * turns the divider red; on success, the chain below runs.
     */
    private void loginByVerificationCode() {
        Map<String, String> params = new HashMap<>();
        params.put("account", mPhoneEt.getText().toString().replace(" ", ""));
        params.put("code", mVerificationCodeEt.getText().toString());
        params.put("type", mUserType == 0 ? "en" : "in");
        params.put("loginItem", "app");
        JSONObject jsonObject = new JSONObject(params);

        mDisposable = EasyHttp.post("sys/loginsms")
                .upJson(jsonObject.toString())
                .execute(CallBackProxyUtils.getProxy(new MyCallBack<LoginResponse>(message -> {
                    mTipTv.setVisibility(View.VISIBLE);
                    mTipTv.setText(message);
                    mDividerView.setBackgroundColor(Color.parseColor("#F2001D"));
                }) {
                    @Override
                    public void onSuccess(LoginResponse result) {
                        // Stores the session fields from the response and removes any saved
                        // "password" entry.
                        SPUtils.getInstance().put("enterpriseInfoId", result.getEnterpriseInfoId());
                        SPUtils.getInstance().put("userId", result.getUserId());
                        SPUtils.getInstance().put("token", result.getToken());
                        SPUtils.getInstance().put("account", result.getAccount());
                        SPUtils.getInstance().remove("password");
                        SPUtils.getInstance().put("mobile", result.getMobile());

                        // The JPush registration ID is used as the alias with sequence 1, and is
                        // then reported to the server as "pushId".
                        String registrationID = JPushInterface.getRegistrationID(LoginActivity.this);
                        //设置Alias：
                        JPushInterface.setAlias(LoginActivity.this, 1, registrationID);

                        // This second request replaces mDisposable. Only after it succeeds is the
                        // login marked complete in SPUtils.
                        mDisposable = EasyHttp.post("sys/checkPushId")
                                .params("pushId", registrationID)
                                .execute(CallBackProxyUtils.getProxy(new MyCallBack<Object>() {
                                    @Override
                                    public void onSuccess(Object data) {
                                        // onDestroy checks "isLogin" to choose between a success
                                        // result and an error result for the CC caller.
                                        SPUtils.getInstance().put("isLogin", true);
                                        SPUtils.getInstance().put("userType", mUserType);
                                        // With no caller ID, the "mainActivity" action of the
                                        // "main" component is called. Otherwise finish() leads to
                                        // onDestroy, which returns the phone number to the waiting
                                        // caller.
                                        if (TextUtils.isEmpty(mCallId)) {
                                            CC.obtainBuilder("main")
                                                    .setActionName("mainActivity")
                                                    .build()
                                                    .call();
                                        } else {
                                            finish();
                                        }
                                    }
                                }));
                    }
                }));
    }

    /**
     * Follows the same flow as loginByVerificationCode, except the field text is sent as
     * "password" to "sys/loginpwd".
     */
    private void loginByPassword() {
        Map<String, String> params = new HashMap<>();
        params.put("account", mPhoneEt.getText().toString().replace(" ", ""));
        params.put("password", mVerificationCodeEt.getText().toString());
        params.put("type", mUserType == 0 ? "en" : "in");
        params.put("loginItem", "app");
        JSONObject jsonObject = new JSONObject(params);

        mDisposable = EasyHttp.post("sys/loginpwd")
                .upJson(jsonObject.toString())
                .execute(CallBackProxyUtils.getProxy(new MyCallBack<LoginResponse>(message -> {
                    mTipTv.setVisibility(View.VISIBLE);
                    mTipTv.setText(message);
                    mDividerView.setBackgroundColor(Color.parseColor("#F2001D"));
                }) {
                    @Override
                    public void onSuccess(LoginResponse result) {
                        // Stores the same session fields as the code login and removes any saved
                        // "password" entry.
                        SPUtils.getInstance().put("enterpriseInfoId", result.getEnterpriseInfoId());
                        SPUtils.getInstance().put("userId", result.getUserId());
                        SPUtils.getInstance().put("token", result.getToken());
                        SPUtils.getInstance().put("account", result.getAccount());
                        SPUtils.getInstance().remove("password");
                        SPUtils.getInstance().put("mobile", result.getMobile());

                        String registrationID = JPushInterface.getRegistrationID(LoginActivity.this);
                        //设置Alias：
                        JPushInterface.setAlias(LoginActivity.this, 1, registrationID);

                        // Posts the registration ID as "pushId" to "sys/checkPushId", and only its
                        // success sets "isLogin" and "userType" and leaves the screen.
                        mDisposable = EasyHttp.post("sys/checkPushId")
                                .params("pushId", registrationID)
                                .execute(CallBackProxyUtils.getProxy(new MyCallBack<Object>() {
                                    @Override
                                    public void onSuccess(Object data) {
                                        SPUtils.getInstance().put("isLogin", true);
                                        SPUtils.getInstance().put("userType", mUserType);
                                        if (TextUtils.isEmpty(mCallId)) {
                                            CC.obtainBuilder("main")
                                                    .setActionName("mainActivity")
                                                    .build()
                                                    .call();
                                        } else {
                                            finish();
                                        }
                                    }
                                }));
                    }
                }));

    }

    /**
     * Requests an SMS code for the phone number with spaces removed. On success it shows a toast
     * and starts a 60-second countdown on the get-code view.
     */
    private void getVerificationCode() {
        mDisposable = EasyHttp.post("sys/sendMessage")
                .params("mobile", mPhoneEt.getText().toString().replace(" ", ""))
                .execute(CallBackProxyUtils.getProxy(new MyCallBack<Object>() {
                    @Override
                    public void onSuccess(Object result) {
                        ToastUtils.showLong("验证码已发送");
                        mGetVerificationCodeTv.setEnabled(false);
                        // Emits 1 to 60, the first at once and then one per second, observed on
                        // the main thread. Values 1 to 59 show 59 down to 1; the value 60 restores
                        // the label and re-enables the view.
                        Observable.intervalRange(1, 60, 0, 1, TimeUnit.SECONDS)
                                .compose(bindToLifecycle())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(s -> {
                                    if (s < 60) {
                                        mGetVerificationCodeTv.setText("" + (60 - s));
                                    } else {
                                        mGetVerificationCodeTv.setEnabled(true);
                                        mGetVerificationCodeTv.setText("获取验证码");
                                    }
                                });
                    }
                }));
    }

    /**
     * Toggles between the two modes. Each branch clears the shared field and sets the hint, the
     * titles, which of the reveal icon and the get-code view is visible, and the input type: plain
     * digits for codes, a masked web password otherwise.
     */
    private void changeLoginType() {
        if (mLoginType == LOGIN_TYPE_VERIFICATION_CODE) {
            mLoginType = LOGIN_TYPE_PASSWORD;
            mVerificationCodeEt.setHint("密码");
            mTitleTv.setText("账号密码登录");
            mChangeLoginTypeTv.setText("短信验证码登录");
            mShowPasswordIv.setVisibility(View.VISIBLE);
            mGetVerificationCodeTv.setVisibility(View.GONE);
            mVerificationCodeEt.setText("");
            mVerificationCodeEt.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_WEB_PASSWORD);
            mVerificationCodeEt.setTransformationMethod(PasswordTransformationMethod.getInstance());
        } else {
            mLoginType = LOGIN_TYPE_VERIFICATION_CODE;
            mVerificationCodeEt.setHint("验证码");
            mTitleTv.setText("短信验证码登录");
            mChangeLoginTypeTv.setText("密码登录");
            mShowPasswordIv.setVisibility(View.GONE);
            mGetVerificationCodeTv.setVisibility(View.VISIBLE);
            mVerificationCodeEt.setText("");
            mVerificationCodeEt.setInputType(InputType.TYPE_CLASS_NUMBER);
            mVerificationCodeEt.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
        }
    }

    /**
     * Reports to the CC caller on every destroy. When the stored "isLogin" flag is true, the
     * result carries the phone number without spaces; otherwise an error result is sent.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (SPUtils.getInstance().getBoolean("isLogin", false)) {
            CC.sendCCResult(mCallId, CCResult.successWithNoKey(mPhoneEt.getText().toString().replace(" ", "")));
        } else {
            CC.sendCCResult(mCallId, CCResult.error("aaa"));
        }
    }
}
