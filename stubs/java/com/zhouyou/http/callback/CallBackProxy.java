// Stand-in for RxEasyHttp's CallBackProxy (not served by any registry): names the envelope class
// (first type argument of an anonymous subclass) that wraps the callback's data type.
package com.zhouyou.http.callback;

import com.google.gson.reflect.TypeToken;
import com.zhouyou.http.model.ApiResult;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

public abstract class CallBackProxy<T extends ApiResult<R>, R> {
    private final CallBack<R> callBack;

    public CallBackProxy(CallBack<R> callBack) {
        this.callBack = callBack;
    }

    public CallBack<R> getCallBack() {
        return callBack;
    }

    /** The envelope type with the callback's data type, e.g. AppApiResult<X>. */
    public Type getType() {
        Class<?> envelope = ApiResult.class;
        Type superType = getClass().getGenericSuperclass();
        if (superType instanceof ParameterizedType) {
            Type arg = ((ParameterizedType) superType).getActualTypeArguments()[0];
            if (arg instanceof ParameterizedType) {
                envelope = (Class<?>) ((ParameterizedType) arg).getRawType();
            } else if (arg instanceof Class) {
                envelope = (Class<?>) arg;
            }
        }
        return TypeToken.getParameterized(envelope, callBack.getType()).getType();
    }
}
