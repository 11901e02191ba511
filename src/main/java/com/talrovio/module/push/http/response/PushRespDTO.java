/*
 * Generic push answer: a code, a message and a typed data payload, filled by the parser its
 * annotation names.
 */
package com.talrovio.module.push.http.response;

import com.talrovio.android.framework.http.annotation.HttpResponse;

/**
 * 推送接口返回数据，由 JsonResponseParser 解析
 */
@HttpResponse(parser = JsonResponseParser.class)
public class PushRespDTO<T> {
    public int code;
    public String msg;
    public T data;

    @Override
    public String toString() {
        return "PushRespDTO{" +
                "code=" + code +
                ", msg='" + msg + '\'' +
                ", data=" + data +
                '}';
    }
}
