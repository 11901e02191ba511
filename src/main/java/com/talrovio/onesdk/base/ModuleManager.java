/*
 * Registers config_sdk first so its parsed osdk_config.json can supply the "modules" list, then
 * instantiates, names and attaches each listed class with its own config text. Later calls share
 * this registry: setModuleForbid fills a name set that init and call consult, init records which
 * names it has run so a repeat can skip them, and every lifecycle method forwards to all
 * registered modules in insertion order.
 */
package com.talrovio.onesdk.base;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;

import com.talrovio.android.framework.JsonUtils;
import com.talrovio.android.framework.common.util.ClassUtils;
import com.talrovio.android.framework.common.util.LogUtils;
import com.talrovio.android.framework.json.JSONArray;
import com.talrovio.android.framework.json.JSONObject;
import com.talrovio.onesdk.config.ConfigHandler;
import com.talrovio.onesdk.utils.StringUtil;
import com.talrovio.onesdk.wrapper.OnModuleListener;

import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

/**
 * Builds the modules named in osdk_config.json (config_sdk first, then the "modules" list in
 * order), routes calls to them by name and forwards the lifecycle to every one of them.
 */
public class ModuleManager {

    /**
     * volatile lets the double-checked locking in getInstance publish a fully built instance to
     * other threads.
     */
    private static volatile ModuleManager mInstance;

    // Insertion order is the config order, so platform_sdk is initialised before push_sdk.
    private final Map<String, BaseModule> mModules = new LinkedHashMap<>();
    // Each module's own config object as JSON text.
    private final Map<String, String> mModuleConfigs = new HashMap<>();
    /**
     * Names passed to setModuleForbid; only init and call check it, while appOnCreate,
     * resetActivity, setLanguage, setModuleListener and the lifecycle methods still reach a
     * forbidden module.
     */
    private final Set<String> mForbidModules = new HashSet<>();
    /**
     * Names init has run on, so init with reInit false skips them; only attachBaseContext clears
     * it.
     */
    private final Set<String> mInitModules = new HashSet<>();
    /**
     * Latest activity from resetActivity or init, returned by getActivity.
     */
    private Activity mActivity;
    private OnModuleListener mModuleListener;

    private ModuleManager() {
    }

    public static ModuleManager getInstance() {
        if (mInstance == null) {
            synchronized (ModuleManager.class) {
                if (mInstance == null) {
                    mInstance = new ModuleManager();
                }
            }
        }
        return mInstance;
    }

    /**
     * Runs once per process start (the application's attachBaseContext), so nothing is forbidden
     * or initialised yet.
     */
    public void attachBaseContext(Application application, Context base) {
        // Clearing first makes a repeated call rebuild the registry from scratch instead of
        // keeping modules or forbids from the last run.
        mModules.clear();
        mModuleConfigs.clear();
        mForbidModules.clear();
        mInitModules.clear();
        ConfigHandler configHandler = ConfigHandler.getInstance();
        // config_sdk goes in first, so it leads every loop, and is attached before getConfigInfo
        // below because its attach is what reads the asset; it gets no config text since it reads
        // its own file.
        mModules.put(configHandler.getModuleName(), configHandler);
        configHandler.attachBaseContext(application, base, null);

        String modules = configHandler.getConfigInfo("modules", "");
        // A missing or empty "modules" value leaves config_sdk as the only module.
        if (TextUtils.isEmpty(modules)) {
            LogUtils.w("no modules in osdk_config.json");
            return;
        }
        JSONArray array = JsonUtils.parseArray(modules);
        for (int i = 0; i < array.size(); i++) {
            JSONObject item = array.getJSONObject(i);
            String className = item.getString("class");
            BaseModule module = ClassUtils.getInstance(className, BaseModule.class);
            // One bad class name drops only that entry; later entries still load.
            if (module == null) {
                LogUtils.e("module class not found: " + className);
                continue;
            }
            String name = item.getString("name");
            // An empty or missing name falls back to the module's own getModuleName.
            if (TextUtils.isEmpty(name)) {
                name = module.getModuleName();
            }
            String config = item.getString("config");
            // A repeated name replaces the earlier module and config but keeps its first place in
            // the order, and the replaced module has already been attached; a name of config_sdk
            // would displace ConfigHandler.
            mModules.put(name, module);
            mModuleConfigs.put(name, config);
            LogUtils.d("attach module " + name + " " + module.getModuleVersion());
            module.attachBaseContext(application, base, config);
        }
    }

    public void appOnCreate(Context context) {
        for (BaseModule module : mModules.values()) {
            module.appOnCreate(context);
        }
    }

    public void resetActivity(Activity activity) {
        mActivity = activity;
        for (BaseModule module : mModules.values()) {
            module.resetActivity(activity);
        }
    }

    /**
     * Hands the language to every module but config_sdk, which is the one calling this.
     */
    public void setLanguage(Map<String, String> params) {
        for (BaseModule module : mModules.values()) {
            // Compared by identity with the singleton because ConfigHandler.setLanguage calls this
            // method; forwarding to it would recurse without end.
            if (module != ConfigHandler.getInstance()) {
                module.setLanguage(params);
            }
        }
    }

