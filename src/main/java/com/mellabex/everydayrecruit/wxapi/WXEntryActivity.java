/*
 * Handles the results the WeChat SDK sends back to the app: a successful share just closes the
 * screen, and a successful login starts a chain of three POST requests. The chain exchanges the
 * auth code for a unionId, logs in with that unionId, then registers the push registration id.
 * Each step starts only from the previous step's onSuccess, and each step stores its result in
 * SPUtils. mDisposable is overwritten at every step and released in onDestroy. After the last
 * step, every activity is finished and the main component is opened through CC.
 */
package com.mellabex.everydayrecruit.wxapi;

import android.content.Intent;
import android.os.Bundle;

import cn.jpush.android.api.JPushInterface;

import com.billy.cc.core.component.CC;
import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.haloq.basiclib.network.CallBackProxyUtils;
import com.haloq.basiclib.network.LoginResponse;
import com.haloq.basiclib.network.MyCallBack;
import com.haloq.basiclib.utils.ReleaseUtils;
import com.kongzue.dialog.v3.WaitDialog;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.trello.rxlifecycle3.components.support.RxAppCompatActivity;
import com.zhouyou.http.EasyHttp;

import io.reactivex.disposables.Disposable;

/**
 * Implements IWXAPIEventHandler, so api.handleIntent can deliver the SDK callbacks to onReq and
 * onResp on this activity.
 */
public class WXEntryActivity extends RxAppCompatActivity implements IWXAPIEventHandler {

    /**
     * Created in onCreate, before the first handleIntent call, which needs it.
     */
    private IWXAPI api;
    /**
     * Holds the request of the current chain step; each step replaces it, so it refers to the
     * newest request.
     */
    private Disposable mDisposable;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //应用ID
        api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", false);
        //将应用ID注册到导微信
        api.registerApp("YOUR_WECHAT_APP_ID");
        // Handles the intent that launched the activity, so a result delivered with the launch
        // reaches onResp.
        handleIntent(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A result that arrives while this activity already exists comes here instead of through
        // onCreate.
        handleIntent(intent);
    }


    private void handleIntent(Intent intent) {
        // Stores the newest intent, so later getIntent calls return it rather than the launch
        // intent.
        setIntent(intent);
        // The SDK reads the intent and calls onReq or onResp on this activity.
        api.handleIntent(intent, this);
    }


    // 接受微信的请求
    @Override
    public void onReq(BaseReq baseReq) {

    }


    @Override
    public void onResp(BaseResp baseResp) {
        LogUtils.e("onResp BaseResp " + baseResp.getType());
        // Any result other than ERR_OK, such as cancel or denial, goes to the else branch and only
        // closes the screen.
        if (baseResp.errCode == BaseResp.ErrCode.ERR_OK) {     //用户同意
                // A share result only needs the screen closed; every other type is handled as a
                // login response.
                if (baseResp.getType() == ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX) {
                    //分享回调
                    finish();
                } else {
                    //登录回调
                    SendAuth.Resp resp = (SendAuth.Resp) baseResp;
                    // The app does not use the code itself; the backend exchanges it in the first
                    // request.
                    String code = resp.code;
                    // The dialog is dismissed only in the callbacks of the third request.
                    WaitDialog.show(WXEntryActivity.this, "请稍候...");
                    mDisposable =
                            EasyHttp.post("sys/analysisUnionId")
                                    .params("code", code)
                                    .execute(CallBackProxyUtils.getProxy(new MyCallBack<Object>(s -> {
                                        // The error callback of step one shows the message and
                                        // closes the screen.
                                        ToastUtils.showLong(s);
                                        finish();
                                    }) {
                                        @Override
                                                public void onSuccess(Object o) {
                                            // The unionId is kept in SPUtils and also sent in the
                                            // second request.
                                            SPUtils.getInstance().put("unionId", String.valueOf(o));
                                            // loginType is "en" when the stored userWantType is 0
                                            // and "in" for any other value.
                                            mDisposable =
                                                    EasyHttp.post("sys/loginByUnionId")
                                                            .params("unionId", String.valueOf(o))
                                                            .params("loginType", SPUtils.getInstance().getInt("userWantType") == 0 ? "en" : "in")
                                                            .params("loginItem", "app")
                                                            .execute(CallBackProxyUtils.getProxy(new MyCallBack<LoginResponse>(s -> {
                                                                ToastUtils.showLong(s);
                                                                WXEntryActivity.this.finish();
                                                            }) {
                                                                @Override
                                                                public void onSuccess(LoginResponse loginResponse) {
                                                                    // These session values are saved before the push-id
                                                                    // step runs, and any stored password is removed.
                                                                    SPUtils.getInstance().put("enterpriseInfoId", loginResponse.getEnterpriseInfoId());
                                                                    SPUtils.getInstance().put("userId", loginResponse.getUserId());
                                                                    SPUtils.getInstance().put("token", loginResponse.getToken());
                                                                    SPUtils.getInstance().put("account", loginResponse.getAccount());
                                                                    SPUtils.getInstance().remove("password");
                                                                    SPUtils.getInstance().put("mobile", loginResponse.getMobile());
                                                                    // The same registration id is set as the JPush
                                                                    // alias, with sequence 1, and sent to the backend as
                                                                    // pushId.
                                                                    String registrationID = JPushInterface.getRegistrationID(WXEntryActivity.this);
                                                                    JPushInterface.setAlias(WXEntryActivity.this, 1, registrationID);
                                                                    mDisposable =
                                                                            EasyHttp.post("sys/checkPushId")
                                                                                    .params("pushId", registrationID)
                                                                                    .execute(CallBackProxyUtils.getProxy(new MyCallBack<Object>(s -> {
                                                                                        ToastUtils.showLong(s);
                                                                                        // If this step fails, the session values are already
                                                                                        // stored but isLogin is not set.
                                                                                        WaitDialog.dismiss();
                                                                                    }) {
                                                                                        @Override
                                                                                        public void onSuccess(Object o) {
                                                                                            WaitDialog.dismiss();
                                                                                            // isLogin and userType are set only after all three
                                                                                            // requests succeed; userType copies the userWantType
                                                                                            // the user chose.
                                                                                            SPUtils.getInstance().put("isLogin", true);
                                                                                            SPUtils.getInstance().put("userType", SPUtils.getInstance().getInt("userWantType"));
                                                                                            // Every activity, this one included, is finished
                                                                                            // before the main component is called, so the main
                                                                                            // screen starts on a fresh stack.
                                                                                            ActivityUtils.finishAllActivities();
                                                                                            CC.obtainBuilder("main")
                                                                                                    .setActionName("mainActivity")
                                                                                                    .build()
                                                                                                    .call();
                                                                                        }
                                                                                    }));
                                                                }
                                                            }));
                                        }
                                    }));
                    // This runs right after the first request starts, not when it ends.
                    LogUtils.e("WXEntryActivity", "onResp" + code);
                }
        } else {
            // A failed or cancelled response closes the screen with no message.
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Only the disposable stored last is passed to ReleaseUtils, because each chain step
        // replaced the one before it.
        ReleaseUtils.release(mDisposable);
    }
}
