/*
 * Generic envelope for a backend answer, with public code, msg and data plus matching accessors.
 * OSHttpManager also builds one itself for failures, setting code to -1 or the HTTP status and
 * leaving data null.
 */
package com.talrovio.onesdk.http.response;

/**
 * The backend's answer: {"code":int,"msg":String,"data":...}. 200 is success.
 */
public class RespDTO<T> {
    public int code;
    public String msg;
    public T data;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }

    @Override
    public String toString() {
        return "RespDTO{code=" + code + ", msg='" + msg + '\'' + ", data=" + data + '}';
    }
}
