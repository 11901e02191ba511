package com.talrovio.android.framework.http.app;

import com.talrovio.android.framework.http.RequestParams;
import com.talrovio.android.framework.http.annotation.HttpRequest;

import javax.net.ssl.SSLSocketFactory;

/**
 * Named by a request's @HttpRequest: gives its URL, then may add parameters and a sign.
 */
public interface ParamsBuilder {

    String buildUri(RequestParams params, HttpRequest httpRequest) throws Throwable;

    String buildCacheKey(RequestParams params, String[] cacheKeys);

    void buildSign(RequestParams params, String[] signs) throws Throwable;

    void buildParams(RequestParams params) throws Throwable;

    /**
     * For https URLs; null keeps the default.
     */
    SSLSocketFactory getSSLSocketFactory() throws Throwable;
}
