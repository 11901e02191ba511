/*
 * Reads assets/osdk_config.json at attach into one JSON object that every getter consults, and
 * acts as module config_sdk, which ModuleManager registers and attaches first so the file is
 * loaded before the module list is read. It also keeps the current language and passes language
 * changes on to the other modules, and stores the splash setting through SPUtils under SP_SPLASH
 * and KEY_SPLASH.
 */
package com.talrovio.onesdk.config;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import com.talrovio.android.framework.JsonUtils;
import com.talrovio.android.framework.common.util.LogUtils;
import com.talrovio.android.framework.common.util.SPUtils;
import com.talrovio.android.framework.json.JSONObject;
import com.talrovio.onesdk.base.BaseModule;
import com.talrovio.onesdk.base.ModuleManager;
import com.talrovio.onesdk.utils.OsClassUtils;
import com.talrovio.onesdk.utils.StringUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Map;

/**
 * Module config_sdk: the settings of assets/osdk_config.json, answering from attachBaseContext on.
 */
public class ConfigHandler extends BaseModule {

    public static final String CONFIG_FILE = "osdk_config.json";
    // The splash setting kept for the next launch.
    public static final String SP_SPLASH = "ONESDK_SPLASH";
    /**
     * Key of the splash value inside the SP_SPLASH store; setCacheSplashInfo and
     * getCacheSplashInfo use the same pair.
     */
    public static final String KEY_SPLASH = "upgrade";

    /**
     * The instance ModuleManager registers and compares against by identity in setLanguage.
     */
    private static volatile ConfigHandler mInstance;
    /**
     * Starts empty, so getters give their defaults when the file is missing or unreadable.
     */
    private JSONObject mConfig = new JSONObject();
    private String mLanguage;

    private ConfigHandler() {
    }

    public static ConfigHandler getInstance() {
        if (mInstance == null) {
            synchronized (ConfigHandler.class) {
                if (mInstance == null) {
                    mInstance = new ConfigHandler();
                }
            }
        }
        return mInstance;
    }

    @Override
    public void attachBaseContext(Application application, Context base, String config) {
        super.attachBaseContext(application, base, config);
        InputStream in = null;
        try {
            in = base.getAssets().open(CONFIG_FILE);
            // The whole file is buffered and decoded once at the end, so a multi-byte UTF-8
            // character split between two 4096-byte reads still decodes correctly.
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            JSONObject json = JsonUtils.parseObject(out.toString("UTF-8"));
            // A null parse result keeps the earlier config rather than clearing it.
            if (json != null) {
                mConfig = json;
            }
        } catch (IOException e) {
            // Example: without the asset, mConfig stays empty, getConfigInfo("modules", "") gives
            // "", and ModuleManager registers only config_sdk.
            LogUtils.e("read " + CONFIG_FILE + " failed: " + e.getMessage());
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Any top-level key as text; a JSON array or object comes back as its JSON text.
     */
    public String getConfigInfo(String key, String defaultValue) {
        // A missing key and an explicit JSON null both give defaultValue.
        String value = mConfig.getString(key);
        return value == null ? defaultValue : value;
    }

    /**
     * params is not read; the same holds for getOpId and getOpGroup.
     */
    public String getGameId(Map<String, Object> params) {
        return getConfigInfo("game_id", "");
    }

    public String getOpId(Map<String, Object> params) {
        return getConfigInfo("op_id", "");
    }

    public String getOpGroup(Map<String, Object> params) {
        return getConfigInfo("op_group", "");
    }

    public boolean isInLand() {
        // getIntValue gives 0 for a missing key, so only a value of 1 means inland; 0 or 2 do not.
        return 1 == mConfig.getIntValue("inland");
    }

    /**
     * Keeps language_key and hands the params to every other module.
     */
    @Override
    public void setLanguage(Map<String, String> params) {
        if (params != null) {
            // With null params the earlier language stays, yet the null is still passed on to the
            // other modules.
            mLanguage = StringUtil.toString(params.get("language_key"));
        }
        LogUtils.d("setLanguage: " + mLanguage);
        ModuleManager.getInstance().setLanguage(params);
    }

    /**
     * Keeps the splash setting of the config answer; SplashManager shows a splash on the next
     * launch while one is kept.
     */
    public void setCacheSplashInfo(String upgrade, Activity activity) {
        LogUtils.d("setCacheSplashInfo: " + upgrade);
        // Overwrites any earlier value; there is one slot.
        SPUtils.getInstance(SP_SPLASH).put(KEY_SPLASH, upgrade);
    }

    public String getCacheSplashInfo() {
        return SPUtils.getInstance(SP_SPLASH).getString(KEY_SPLASH, "");
    }

    /**
     * Answers before init too: GDKPlatform.reportAppLaunch reads the ids before OneSDK.init.
     */
    @Override
    public Object callFunc(String funcName, Map<String, Object> params) {
        return OsClassUtils.invoke(this, getModuleName(), funcName, params);
    }

    @Override
    public String getModuleName() {
        // This is the key ModuleManager registers it under, so call("config_sdk", ...) reaches
        // callFunc.
        return "config_sdk";
    }

    @Override
    public String getModuleVersion() {
        return "1.0.0";
    }
}
