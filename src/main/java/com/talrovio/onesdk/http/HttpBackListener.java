package com.talrovio.onesdk.http;

import com.talrovio.onesdk.http.response.RespDTO;

/**
 * Result of an OSHttpManager request. T (the subclass's type argument, e.g. RespDTO<OSConfigBean>)
 * is the type the answer is parsed into.
 */
public abstract class HttpBackListener<T> {

    /**
     * The parsed answer, whatever its code.
     */
    public abstract void onResult(T result);

    /**
     * The request or the parsing failed: code is not 200 and msg says why.
     */
    public abstract void onError(RespDTO error);

    /**
     * Called last, after onResult or onError.
     */
    public abstract void onFinish();
}
