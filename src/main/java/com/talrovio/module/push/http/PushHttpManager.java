/*
 * Holds one lazily created shared instance that hands GET, POST or other requests to the
 * framework's http object, together with a listener that receives the result.
 */
package com.talrovio.module.push.http;

import com.talrovio.android.framework.http.HttpMethod;
import com.talrovio.android.framework.http.RequestParams;
import com.talrovio.android.framework.os;

public class PushHttpManager {

    private static volatile PushHttpManager pushHttpManager;

    public PushHttpManager() {
    }

    /**
     * Double-checked locking: the volatile field makes other threads see a fully built instance,
     * and the second null check stops two threads from both creating one.
     */
    public static PushHttpManager getInstance() {
        if (pushHttpManager == null) {
            synchronized (PushHttpManager.class) {
                if (pushHttpManager == null) {
                    pushHttpManager = new PushHttpManager();
                }
            }
        }

        return pushHttpManager;
    }

    public void sendGet(RequestParams requestParams, HttpBackListener httpBackListener) {
        os.http().get(requestParams, httpBackListener);
    }

    public void sendPost(RequestParams requestParams, HttpBackListener httpBackListener) {
        os.http().post(requestParams, httpBackListener);
    }

    /**
     * Unlike sendGet and sendPost, the caller chooses the HTTP method here.
     */
    public void sendRequest(HttpMethod httpMothed, RequestParams requestParams, HttpBackListener httpBackListener) {
        os.http().request(httpMothed, requestParams, httpBackListener);
    }
}
