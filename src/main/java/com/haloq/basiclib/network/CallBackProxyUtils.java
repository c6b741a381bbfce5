package com.haloq.basiclib.network;

import com.zhouyou.http.callback.CallBackProxy;
import com.zhouyou.http.model.ApiResult;

/**
 * Wraps a MyCallBack so EasyHttp parses the reply as the AppApiResult envelope.
 */
public final class CallBackProxyUtils {

    private CallBackProxyUtils() {
    }

    public static <T> CallBackProxy<? extends ApiResult<T>, T> getProxy(MyCallBack<T> callBack) {
        return new CallBackProxy<AppApiResult<T>, T>(callBack) {
        };
    }
}
