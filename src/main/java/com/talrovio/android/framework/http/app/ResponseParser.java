package com.talrovio.android.framework.http.app;

import com.talrovio.android.framework.http.request.UriRequest;

import java.lang.reflect.Type;

/**
 * Named by a result class's @HttpResponse: sees the request before and after it is sent and
 * turns the answer's body into the result.
 */
public interface ResponseParser<ResponseDataType> {

    void beforeRequest(UriRequest request) throws Throwable;

    void afterRequest(UriRequest request) throws Throwable;

    Object parse(Type resultType, Class<?> resultClass, ResponseDataType result) throws Throwable;
}
