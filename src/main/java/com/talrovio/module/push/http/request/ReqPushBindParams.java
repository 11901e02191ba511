/*
 * Push bind request whose public fields become its parameters; unset fields are null and so left
 * out.
 */
package com.talrovio.module.push.http.request;

import com.talrovio.android.framework.crypt.EncryptUtils;
import com.talrovio.android.framework.http.RequestParams;
import com.talrovio.android.framework.http.annotation.HttpRequest;
import com.talrovio.module.push.PushModule;
import com.talrovio.module.push.http.BaseParamsBuilder;
import com.talrovio.onesdk.wrapper.ISetSign;

/**
 * 推送绑定请求：无 user_id 时为设备注册（POST），有 user_id 时为用户绑定（PUT）
 */
@HttpRequest(path = "bind", host = BaseParamsBuilder.SERVER_A, builder = BaseParamsBuilder.class)
public class ReqPushBindParams extends RequestParams implements ISetSign {
    public String device_id;
    public String user_id;
    public String timestamp;//秒
    public String zone;
    public String push_id;
    public String channel;
    public String sign;

    /**
     * Stores sign as a field, so RequestParams sends it with the rest; it must run after device_id
     * and timestamp are set, and user_id, zone, push_id and channel are not covered by it.
     */
    @Override
    public void setSign() {
        // Signs device_id and timestamp in that order, keyed by the push key.
        sign = EncryptUtils.SHA256("device_id=" + device_id + "&timestamp=" + timestamp, PushModule.getInstance().getPushKey());
    }
}