    public Activity getActivity() {
        return mActivity;
    }

    /**
     * A forbidden module is no longer called or initialised.
     */
    public void setModuleForbid(String moduleName) {
        LogUtils.i("forbid module: " + moduleName);
        // Forbidding does not undo an earlier init; it only stops later init and call for that
        // name.
        mForbidModules.add(moduleName);
    }

    /**
     * Gives the listener to every module at once, before any module is initialised.
     */
    public void setModuleListener(OnModuleListener listener) {
        mModuleListener = listener;
        for (BaseModule module : mModules.values()) {
            module.setModuleListener(listener);
        }
    }

    /**
     * Initialises the modules in config order, each with its own config.
     *
     * @param reInit false skips the modules an earlier init already initialised
     */
    public void init(Activity activity, boolean reInit, OnModuleListener listener) {
        mActivity = activity;
        mModuleListener = listener;
        for (Map.Entry<String, BaseModule> entry : mModules.entrySet()) {
            String name = entry.getKey();
            // The forbid check comes before the reInit check, so reInit true still skips a
            // forbidden module.
            if (mForbidModules.contains(name)) {
                LogUtils.w(name + " is forbidden, not initialised");
                continue;
            }
            // Example: init(a, false, l) twice runs each module once, while init(a, true, l) runs
            // every non-forbidden module again.
            if (!reInit && mInitModules.contains(name)) {
                continue;
            }
            LogUtils.d("init module " + name);
            // The config text is parsed on each init; config_sdk has no entry in mModuleConfigs,
            // so it gets an empty map.
            entry.getValue().init(activity, configToMap(mModuleConfigs.get(name)), listener);
            // Recorded only after init returns, so a module whose init throws is tried again by a
            // later init with reInit false.
            mInitModules.add(name);
        }
    }

    /**
     * Null for an unknown or forbidden module.
     */
    @SuppressWarnings("unchecked")
    public Object call(String moduleName, String funcName, Map<String, ?> params) {
        // An unknown name and a forbidden one both give null, as can callFunc itself, so null
        // alone does not say which happened.
        if (mForbidModules.contains(moduleName)) {
            LogUtils.w(moduleName + " is forbidden, " + funcName + " not called");
            return null;
        }
        BaseModule module = mModules.get(moduleName);
        if (module == null) {
            LogUtils.w("module " + moduleName + " not found, " + funcName + " not called");
            return null;
        }
        // The cast doesn't copy the map: the module gets the caller's map under a looser type.
        return module.callFunc(funcName, (Map<String, Object>) params);
    }

    private Map<String, String> configToMap(String config) {
        Map<String, String> map = new HashMap<>();
        // Null or empty text gives an empty map, never null.
        if (!TextUtils.isEmpty(config)) {
            JSONObject json = JsonUtils.parseObject(config);
            for (Map.Entry<String, Object> entry : json.entrySet()) {
                // Only the top level is flattened, each value going through StringUtil.toString.
                map.put(entry.getKey(), StringUtil.toString(entry.getValue()));
            }
        }
        return map;
    }

    //region LifeCircle
    public void onStart() {
        // Like every forwarder below, this runs in registration order, config_sdk first, and
        // ignores the forbid and init sets.
        for (BaseModule module : mModules.values()) {
            module.onStart();
        }
    }

    public void onCreate(Bundle savedInstanceState) {
        for (BaseModule module : mModules.values()) {
            module.onCreate(savedInstanceState);
        }
    }

    public void onResume() {
        for (BaseModule module : mModules.values()) {
            module.onResume();
        }
    }

    public void onPause() {
        for (BaseModule module : mModules.values()) {
            module.onPause();
        }
    }

    public void onStop() {
        for (BaseModule module : mModules.values()) {
            module.onStop();
        }
    }

    public void onRestart() {
        for (BaseModule module : mModules.values()) {
            module.onRestart();
        }
    }

    public void onNewIntent(Intent intent) {
        for (BaseModule module : mModules.values()) {
            module.onNewIntent(intent);
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        for (BaseModule module : mModules.values()) {
            module.onActivityResult(requestCode, resultCode, data);
        }
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        for (BaseModule module : mModules.values()) {
            module.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    public void onSaveInstanceState(Bundle outState) {
        for (BaseModule module : mModules.values()) {
            module.onSaveInstanceState(outState);
        }
    }

    public void onConfigurationChanged(Configuration newConfig) {
        for (BaseModule module : mModules.values()) {
            module.onConfigurationChanged(newConfig);
        }
    }

    public void dispatchTouchEvent(MotionEvent event) {
        for (BaseModule module : mModules.values()) {
            module.dispatchTouchEvent(event);
        }
    }

    // PlatformModule.onDestroy ends the process, so modules after it get no onDestroy.
    public void onDestroy() {
        // Nothing is removed from the registry here; it is rebuilt only by the next
        // attachBaseContext.
        for (BaseModule module : mModules.values()) {
            module.onDestroy();
        }
    }
    //endregion
}
