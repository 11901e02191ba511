package com.talrovio.android.framework.exception;

/**
 * An HTTP answer whose status is not 2xx; the result is the answer's body.
 */
public class HttpException extends Exception {

    private final int code;
    private final String result;

    public HttpException(int code, String detail) {
        super("code: " + code + ", result: " + detail);
        this.code = code;
        this.result = detail;
    }

    public int getCode() {
        return code;
    }

    public String getResult() {
        return result;
    }
}
