/*
 * Builds the device description sent with requests. getDeviceId creates a random UUID on its first
 * call and stores it through SPUtils under "ONESDK_DEVICE", so later calls return the same id.
 * getDeviceJsonInfo gathers that id with build, language, package and screen facts into one JSON
 * string.
 */
package com.talrovio.onesdk.utils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.talrovio.android.framework.common.util.LogUtils;
import com.talrovio.android.framework.common.util.SPUtils;
import com.talrovio.android.framework.json.JSONObject;

import java.util.UUID;

public class OsDeviceUtil {

    private static final String SP_NAME = "ONESDK_DEVICE";
    private static final String KEY_DEVICE_ID = "device_id";

    /**
     * A random id made once per install and kept.
     */
    public static synchronized String getDeviceId(Context context) {
        String deviceId = SPUtils.getInstance(SP_NAME).getString(KEY_DEVICE_ID, "");
        if (TextUtils.isEmpty(deviceId)) {
            deviceId = UUID.randomUUID().toString();
            SPUtils.getInstance(SP_NAME).put(KEY_DEVICE_ID, deviceId);
        }
        return deviceId;
    }

    /**
     * The device facts sent with requests, as JSON object text.
     */
    public static String getDeviceJsonInfo(Activity activity) {
        JSONObject json = new JSONObject();
        json.put("device_id", getDeviceId(activity));
        json.put("os", "android");
        // RELEASE is the Android version name, while sdk_int below is the numeric API level.
        json.put("os_version", Build.VERSION.RELEASE);
        json.put("sdk_int", Build.VERSION.SDK_INT);
        json.put("brand", Build.BRAND);
        json.put("model", Build.MODEL);
        // The saved SDK language, else the device locale, for example "zh-CN".
        json.put("language", LanguageUtil.getInstance().getLanguage());
        json.put("package_name", activity.getPackageName());
        try {
            PackageInfo info = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0);
            json.put("app_version", info.versionName);
            json.put("app_version_code", info.versionCode);
        } catch (PackageManager.NameNotFoundException e) {
            LogUtils.w(e.toString());
        }
        DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
        // The sizes are in pixels for the current orientation, so width and height swap when the
        // screen rotates.
        json.put("screen_width", metrics.widthPixels);
        json.put("screen_height", metrics.heightPixels);
        return json.toJSONString();
    }
}
