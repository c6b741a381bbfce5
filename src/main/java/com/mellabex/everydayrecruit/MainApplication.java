/*
 * Configures global libraries once when the app process starts. It initializes EasyHttp and JPush,
 * then sets up the shared EasyHttp client with a base address, timeouts, common headers and two
 * interceptors, and switches dialogs to the iOS style.
 */
package com.mellabex.everydayrecruit;

import android.app.Application;

import cn.jpush.android.api.JPushInterface;

import com.haloq.basiclib.network.TokenInterceptor;
import com.kongzue.dialog.util.DialogSettings;
import com.zhouyou.http.EasyHttp;
import com.zhouyou.http.interceptor.HttpLoggingInterceptor;
import com.zhouyou.http.model.HttpHeaders;

public class MainApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        // The client is initialized here and then configured further down by chaining setters on
        // getInstance().
        EasyHttp.init(this);
        JPushInterface.setDebugMode(true);
        JPushInterface.init(this);

        HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor("httplog");
        // Level NONE means the logging interceptor added below writes no log output.
        loggingInterceptor.setLevel(HttpLoggingInterceptor.Level.NONE);
        EasyHttp.getInstance().setBaseUrl("https://api.recruit-service.example").setReadTimeOut(10000).setConnectTimeout(10000)
                .addInterceptor(new TokenInterceptor())
                .setWriteTimeOut(100000).addCommonHeaders(new HttpHeaders()).addInterceptor(loggingInterceptor);
        DialogSettings.style = DialogSettings.STYLE.STYLE_IOS;

    }


}
