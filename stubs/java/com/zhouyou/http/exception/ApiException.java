// Stand-in for RxEasyHttp's ApiException (not served by any registry): a failed request.
package com.zhouyou.http.exception;

public class ApiException extends Exception {
    private final int code;
    private final String message;

    public ApiException(Throwable cause, int code, String message) {
        super(message, cause);
        this.code = code;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    @Override
    public String getMessage() {
        return message;
    }
}
