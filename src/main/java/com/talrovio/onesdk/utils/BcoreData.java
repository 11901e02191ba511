package com.talrovio.onesdk.utils;

import com.talrovio.android.framework.common.util.LogUtils;
import com.talrovio.onesdk.base.ModuleManager;
import com.talrovio.onesdk.openapi.OneSDK;

import java.util.HashMap;
import java.util.Map;

/**
 * Event reports for stat_sdk, in the shape GDKPlatform.reportAppLaunch sends. Without a stat_sdk
 * module the report is only logged.
 */
public class BcoreData {

    public static void eventReport(int type, String desc, int code) {
        eventReport(type, desc, code, "");
    }

    public static void eventReport(int type, String desc, int code, String extra) {
        Map<String, Object> data = new HashMap<>();
        data.put("topic", "client");
        data.put("log_type", type);
        data.put("sub_type", code);
        data.put("desc", desc);
        data.put("extra", extra);
        LogUtils.d("eventReport: " + data);
        ModuleManager.getInstance().call("stat_sdk", "report", data);
    }

    /**
     * Hands stat_sdk the game id, op id and channel, as reportAppLaunch does.
     */
    public static void callBaseServer() {
        Map<String, Object> param = new HashMap<>();
        param.put("game_id", OneSDK.callInt("config_sdk", "getGameId", null));
        param.put("op_id", OneSDK.callInt("config_sdk", "getOpId", null));
        param.put("channel", OneSDK.callInt("platform_sdk", "getChannel", null));
        LogUtils.d("callBaseServer: " + param);
        ModuleManager.getInstance().call("stat_sdk", "updateBaseServer", param);
    }
}
