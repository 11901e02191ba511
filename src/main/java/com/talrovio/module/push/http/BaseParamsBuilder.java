/*
 * Builds request URLs by looking up a request's host flag in a shared static table and appending
 * the annotated path. Its other hooks add no cache key, signature, extra parameters or socket
 * factory. setURL overwrites the default base address under SERVER_A, so it needs to run before
 * requests that use that key if they are to reach the new address.
 */
package com.talrovio.module.push.http;

import android.text.TextUtils;

import com.talrovio.android.framework.http.RequestParams;
import com.talrovio.android.framework.http.annotation.HttpRequest;
import com.talrovio.android.framework.http.app.ParamsBuilder;

import java.util.HashMap;

import javax.net.ssl.SSLSocketFactory;

/**
 * 基础参数构建类
 */
public class BaseParamsBuilder implements ParamsBuilder {

    // ===============================
    // = Constants
    // ===============================
    public static final String SERVER_A = "push_url"; // A站

    // ===============================
    // = static fields
    // ===============================
    public static HashMap<String, String> SERVER_MAP = new HashMap<>();

    static {
        SERVER_MAP.put(SERVER_A, "https://onesdk.sdk.example/v1/api");
    }

    /**
     * Null or empty input is ignored, so the previous address stays in place.
     */
    public static void setURL(String server) {
        if (!TextUtils.isEmpty(server)) {
            SERVER_MAP.put(SERVER_A, server);
        }
    }

    /**
     * 构建请求地址
     */
    @Override
    public String buildUri(RequestParams params, HttpRequest httpRequest) {
        // For example, host "push_url" with path "token" gives the stored base address followed by
        // "/token".
        String host = getHost(httpRequest.host());
        return host + "/" + httpRequest.path();
    }

    private String getHost(String flag) {
        String url = SERVER_MAP.get(flag);
        if (!TextUtils.isEmpty(url)) {
            return url;
        }
        // A flag with no entry in the map is used as the host itself, so an annotation can carry a
        // full base address directly.
        return flag;
    }

    @Override
    public String buildCacheKey(RequestParams params, String[] cacheKeys) {
        return null;
    }

    @Override
    public void buildSign(RequestParams params, String[] signs) {
    }

    @Override
    public void buildParams(RequestParams params) throws Throwable {
    }

    @Override
    public SSLSocketFactory getSSLSocketFactory() {
        return null;
    }
}
