package com.talrovio.android.framework.http.request;

import com.talrovio.android.framework.http.RequestParams;

import java.io.IOException;

/**
 * A request being sent, as a ResponseParser sees it.
 */
public interface UriRequest {

    RequestParams getParams();

    int getResponseCode() throws IOException;
}
