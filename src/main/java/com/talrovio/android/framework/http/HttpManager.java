package com.talrovio.android.framework.http;

import com.talrovio.android.framework.common.Callback;

/**
 * Sends a request on a background thread and calls back on the main thread. The result type is
 * the callback's type argument.
 */
public interface HttpManager {

    <T> void get(RequestParams params, Callback.CommonCallback<T> callback);

    <T> void post(RequestParams params, Callback.CommonCallback<T> callback);

    <T> void request(HttpMethod method, RequestParams params, Callback.CommonCallback<T> callback);
}
