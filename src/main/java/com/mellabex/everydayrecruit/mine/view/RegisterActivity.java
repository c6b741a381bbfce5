/*
 * Runs the phone-number sign-up screen: it wires the views and listeners in initView, checks the
 * number through sys/repeatPhone and, if that returns true, sends an SMS code through
 * sys/sendMessage, then posts account, password and code as JSON to sys/register. Three edit
 * fields share one watcher that enables the register button only while all are non-empty, and a
 * second watcher on the phone field regroups digits as XXX XXXX XXXX. The chosen userType is saved
 * to SPUtils and passed on to LoginActivity, and a WeChat auth request can be sent through the
 * IWXAPI instance that regToWx creates.
 */
package com.mellabex.everydayrecruit.mine.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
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

import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.haloq.basiclib.base.BaseActivity;
import com.haloq.basiclib.network.CallBackProxyUtils;
import com.haloq.basiclib.network.MyCallBack;
import com.haloq.basiclib.utils.ClickUtil;
import com.haloq.basiclib.utils.StatusBarUtils;
import com.mellabex.everydayrecruit.mine.R;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.zhouyou.http.EasyHttp;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.HashMap;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

/**
 * 注册界面
 */
public class RegisterActivity extends BaseActivity {
    private EditText mVerificationCodeEt;//验证码
    private TextView mGetVerificationCodeTv;//获取验证码
    private EditText mPhoneEt;//手机号
    private EditText mPasswordEt;//密码
    private ImageView mShowPasswordIv;//显示不显示密码
    private Button mRegisterBtn;//注册按钮
    private View mDividerView;
    private TextView mTipTv;//提示文案
    /**
     * Read from the "userType" intent extra, defaulting to 0, then stored under "userWantType" and
     * forwarded to both login screens.
     */
    private int userType;//用户想做什么

    /**
     * Set by regToWx at the start of initView; the WeChat button's click handler sends through it,
     * so regToWx must run before that listener can fire.
     */
    private IWXAPI api;

    private void regToWx() {
        //通过WXAPIFactory工厂，获取IWXAPI的实例
        api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", true);

        //将应用的appId注册到微信
        api.registerApp("YOUR_WECHAT_APP_ID");
    }

