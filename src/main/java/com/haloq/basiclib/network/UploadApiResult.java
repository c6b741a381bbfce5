package com.haloq.basiclib.network;

/**
 * The raw /file/upload reply, parsed by the callers: code "100" means success and info holds the file URL.
 */
public class UploadApiResult {

    private String code;
    private String msg;
    private Object info;

    public String getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public Object getInfo() {
        return info;
    }
}
