/*
 * Push click report carrying an id and a sign, both sent as request fields when non-null.
 */
package com.talrovio.module.push.http.request;

import com.talrovio.android.framework.crypt.EncryptUtils;
import com.talrovio.android.framework.http.RequestParams;
import com.talrovio.android.framework.http.annotation.HttpRequest;
import com.talrovio.module.push.PushModule;
import com.talrovio.module.push.http.BaseParamsBuilder;
import com.talrovio.onesdk.wrapper.ISetSign;

/**
 * 推送点击上报请求
 */
@HttpRequest(path = "click", host = BaseParamsBuilder.SERVER_A, builder = BaseParamsBuilder.class)
public class ReqPushClickParams extends RequestParams implements ISetSign {
    public String id;
    public String sign;

    @Override
    public void setSign() {
        // Covers only id, so id must be set before this runs; the push key from PushModule keys
        // the hash.
        sign = EncryptUtils.SHA256("id=" + id, PushModule.getInstance().getPushKey());
    }
}
