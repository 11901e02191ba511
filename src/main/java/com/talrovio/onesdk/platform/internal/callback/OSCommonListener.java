package com.talrovio.onesdk.platform.internal.callback;

import com.talrovio.onesdk.http.response.RespDTO;

/**
 * Answer of a platform request: the server's RespDTO, or a RespDTO describing the failure.
 */
public interface OSCommonListener {
    void onFinish(RespDTO data);
}
