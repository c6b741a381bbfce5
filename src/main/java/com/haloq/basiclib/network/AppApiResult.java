package com.haloq.basiclib.network;

import com.zhouyou.http.model.ApiResult;

/**
 * The server envelope {"code":"100","msg":"..","info":<data>}; code and msg fill ApiResult's own fields.
 */
public class AppApiResult<T> extends ApiResult<T> {

    private T info;

    @Override
    public T getData() {
        return info;
    }

    @Override
    public boolean isOk() {
        return getCode() == 100;
    }
}
