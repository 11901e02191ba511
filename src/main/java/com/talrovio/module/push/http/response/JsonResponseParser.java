/*
 * Logs the request parameters before each request and the response code after it. The response
 * string is parsed from JSON only when PushRespDTO is the requested class, and every other class
 * gets the raw string back.
 */
package com.talrovio.module.push.http.response;

import com.talrovio.android.framework.JsonUtils;
import com.talrovio.android.framework.common.util.LogUtils;
import com.talrovio.android.framework.http.app.ResponseParser;
import com.talrovio.android.framework.http.request.UriRequest;

import java.lang.reflect.Type;

/**
 * Json解析类
 */
public class JsonResponseParser implements ResponseParser<String> {

    @Override
    public void beforeRequest(UriRequest request) throws Throwable {
        LogUtils.d(request.getParams().toString());
    }

    @Override
    public void afterRequest(UriRequest request) throws Throwable {
        LogUtils.d("response code:" + request.getResponseCode());
    }

    @Override
    public Object parse(Type resultType, Class<?> resultClass, String resultStr) throws Throwable {
        if (resultClass == PushRespDTO.class) {
            // Passes the full Type rather than the Class, so any generic arguments can reach the
            // JSON parser.
            return JsonUtils.parseObject(resultStr, resultType);
        }
        return resultStr;
    }
}
