/*
 * Second screen of the flow: it shows the account passed from ForgetPassword1Activity, takes a new
 * password twice and posts it with the earlier verification code. The submit button serves two
 * stages, switched by isPasswordReset. Before success it checks and submits; after success it
 * clears the saved login and opens ChooseLoginTypeActivity. A true reply hides the password inputs
 * and shows a success text chosen by the "type" extra. Each eye icon reveals its password only
 * while pressed.
 */
package com.mellabex.everydayrecruit.mine.view;

import android.content.Intent;
import android.graphics.Color;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.haloq.basiclib.base.BaseActivity;
import com.haloq.basiclib.network.CallBackProxyUtils;
import com.haloq.basiclib.network.MyCallBack;
import com.haloq.basiclib.utils.ClickUtil;
import com.haloq.basiclib.utils.StatusBarUtils;
import com.mellabex.everydayrecruit.mine.R;
import com.zhouyou.http.EasyHttp;

import java.util.HashMap;

import org.json.JSONObject;

public class ForgetPassword2Activity extends BaseActivity {

    /**
     * A TextView that shows the account extra as received, display spaces included.
     */
    private TextView mPhoneEt;
    private EditText mPasswordEt;
    private EditText mConfirmPasswordEt;
    /**
     * Chooses which action the submit button runs: resetPassword while false, loginOut once true.
     */
    private boolean isPasswordReset;
    private Button mLoginBtn;
    private ImageView mShowPasswordIv;
    private ImageView mShowConfirmPasswordIv;
    private int mType;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_forget_password2;
    }

    @Override
    public void initView() {
        StatusBarUtils.setStatusBarHeight(findViewById(R.id.statusBarTempViewId));
        // The layout ids named for verification codes hold the two password inputs on this screen.
        mPasswordEt = findViewById(R.id.verificationCodeEtId);
        mConfirmPasswordEt = findViewById(R.id.verificationCode1EtId);
        mPhoneEt = findViewById(R.id.phoneEtId);
        mLoginBtn = findViewById(R.id.loginBtnId);
        mShowPasswordIv = findViewById(R.id.showPasswordIvId);
        mShowConfirmPasswordIv = findViewById(R.id.showPassword1IvId);

        // Attached only to the two password fields; the account text is set once in initData and
        // not watched.
        LoginTextWatcher loginTextWatcher = new LoginTextWatcher();
        mPasswordEt.addTextChangedListener(loginTextWatcher);
        mPasswordEt.setInputType(InputType.TYPE_TEXT_VARIATION_WEB_PASSWORD);
        mPasswordEt.setTransformationMethod(PasswordTransformationMethod.getInstance());
        mConfirmPasswordEt.addTextChangedListener(loginTextWatcher);
        mConfirmPasswordEt.setInputType(InputType.TYPE_TEXT_VARIATION_WEB_PASSWORD);
        mConfirmPasswordEt.setTransformationMethod(PasswordTransformationMethod.getInstance());


        // Returning true consumes the whole gesture, so the up or cancel event reaches this
        // listener and the text is masked again. The selection line runs on every event, move
        // events included.
        mShowPasswordIv.setOnTouchListener((View v, MotionEvent event) -> {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                mShowPasswordIv.setBackgroundResource(R.mipmap.u234);
                mPasswordEt.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                mPasswordEt.setTransformationMethod(PasswordTransformationMethod.getInstance());
                mShowPasswordIv.setBackgroundResource(R.mipmap.u1233);
            }
            mPasswordEt.setSelection(mPasswordEt.getText().length()); //保持光标在文字末尾
            return true;
        });

        // The same press-to-reveal handling for the confirmation field, with the same icon swap.
        mShowConfirmPasswordIv.setOnTouchListener((View v, MotionEvent event) -> {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                mShowConfirmPasswordIv.setBackgroundResource(R.mipmap.u234);
                mConfirmPasswordEt.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                mConfirmPasswordEt.setTransformationMethod(PasswordTransformationMethod.getInstance());
                mShowConfirmPasswordIv.setBackgroundResource(R.mipmap.u1233);
            }
            mConfirmPasswordEt.setSelection(mConfirmPasswordEt.getText().length());
            return true;
        });

        mLoginBtn.setOnClickListener(view -> {
            // The mismatch check runs before the fast-click check and in both stages; after
            // success the hidden fields still hold equal text, so it passes.
            if (!mPasswordEt.getText().toString().equals(mConfirmPasswordEt.getText().toString())) {
                ToastUtils.showLong("密码不一致");
                return;
            }
            if (ClickUtil.isFastClick()) {
                return;
            }
            // isPasswordReset becomes true only in the success branch of the submit callback.
            if (isPasswordReset) {
                loginOut();
            } else {
                resetPassword();

            }

        });
        findViewById(R.id.backIvId).setOnClickListener(view -> finish());

    }

    // 退出登录
    private void loginOut() {
        // Clears the stored token and login flag, closes every activity in the stack, then opens
        // ChooseLoginTypeActivity from this one.
        SPUtils.getInstance().put("token", "");
        SPUtils.getInstance().put("isLogin", false);
        ActivityUtils.finishAllActivities();
        Intent intent = new Intent(ForgetPassword2Activity.this, ChooseLoginTypeActivity.class);
        startActivity(intent);
    }

    @Override
    public void initData() {
        // Only type and account are read here; the code extra is read from the intent at submit
        // time.
        mType = getIntent().getIntExtra("type",0);

        mPhoneEt.setText(getIntent().getStringExtra("account"));
    }


    // 提交新密码
    private void resetPassword() {

        // Builds the JSON body from account, code and newPassword. The account loses its display
        // spaces, so "138 1234 5678" becomes "13812345678"; the password is sent exactly as typed.
        HashMap map = new HashMap<>();
        map.put("account", mPhoneEt.getText().toString().replace(" ", ""));
        map.put("code", getIntent().getStringExtra("code"));
        map.put("newPassword", mPasswordEt.getText().toString());

        JSONObject paramsObject = new JSONObject(map);

        mDisposable = EasyHttp.post("sys/findPassword")
                .upJson(paramsObject.toString())
                .execute(CallBackProxyUtils.getProxy(new MyCallBack<Boolean>() {
                    @Override
                    public void onSuccess(Boolean aBoolean) {
                        // Only a true reply switches to the success stage; false leaves the form
                        // and the button action unchanged.
                        if (aBoolean) {

                            // Hides both inputs, their eye icons and dividers. The title and
                            // subtitle then receive the same message: set-password success for
                            // type 0, change-password success otherwise.
                            mPasswordEt.setVisibility(View.GONE);
                            mConfirmPasswordEt.setVisibility(View.GONE);
                            mShowPasswordIv.setVisibility(View.GONE);
                            mShowConfirmPasswordIv.setVisibility(View.GONE);
                            findViewById(R.id.verificationCodeDividerViewId).setVisibility(View.GONE);
                            findViewById(R.id.verificationCodeDivider1ViewId).setVisibility(View.GONE);

                            ((TextView)findViewById(R.id.titleTvId)).setText(mType==0?"设置密码成功":"修改密码成功");
                            ((TextView)findViewById(R.id.subTitleTvId)).setText(mType!=0?"修改密码成功":"设置密码成功");
                            ((TextView)findViewById(R.id.subTitle2TvId)).setText("返回登录务工通账号");
                            // From here a click on the relabelled button runs loginOut instead of
                            // submitting again.
                            isPasswordReset = true;
                            mLoginBtn.setText("确定");

                        }

                    }


                }));


    }

    /**
     * Enables the button only when the account and both password fields hold text; the colours
     * switch together with the enabled flag.
     */
    class LoginTextWatcher implements TextWatcher {
        // editText 发布改变前
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        // editText 正在改变
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        // editText 已经改变
        @Override
        public void afterTextChanged(Editable editable) {
            if (mPhoneEt.getText().length() > 0
                    && mPasswordEt.getText().length() > 0 && mConfirmPasswordEt.getText().length() > 0) {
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
