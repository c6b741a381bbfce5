// Stand-in for RxEasyHttp's upload progress callback type (not served by any registry). The
// app always passes null.
package com.zhouyou.http.body;

public interface ProgressResponseCallBack {
    void onResponseProgress(long bytesWritten, long contentLength, boolean done);
}