    /**
     * Puts no "userType" extra on the intent, so initView reads the default 0.
     */
    public static void startActivity(Context context) {
        Intent intent = new Intent(context, RegisterActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_register;
    }

    @Override
    public void initView() {
        regToWx();
        StatusBarUtils.setStatusBarHeight(findViewById(R.id.statusBarTempViewId));
        // The value is saved before any view is bound, so it is persisted even if the user only
        // leaves for a login screen.
        userType = getIntent().getIntExtra("userType", 0);
        SPUtils.getInstance().put("userWantType", userType);
        mVerificationCodeEt = findViewById(R.id.verificationCodeEtId);
        mPhoneEt = findViewById(R.id.phoneEtId);
        mPasswordEt = findViewById(R.id.passwordEtId);
        mGetVerificationCodeTv = findViewById(R.id.getVerificationCodeTvId);
        mRegisterBtn = findViewById(R.id.loginBtnId);
        mShowPasswordIv = findViewById(R.id.showPasswordIvId);
        mDividerView = findViewById(R.id.verificationCodeDividerViewId);
        mTipTv = findViewById(R.id.tipTvId);
        // One instance watches all three fields, so an edit in any of them re-evaluates the
        // register button's state.
        RegisterTextWatcher registerTextWatcher = new RegisterTextWatcher();
        mPhoneEt.addTextChangedListener(registerTextWatcher);
        mPasswordEt.addTextChangedListener(registerTextWatcher);
        mVerificationCodeEt.addTextChangedListener(registerTextWatcher);
        // Thirteen characters allow 11 digits plus the two spaces the formatter below inserts.
        mPhoneEt.setFilters(new InputFilter[]{new InputFilter.LengthFilter(13)});//最大输入长度为13位
        //设置格式为 XXX XXXX XXXX

        mPhoneEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s == null || s.length() == 0) return;
                StringBuilder sb = new StringBuilder();
                // Spaces are dropped except at positions 3 and 8, and a space is inserted before
                // the character that makes the rebuilt text 4 or 9 long, e.g. typing "1381"
                // becomes "138 1".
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
                    // Cursor trace: typing the fourth digit gives start=3, before=0, so index=4;
                    // sb.charAt(3) is the new space, so index becomes 5, just after the digit.
                    // Deleting that space gives before=1 and index 3, placing the cursor before
                    // the restored space.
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
                    // Clamped so the cursor never passes the end of the rebuilt text.
                    mPhoneEt.setSelection(Math.min(index, sb.length()));
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // Both login links open LoginActivity and differ only in the "type" extra, 0 here and 1
        // below.
        findViewById(R.id.codeLoginTvId).setOnClickListener(v -> {
            Intent intent = new Intent(RegisterActivity.this, LoginActivity.class);
            intent.putExtra("type", 0);
            intent.putExtra("userType", userType);
            startActivity(intent);
        });
        findViewById(R.id.pswLoginTvId).setOnClickListener(v -> {
            Intent intent = new Intent(RegisterActivity.this, LoginActivity.class);
            intent.putExtra("type", 1);
            intent.putExtra("userType", userType);
            startActivity(intent);
        });
        // Requests the snsapi_userinfo scope; the reply is not handled in this class.
        findViewById(R.id.weixinIv).setOnClickListener(v -> {
            final SendAuth.Req req = new SendAuth.Req();
            req.scope = "snsapi_userinfo";
            req.state = "wechat_sdk_demo_test";
            api.sendReq(req);
        });
        mGetVerificationCodeTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only emptiness is checked here, so a partly typed number is still sent once
                // spaces are stripped.
                if (TextUtils.isEmpty(mPhoneEt.getText().toString())) {
                    ToastUtils.showLong("请输入手机号码");
                    return;
                }
                // The fast-click check comes after the empty check, so an empty-field tap shows
                // the toast without being throttled.
                if (ClickUtil.isFastClick()) return;
                //获取验证码接口
                getVerificationCode();
            }
        });
        // The password shows only while the icon is pressed, and is masked again on release or
        // cancel.
        mShowPasswordIv.setOnTouchListener((v, event) -> {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                mShowPasswordIv.setBackgroundResource(R.mipmap.u234);
                mPasswordEt.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                mShowPasswordIv.setBackgroundResource(R.mipmap.u1233);
                mPasswordEt.setTransformationMethod(PasswordTransformationMethod.getInstance());
            }
            // Moves the cursor to the end after each swap of transformation method.
            mPasswordEt.setSelection(mPasswordEt.getText().length());
            // Returning true consumes ACTION_DOWN, which is what lets the later UP and CANCEL
            // events reach this listener.
            return true;
        });
        mRegisterBtn.setOnClickListener(v -> {
            register();
        });
        findViewById(R.id.backIvId).setOnClickListener(v -> finish());
    }


    /**
     * 获取验证码
     */
    private void getVerificationCode() {
        // Two chained requests: the number is checked first, and the SMS is sent only from inside
        // that success callback, both with spaces removed.
        mDisposable = EasyHttp.post("sys/repeatPhone")
                .params("mobile", mPhoneEt.getText().toString().replace(" ", ""))
                .execute(CallBackProxyUtils.getProxy(new MyCallBack<Boolean>() {
                    @Override
                    public void onSuccess(Boolean result) {
                        // A true result leads to sending the code; false shows the
                        // already-registered toast.
                        if (result) {
                            mDisposable = EasyHttp.post("sys/sendMessage")
                                    .params("mobile", mPhoneEt.getText().toString().replace(" ", ""))
                                    .execute(CallBackProxyUtils.getProxy(new MyCallBack<Object>() {
                                        @Override
                                        public void onSuccess(Object data) {
                                            ToastUtils.showLong("验证码已发送");
                                            // The link stays disabled for the countdown, so a
                                            // second code cannot be requested until it ends.
                                            mGetVerificationCodeTv.setEnabled(false);
                                            // Emits 1 to 60, the first at once and then one per
                                            // second: values 1 to 59 show 59 down to 1, and 60
                                            // restores the label and re-enables the link.
                                            Observable.intervalRange(1, 60, 0, 1,TimeUnit.SECONDS)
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
                        } else {
                            ToastUtils.showLong("该账号已经注册");
                        }
                    }
                }));
    }

    /**
     * 注册
     */
    private void register() {
        // Runs the validation again even though the button is only enabled when all fields are
        // non-empty.
        if (ClickUtil.isFastClick()) return;
        if (TextUtils.isEmpty(mPhoneEt.getText().toString())) {
            ToastUtils.showLong("请输入手机号");
            return;
        }
        if (TextUtils.isEmpty(mPasswordEt.getText().toString())) {
            ToastUtils.showLong("请输入密码");
            return;
        }

        if (TextUtils.isEmpty(mVerificationCodeEt.getText().toString())) {
            ToastUtils.showLong("请输入验证码");
            return;
        }
        // Clears any earlier error tip and red divider before each new attempt.
        mTipTv.setVisibility(View.GONE);
        mDividerView.setBackgroundColor(Color.parseColor("#f2f2f2"));
        HashMap<String, Object> maps = new HashMap<>();
        // Spaces from the formatter are removed from the account only; password and code are sent
        // as typed.
        maps.put("account", mPhoneEt.getText().toString().replace(" ", ""));
        maps.put("password", mPasswordEt.getText().toString());
        maps.put("code", mVerificationCodeEt.getText().toString());
        JSONObject jsonObject = new JSONObject(maps);
        mDisposable = EasyHttp.post("sys/register")
                .upJson(jsonObject.toString())
                .execute(CallBackProxyUtils.getProxy(new MyCallBack<Object>(
                        message -> {
                            mTipTv.setVisibility(View.VISIBLE);
                            mTipTv.setText(message);
                            mDividerView.setBackgroundColor(Color.parseColor("#F2001D"));
                        }
                ) {
                    @Override
                    public void onSuccess(Object data) {
                        ToastUtils.showLong("注册成功");
                        // Closes this screen after success without opening another one.
                        finish();
                    }
                }));
    }

    /**
     * 监听输入框文字改变
     */
    class RegisterTextWatcher implements TextWatcher {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable editable) {
            // Only checks that each field has at least one character; format and length are not
            // validated here.
            if (mPhoneEt.getText().length() > 0 && mPasswordEt.getText().length() > 0 && mVerificationCodeEt.getText().length() > 0) {
                mRegisterBtn.setBackgroundColor(Color.parseColor("#3C77FB"));
                mRegisterBtn.setTextColor(Color.parseColor("#ffffff"));
                mRegisterBtn.setEnabled(true);
            } else {
                mRegisterBtn.setBackgroundColor(Color.parseColor("#D7D7D7"));
                mRegisterBtn.setTextColor(Color.parseColor("#949494"));
                mRegisterBtn.setEnabled(false);
            }
        }
    }

    @Override
    public void initData() {

    }
}
