package com.talrovio.onesdk.http;

import android.text.TextUtils;

import com.talrovio.android.framework.http.RequestParams;
import com.talrovio.android.framework.http.annotation.HttpRequest;
import com.talrovio.android.framework.http.app.ParamsBuilder;

import java.util.HashMap;

import javax.net.ssl.SSLSocketFactory;

/**
 * 基础参数构建类: host "os_url" is the first of the config's server_url.
 */
public class BaseParamsBuilder implements ParamsBuilder {

    public static final String SERVER_A = "os_url";

    public static HashMap<String, String> SERVER_MAP = new HashMap<>();

    /**
     * The first URL serves "os_url"; null or empty input keeps the one set before.
     */
    public static void setURL(String[] servers) {
        if (servers != null && servers.length > 0 && !TextUtils.isEmpty(servers[0])) {
            SERVER_MAP.put(SERVER_A, servers[0]);
        }
    }

    /**
     * 构建请求地址: host URL + "/" + path
     */
    @Override
    public String buildUri(RequestParams params, HttpRequest httpRequest) {
        String host = getHost(httpRequest.host());
        return host + "/" + httpRequest.path();
    }

    /**
     * An unknown flag is used as the host itself.
     */
    private String getHost(String flag) {
        String url = SERVER_MAP.get(flag);
        if (!TextUtils.isEmpty(url)) {
            return url;
        }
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
