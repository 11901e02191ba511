/*
 * Wraps two POSTs to the OneSDK server through OSHttpManager. loginVerify builds and signs a
 * ReqLoginParams, while getOrderIdOther sends an order request as given. Each anonymous listener's
 * type argument tells OSHttpManager what to parse into. Parsed answers and failures both end in
 * the same OSCommonListener.onFinish, so callers tell them apart by code: 200 for success, -1 or
 * an HTTP status for failures. generateToken Base64-encodes login JSON text.
 */
package com.talrovio.onesdk.platform.internal;

import android.util.Base64;

import com.talrovio.android.framework.common.util.LogUtils;
import com.talrovio.android.framework.crypt.EncryptUtils;
import com.talrovio.android.framework.http.RequestParams;
import com.talrovio.android.framework.http.annotation.HttpRequest;
import com.talrovio.onesdk.config.ConfigHandler;
import com.talrovio.onesdk.http.BaseParamsBuilder;
import com.talrovio.onesdk.http.HttpBackListener;
import com.talrovio.onesdk.http.OSHttpManager;
import com.talrovio.onesdk.http.request.ReqSDKOrderParams;
import com.talrovio.onesdk.http.response.RespDTO;
import com.talrovio.onesdk.http.response.bean.OSCreateOrderBean;
import com.talrovio.onesdk.platform.internal.callback.OSCommonListener;
import com.talrovio.onesdk.wrapper.ISetSign;

import java.nio.charset.StandardCharsets;

/**
 * Platform requests to the OneSDK server: login verify and order creation. Every answer, a
 * failure included, reaches the listener as a RespDTO.
 */
public class PlatformHttp {

    /**
     * @param json login JSON text ({"access_token", "open_id", "type"})
     * @return its Base64 text (UTF-8, no line breaks)
     */
    public static String generateToken(String json) {
        // NO_WRAP keeps the result on one line; for example "{}" encodes to "e30=". A null json
        // throws NullPointerException.
        return Base64.encodeToString(json.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }

    /**
     * 登录校验，data 为 {sdk_uuid, token, uuid, ...switches}
     */
    public static void loginVerify(String openId, String token, final OSCommonListener listener) {
        // The sign must be set after construction, because it needs the time the constructor
        // records.
        ReqLoginParams params = new ReqLoginParams(openId, token);
        params.setSign();
        // RespDTO<Object> leaves data as whatever JsonUtils makes of the JSON, not a typed bean.
        OSHttpManager.getInstance().sendPost(params, new HttpBackListener<RespDTO<Object>>() {
            @Override
            public void onResult(RespDTO<Object> data) {
                LogUtils.d("loginVerify code: " + data.code);
                // A non-200 code still arrives here as a result, not as an error.
                listener.onFinish(data);
            }

            @Override
            public void onError(RespDTO error) {
                LogUtils.w("loginVerify failed: " + error.msg);
                listener.onFinish(error);
            }

            @Override
            public void onFinish() {
            }
        });
    }

    /**
     * 创建订单，data 为 OSCreateOrderBean
     */
    public static void getOrderIdOther(ReqSDKOrderParams params, final OSCommonListener listener) {
        // Nothing is signed here, so params go out exactly as the caller prepared them.
        OSHttpManager.getInstance().sendPost(params, new HttpBackListener<RespDTO<OSCreateOrderBean>>() {
            @Override
            public void onResult(RespDTO<OSCreateOrderBean> data) {
                LogUtils.d("createOrder code: " + data.code);
                // A non-200 code is still passed on as a result; the caller checks the code before
                // using data.
                listener.onFinish(data);
            }

            @Override
            public void onError(RespDTO error) {
                LogUtils.w("createOrder failed: " + error.msg);
                listener.onFinish(error);
            }

            @Override
            public void onFinish() {
            }
        });
    }

    /**
     * Login verify request. Signed text: open_id=&lt;open_id&gt;&amp;time=&lt;time&gt;.
     */
    @HttpRequest(path = "login", host = "os_url", builder = BaseParamsBuilder.class)
    public static class ReqLoginParams extends RequestParams implements ISetSign {
        private String open_id;
        private String token;
        private String osdk_conf_id;
        private String time;
        private String sign;

        public ReqLoginParams(String openId, String token) {
            this.open_id = openId;
            this.token = token;
            // Falls back to "0" when the config has no osdk_conf_id.
            osdk_conf_id = ConfigHandler.getInstance().getConfigInfo("osdk_conf_id", "0");
            // Whole seconds: 12345678 ms gives "12345".
            time = String.valueOf(System.currentTimeMillis() / 1000);
        }

        @Override
        public void setSign() {
            // Falls back to "" when the config has no client secret.
            String os_client_secret = ConfigHandler.getInstance().getConfigInfo("osdk_client_secret", "");
            // Only open_id and time are signed, not token. For open_id "u1" and time "12345" the
            // text "open_id=u1&time=12345" goes with the secret to EncryptUtils.SHA256.
            sign = EncryptUtils.SHA256("open_id=" + open_id + "&time=" + time, os_client_secret);
        }
    }
}
