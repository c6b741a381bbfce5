package com.haloq.basiclib.network;

import com.billy.cc.core.component.CC;
import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.zhouyou.http.callback.CallBack;
import com.zhouyou.http.exception.ApiException;

/**
 * Request callback: callers override onSuccess only. An error passes its message to the ErrorListener, or is
 * toasted when there is none. Server codes that need verification or a phone binding also open those screens.
 */
public abstract class MyCallBack<T> extends CallBack<T> {

    /** 个人未认证 */
    public static final int CODE_USER_AUTH = 70003;
    /** 企业未认证或未加入企业 */
    public static final int CODE_COMPANY_AUTH = 70004;
    /** 微信未绑定手机号 */
    public static final int CODE_WEIXIN_NO_PHONE = 70005;

    public interface ErrorListener {
        void onError(String message);
    }

    private ErrorListener mErrorListener;

    public MyCallBack() {
    }

    public MyCallBack(ErrorListener errorListener) {
        this.mErrorListener = errorListener;
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onCompleted() {
    }

    @Override
    public void onError(ApiException e) {
        String message = e.getMessage() == null ? "" : e.getMessage();
        if (e.getCode() == CODE_USER_AUTH || e.getCode() == CODE_COMPANY_AUTH) {
            CC.obtainBuilder("mine").setActionName("mine_auth_error").setParamWithNoKey(e.getCode())
                    .build().callAsyncCallbackOnMainThread((cc, result) -> {
                    });
        } else if (e.getCode() == CODE_WEIXIN_NO_PHONE) {
            CC.obtainBuilder("mine").setActionName("weixin_set_phone")
                    .setParamWithNoKey(SPUtils.getInstance().getString("unionId"))
                    .build().callAsyncCallbackOnMainThread((cc, result) -> {
                    });
        }
        if (mErrorListener != null) {
            mErrorListener.onError(message);
        } else {
            ToastUtils.showLong(message);
        }
    }
}
