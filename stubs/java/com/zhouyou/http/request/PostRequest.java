// Stand-in for RxEasyHttp's PostRequest (not served by any registry): a POST of form params,
// multipart (when a file is given) or JSON (upJson), relative to EasyHttp's base URL.
package com.zhouyou.http.request;

import com.google.gson.Gson;
import com.zhouyou.http.EasyHttp;
import com.zhouyou.http.body.ProgressResponseCallBack;
import com.zhouyou.http.callback.CallBack;
import com.zhouyou.http.callback.CallBackProxy;
import com.zhouyou.http.exception.ApiException;
import com.zhouyou.http.model.ApiResult;

import java.io.File;
import java.io.IOException;
import java.net.URLConnection;
import java.util.LinkedHashMap;
import java.util.Map;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.disposables.Disposables;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;
import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class PostRequest {
    private static final Gson GSON = new Gson();

    private final String url;
    private final Map<String, String> params = new LinkedHashMap<>();
    private final Map<String, File> files = new LinkedHashMap<>();
    private final Map<String, String> fileNames = new LinkedHashMap<>();
    private String json;
    private boolean sync;

    public PostRequest(String url) {
        this.url = url;
    }

    public PostRequest params(String key, String value) {
        params.put(key, value);
        return this;
    }

    /**
     * The progress callback is ignored in this stub and never reports upload progress, unlike
     * RxEasyHttp, which reports the bytes written through it while the file uploads.
     */
    public PostRequest params(String key, File file, String fileName, ProgressResponseCallBack callBack) {
        files.put(key, file);
        fileNames.put(key, fileName);
        return this;
    }

    public PostRequest upJson(String json) {
        this.json = json;
        return this;
    }

    /** true: the request and the callbacks run on the calling thread before execute returns. */
    public PostRequest syncRequest(boolean sync) {
        this.sync = sync;
        return this;
    }

    public <T> Disposable execute(CallBackProxy<? extends ApiResult<T>, T> proxy) {
        CallBack<T> callBack = proxy.getCallBack();
        callBack.onStart();
        Call call = EasyHttp.getInstance().getOkHttpClient().newCall(buildRequest());
        if (sync) {
            Object[] holder;
            try {
                holder = fetch(call, proxy);
            } catch (ApiException e) {
                callBack.onError(e);
                return Disposables.disposed();
            }
            deliver(callBack, holder);
            callBack.onCompleted();
            return Disposables.disposed();
        }
        return Observable.<Object[]>create(emitter -> {
            emitter.setCancellable(call::cancel);
            try {
                emitter.onNext(fetch(call, proxy));
                emitter.onComplete();
            } catch (ApiException e) {
                emitter.tryOnError(e);
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableObserver<Object[]>() {
                    @Override
                    public void onNext(Object[] holder) {
                        deliver(callBack, holder);
                    }

                    @Override
                    public void onError(Throwable e) {
                        callBack.onError(e instanceof ApiException ? (ApiException) e
                                : new ApiException(e, -1, "网络连接失败"));
                    }

                    @Override
                    public void onComplete() {
                        callBack.onCompleted();
                    }
                });
    }

    @SuppressWarnings("unchecked")
    private static <T> void deliver(CallBack<T> callBack, Object[] holder) {
        callBack.onSuccess((T) holder[0]);
    }

    private Request buildRequest() {
        HttpUrl httpUrl = HttpUrl.get(EasyHttp.getInstance().getBaseUrl()).resolve(url);
        RequestBody body;
        if (json != null) {
            body = RequestBody.create(MediaType.get("application/json; charset=utf-8"), json);
        } else if (!files.isEmpty()) {
            MultipartBody.Builder multipart = new MultipartBody.Builder().setType(MultipartBody.FORM);
            for (Map.Entry<String, String> e : params.entrySet()) {
                multipart.addFormDataPart(e.getKey(), e.getValue());
            }
            for (Map.Entry<String, File> e : files.entrySet()) {
                String name = fileNames.get(e.getKey());
                String type = URLConnection.guessContentTypeFromName(name);
                multipart.addFormDataPart(e.getKey(), name,
                        RequestBody.create(MediaType.get(type != null ? type : "application/octet-stream"), e.getValue()));
            }
            body = multipart.build();
        } else {
            FormBody.Builder form = new FormBody.Builder();
            for (Map.Entry<String, String> e : params.entrySet()) {
                form.add(e.getKey(), e.getValue());
            }
            body = form.build();
        }
        Request.Builder builder = new Request.Builder().url(httpUrl).post(body);
        for (Map.Entry<String, String> e : EasyHttp.getInstance().getCommonHeaders().headersMap.entrySet()) {
            builder.header(e.getKey(), e.getValue());
        }
        return builder.build();
    }

    /** Runs the call; returns the data in a one-element array (it may be null). */
    private static <T> Object[] fetch(Call call, CallBackProxy<? extends ApiResult<T>, T> proxy) throws ApiException {
        try (Response response = call.execute()) {
            if (!response.isSuccessful()) {
                throw new ApiException(null, response.code(), "网络错误 " + response.code());
            }
            String body = response.body().string();
            if (proxy.getCallBack().getType() == String.class) {
                return new Object[]{body};
            }
            ApiResult<?> result;
            try {
                result = GSON.fromJson(body, proxy.getType());
            } catch (RuntimeException e) {
                throw new ApiException(e, -2, "数据解析错误");
            }
            if (result == null) {
                throw new ApiException(null, -2, "数据解析错误");
            }
            if (!result.isOk()) {
                throw new ApiException(null, result.getCode(), result.getMsg() != null ? result.getMsg() : "请求失败");
            }
            return new Object[]{result.getData()};
        } catch (IOException e) {
            throw new ApiException(e, -1, "网络连接失败");
        }
    }
}
