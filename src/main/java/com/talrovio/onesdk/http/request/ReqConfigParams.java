/*
 * Builds the signed parameters for the getConfig request sent to the host keyed os_url. The
 * constructor stamps the time and reads osdk_conf_id, setSign hashes those two with the client
 * secret, and setDevice fills sdk with device JSON merged with the stat_sdk module's base params.
 */
package com.talrovio.onesdk.http.request;

import android.app.Activity;

import com.talrovio.android.framework.JsonUtils;
import com.talrovio.android.framework.crypt.EncryptUtils;
import com.talrovio.android.framework.http.RequestParams;
import com.talrovio.android.framework.http.annotation.HttpRequest;
import com.talrovio.android.framework.json.JSONObject;
import com.talrovio.onesdk.base.ModuleManager;
import com.talrovio.onesdk.config.ConfigHandler;
import com.talrovio.onesdk.http.BaseParamsBuilder;
import com.talrovio.onesdk.utils.OsDeviceUtil;
import com.talrovio.onesdk.wrapper.ISetSign;

import java.util.Map;

@HttpRequest(path = "getConfig", host = "os_url", builder = BaseParamsBuilder.class)
public class ReqConfigParams extends RequestParams implements ISetSign {
    public String sdk;

    public String sign;
    private String osdk_conf_id;
    private String time;
    public String pp_v;//协议版本号
    public String need_pp;

    public ReqConfigParams() {
        // Whole seconds: 12345678 ms becomes "12345", and this exact string is both sent and
        // signed.
        time = String.valueOf(System.currentTimeMillis() / 1000);
        osdk_conf_id = ConfigHandler.getInstance().getConfigInfo("osdk_conf_id", "0");
    }

    @Override
    public void setSign() {
        String os_client_secret = ConfigHandler.getInstance().getConfigInfo("osdk_client_secret", "");
        // The signed text is osdk_conf_id then time in query form; a missing secret falls back to
        // the empty string.
        sign = EncryptUtils.SHA256("osdk_conf_id=" + osdk_conf_id + "&time=" + time, os_client_secret);
    }

    public void setDevice(Activity activity) {
        String data = OsDeviceUtil.getDeviceJsonInfo(activity);
        Map configMap = (Map) ModuleManager.getInstance().call("stat_sdk", "getNewBaseParams", null);
        JSONObject jsonObject = JsonUtils.parseObject(data);
        // stat_sdk may return null, which leaves only the device info; otherwise its keys
        // overwrite same-named device keys.
        if (configMap != null) {
            jsonObject.putAll(configMap);
        }
        sdk = jsonObject.toJSONString();
    }
}
