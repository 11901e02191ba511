/*
 * Process-wide singleton that sits between the host game and the SDK's module layer. Host
 * application hooks and activity lifecycle callbacks are forwarded to ModuleManager, and each
 * activity callback is also reported to an optional self-check object. init validates the
 * activity, listener and server URL, shows a timed splash, and sends a remote config request at
 * the same time. When the splash finishes, the privacy protocol is shown if needed, then
 * PlatformModule and ModuleManager are initialised in that order. Module results return through
 * one OnModuleListener to the host's OnOneSDKListener, and config values land in fields that the
 * getters read later.
 */
package com.talrovio.onesdk.openapi;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;

import com.talrovio.android.framework.JsonUtils;
import com.talrovio.android.framework.common.util.DeviceUtil;
import com.talrovio.android.framework.common.util.LogUtils;
import com.talrovio.android.framework.common.util.SPUtils;
import com.talrovio.android.framework.os;
import com.talrovio.onesdk.base.ModuleManager;
import com.talrovio.onesdk.config.ConfigHandler;
import com.talrovio.onesdk.http.BaseParamsBuilder;
import com.talrovio.onesdk.http.HttpBackListener;
import com.talrovio.onesdk.http.OSHttpManager;
import com.talrovio.onesdk.http.request.ReqConfigParams;
import com.talrovio.onesdk.http.response.RespDTO;
import com.talrovio.onesdk.http.response.bean.OSConfigBean;
import com.talrovio.onesdk.migrate.MigrateHandler;
import com.talrovio.onesdk.platform.PlatformCallback;
import com.talrovio.onesdk.platform.PlatformListener;
import com.talrovio.onesdk.platform.PlatformModule;
import com.talrovio.onesdk.platform.internal.PlatformData;
import com.talrovio.onesdk.utils.BcoreData;
import com.talrovio.onesdk.utils.CommonUtils;
import com.talrovio.onesdk.utils.LanguageUtil;
import com.talrovio.onesdk.utils.OsClassUtils;
import com.talrovio.onesdk.view.dialog.AccountTransDialog;
import com.talrovio.onesdk.view.splash.SplashManager;
import com.talrovio.onesdk.wrapper.OnModuleListener;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

public class OneSDKHandler {

    /**
     * volatile is needed for the double-checked locking in getInstance, so another thread never
     * sees a partly constructed instance.
     */
    private static volatile OneSDKHandler mInstance = null;
    private SplashManager splashManager;
    /**
     * Holds the object returned by SelfCheckTool.getInstance through reflection. It stays null
     * when the check tool is off or the class can't be loaded, and then check() does nothing.
     */
    private Object mSelfCheckTool;
    /**
     * Becomes true only when the config response has map_model 2; showMigrateCode reads it.
     */
    private boolean isShow;
    /**
     * Privacy version the player has accepted. initParam reloads it from the "ONESDK_EXPIRED"
     * preferences key "pp_v", defaulting to 0, so the initial 1 holds only until init runs.
     */
    private int mCurPPVer = 1;
    /**
     * Latest privacy version from the server config; it keeps 1 until a successful response
     * arrives.
     */
    private int mPpVersion = 1;
    private String mPpUpgradeH5;
    private String mPpIntro;
    private int mScreenOri;

    private OneSDKHandler() {}

    public static OneSDKHandler getInstance() {
        // The outer check avoids locking once the instance exists. The inner check stops two
        // threads that both saw null from each creating one.
        if (mInstance == null) {
            synchronized (OneSDKHandler.class) {
                if (mInstance == null) {
                    mInstance = new OneSDKHandler();
                }
            }
        }
        return mInstance;
    }

    public void attachBaseContext(Application application, Context base) {
        // os.Ext is set up before the modules receive the base context.
        os.Ext.init(application, base);
        ModuleManager.getInstance().attachBaseContext(application, base);
    }

    public void appOnCreate(Context application) {
        // Modules run their own appOnCreate before the current language is pushed to the
        // config_sdk module.
        ModuleManager.getInstance().appOnCreate(application);
        Map<String, Object> param = new HashMap<>();
        param.put("language_key", LanguageUtil.getInstance().getLanguage());
        OneSDK.call("config_sdk", "setLanguage", param);
    }

    public void resetActivity(Activity activity) {
        ModuleManager.getInstance().resetActivity(activity);
        // Re-applies the stored language to the activity that init and the modules now work
        // against.
        LanguageUtil.getInstance().changeLocalLanguage(activity, null);
    }

    /**
     * Created in init and used by both branches of openSplash.
     */
    private SplashManager.OnSplashFinishListener onSplashFinishListener;

    private OnOneSDKListener mOneSDKListener;

    public void init(final Activity activity, final Map<String, Object> params, final OnOneSDKListener listener) {

        LogUtils.i("OneSDK START INIT");
        // Reports the start of SDK initialisation.
        BcoreData.eventReport(3, "SDK初始化开始", 3001, "1");

        //初始化信息处理
        if (!initParam(activity, listener)) {
            // initParam returns false for a null activity or an empty server_url. The host hears
            // of this only through PlatformCallback with code -1, and no splash or config request
            // follows.
            PlatformCallback.getInstance().initResult("初始化失败，osdk_config.json 配置文件内 " +
                "server_url 错误, 请下载更新配置文件", -1);
            return;
        }
        // 初始化自检工具
        if (PlatformModule.getInstance().isOpenCheckTool()) {
            // The self-check tool is opt-in through PlatformModule; when it is off, mSelfCheckTool
            // stays null.
            LogUtils.d("初始化自检工具");
            initSelfCheckTool(activity);
        }

        // Runs when the timed splash ends. The chain is protocol dialog (only if needed), then
        // platform init, then module init. Module init is passed mModuleListener, so module
        // results reach the host.
        onSplashFinishListener = new SplashManager.OnSplashFinishListener() {
            @Override
            public void finish() {

                BcoreData.eventReport(3, "打开隐私弹窗", 3004);

                // Any value other than 2 shows the protocol dialog first; 2 is treated as already
                // accepted and goes straight to platform init.
                if (2 != PlatformModule.getInstance().hasProtocol(null)) {
                    PlatformModule.getInstance().openProtocol(activity, new PlatformListener.protocolCallBack() {
                        @Override
                        public void finish() {
                            PlatformModule.getInstance().init(activity, new PlatformListener.initCallBack() {
                                @Override
                                public void finish() {
                                    ModuleManager.getInstance().init(activity, false, mModuleListener);
                                }
                            });
                        }
                    });
                } else {   // 已经接受协议，走原来的SDK
                    PlatformModule.getInstance().init(activity, new PlatformListener.initCallBack() {
                        @Override
                        public void finish() {
                            ModuleManager.getInstance().init(activity, false, mModuleListener);
                        }
                    });
                }
                // Clearing the manager means a later openSplash builds a new one instead of
                // reusing this finished splash.
                if (splashManager != null) {
                    splashManager.destory();
                    splashManager = null;
                }
            }

        };

        // needTiming true is what attaches onSplashFinishListener. The config request below does
        // not wait for the splash to finish.
        openSplash(activity, true);

        // 连接网络, 获取配置, 启动H5或者内置控件
        getHttpConfig(activity);
    }

    /**
     * The order matters: a null activity returns false before resetActivity. A null listener
     * throws instead of returning false. The module listener is registered before the URL check,
     * so it is set even when init fails on server_url.
     */
    private boolean initParam(Activity activity, OnOneSDKListener listener) {
        if (activity == null) {
            LogUtils.e("activity is null, please check!");
            return false;
        }
        resetActivity(activity);

        if (listener == null) {
            throw new NullPointerException("OneSDKListener is null");
        }
        mOneSDKListener = listener;
        ModuleManager.getInstance().setModuleListener(mModuleListener);

        DeviceUtil.getUA(activity);

        if (!setURL()) {
            return false;
        }

        // Captures the orientation at init time for getScreenOri, then loads the accepted privacy
        // version from preferences.
        mScreenOri = activity.getResources().getConfiguration().orientation;
        // 协议版本缓存

        mCurPPVer = SPUtils.getInstance("ONESDK_EXPIRED").getInt("pp_v", 0);
        return true;
    }

    /**
     * Single listener for every module. It relays the module name, function and result string
     * unchanged to the host, or only logs an error when the host listener isn't set yet.
     */
    private OnModuleListener mModuleListener = new OnModuleListener() {
        // 模块内消息 -- 透传
        @Override
        public void onModule(String moduleName, String funcName, String result) {
            if (mOneSDKListener != null) {
                LogUtils.d("callback SDKListener moduleName: " + moduleName + ", funcName："
                        + funcName + "\n result: " + result);
                mOneSDKListener.onOneSDK(moduleName, funcName, result);
            } else {
                LogUtils.e("SDKListener is null, callback invalid");
            }
        }
    };

    private boolean setURL() {
        String url = ConfigHandler.getInstance().getConfigInfo("server_url", "");
        if (!TextUtils.isEmpty(url)) {
            BaseParamsBuilder.setURL(JsonUtils.parseObject(url, String[].class));
        } else {
            return false;
        }
        return true;
    }

    // SDK调用，请求网络数据，获取动态配置
    private void getHttpConfig(final Activity activity) {
        // Builds the config request from the accepted privacy version and the device, signs it,
        // and applies the response to platform data and to this object's fields.
        BcoreData.eventReport(2, "SDK发起请求配置", 2001);
        ReqConfigParams params = new ReqConfigParams();
        params.pp_v = String.valueOf(mCurPPVer);

        // With no stored version (0), the request sends pp_v "0" and need_pp "true". With a stored
        // 3, it sends pp_v "3" and need_pp "false".
        if (mCurPPVer > 0) {
            params.need_pp = "false";
        } else {
            params.need_pp = "true";
        }

        params.setDevice(activity);
        // Signing comes after all fields are set, including the device info from setDevice.
        params.setSign();
        OSHttpManager.getInstance().sendGet(params, new HttpBackListener<RespDTO<OSConfigBean>>() {

            @Override
            public void onResult(RespDTO<OSConfigBean> data) {
                // Only code 200 is applied; any other code just reports event 2005. onError and
                // onFinish are empty, so a failed request leaves every field at its earlier value.
                if (data.code == 200) {
                    BcoreData.eventReport(2, "SDK客户端请求成功", 2004);
                    OSConfigBean configBean = data.data;

                    // 配置用户协议，隐私协议， 儿童隐私协议
                    String license_url = configBean.getLicense_url();
                    // Empty URLs are skipped, so PlatformData keeps whatever protocol URLs it
                    // already held.
                    if (!TextUtils.isEmpty(license_url)) {
                        PlatformData.getInstance().getGameData().setLicense_url(license_url);
                    }

                    String policy_url = configBean.getPolicy_url();
                    if (!TextUtils.isEmpty(policy_url)) {
                        PlatformData.getInstance().getGameData().setPolicy_url(policy_url);
                    }

                    String children_policy_url = configBean.getChildren_policy_url();
                    if (!TextUtils.isEmpty(children_policy_url)) {
                        PlatformData.getInstance().getGameData().setChild_url(children_policy_url);
                    }
                    // pp_intro and pp_v are overwritten even when absent, while pp_upgrade_h5
                    // replaces the field only when non-empty.
                    mPpIntro = configBean.getPp_intro();
                    mPpVersion = configBean.getPp_v();
                    String pp_upgrade_h5 = configBean.getPp_upgrade_h5();
                    if (!TextUtils.isEmpty(pp_upgrade_h5)) {
                        mPpUpgradeH5 = pp_upgrade_h5;
                    }

                    //对绑定邀请码的解析, 展示H5协议
                    int mapModel = configBean.getMap_model();
                    int expired = configBean.getExpired();
                    CommonUtils.getInstance().setExpired(expired);
                    // map_model 1 opens the H5 dialog with the config URL. map_model 2 only sets
                    // isShow for showMigrateCode. Other values do nothing.
                    if (mapModel == 1) {
                        openH5View(configBean.getUrl(), activity);
                    } else if (mapModel == 2) {
                        isShow = true;
                        // 暂时静默处理，不弹出
                    }

                    /*
                        有客户端可以设置SPLASH
                     */
                    String upgrade = configBean.getUpgrade();
                    // A non-empty upgrade string is cached as splash info for later launches.
                    if (!TextUtils.isEmpty(upgrade)) {
                        ConfigHandler.getInstance().setCacheSplashInfo(upgrade, activity);
                    }

                } else {
                    BcoreData.eventReport(2, "SDK客户端请求失败", 2005);
                }
            }

            @Override
            public void onError(RespDTO error) {
            }

            @Override
            public void onFinish() {
            }
        });

    }

    /**
     * Public entry without timing, so a newly built manager gets no finish listener.
     */
    public void openSplash(Activity activity) {
        openSplash(activity, false);
    }

    private void openSplash(final Activity activity, boolean needTiming) {
        // With no manager, one is built, and the finish listener is attached only for the timed
        // variant. With an existing manager that has no splash view, the finish chain runs right
        // away. Otherwise the listener is attached to the shown splash.
        if (null == splashManager) {
            splashManager = new SplashManager.Builder()
                    .withActivity(activity)
                    .setNeedTiming(needTiming)
                    .setSplashFinishListener(needTiming ? onSplashFinishListener : null);
        } else {
            if (splashManager.isNullSplashView()) {
                onSplashFinishListener.finish();
            } else {
                splashManager.setOnSplashListener(onSplashFinishListener);
            }
        }
    }


    /**
     * Does nothing when no splash manager exists, for example after the timed splash has finished
     * and been destroyed.
     */
    public void closeSplash(int delayTime) {
        if (splashManager != null) {
            splashManager.closeSplash(delayTime);
        }
    }

    private void initSelfCheckTool(Activity activity) {
        try {
            // Loaded by name. If the class or getInstance is absent, the exception is printed and
            // mSelfCheckTool stays null, so every later check() call skips reporting.
            Class<?> selfCheckTool = Class.forName("com.talrovio.onesdk.mubao.utils.selfcheck.SelfCheckTool");
            Method method = selfCheckTool.getMethod("getInstance");
            Map<String, Object> params = new HashMap<>();
            params.put("osdk_conf_id", ConfigHandler.getInstance().getConfigInfo("osdk_conf_id", ""));
            params.put("activity", activity);
            // getInstance is called on the Class object; for a static method, Method.invoke
            // ignores that receiver.
            mSelfCheckTool = method.invoke(selfCheckTool);

            // The tool's init gets the configured osdk_conf_id and the activity.
            OsClassUtils.invoke(mSelfCheckTool, "check_sdk", "init", params);

        } catch (ClassNotFoundException | NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
    }

    /**
     * The URL reaches the dialog through its arguments Bundle under the key "url".
     */
    private void openH5View(String url, Activity activity) {
        Bundle bundle = new Bundle();
        bundle.putString("url", url);
        AccountTransDialog accountTransDialog = new AccountTransDialog();
        accountTransDialog.setArguments(bundle);
        accountTransDialog.show(activity, accountTransDialog, "accountTransDialog");
    }


    public boolean showMigrateCode() {
        return isShow;
    }

    public void createMigrateCode() {
        // Bind-code results come back to the host through mModuleListener like any module result.
        MigrateHandler.getInstance().generateBindCode(mModuleListener);
    }


    /**
     * Returns null without forwarding when moduleName or funcName is empty. Otherwise it copies
     * params into a new HashMap, so a null or read-only caller map works and check can add keys.
     * When the check tool is active, modules also receive moduleName and funcName in their params.
     */
    public Object call(String moduleName, String funcName, Map<String, ?> params) {
        if (TextUtils.isEmpty(moduleName)) {
            LogUtils.w("invoke moduleName is empty, please check!");
            return null;
        }

        if (TextUtils.isEmpty(funcName)) {
            LogUtils.w(moduleName + "invoke funcName is empty, please check!");
            return null;
        }

        Map<String, Object> mParams = new HashMap<>();
        if (params != null && !params.isEmpty()) {
            for (Map.Entry<String, ?> param : params.entrySet()) {
                mParams.put(param.getKey(), param.getValue());
            }
        }
        check(moduleName, funcName, mParams);
        return ModuleManager.getInstance().call(moduleName, funcName, mParams);
    }

    /**
     * A null map is replaced with a new one, which is what the lifecycle callers pass. Nothing is
     * reported when mSelfCheckTool is null.
     */
    private void check(String moduleName, String funcName, Map<String, Object> mParams) {
        if (mSelfCheckTool != null) {
            Map<String, Object> param = mParams;
            if (param == null) {
                param = new HashMap<>();
            }
            param.put("moduleName", moduleName);
            param.put("funcName", funcName);
            OsClassUtils.invoke(mSelfCheckTool, "check_sdk", "check", param);
        }
    }

    public void forbidModule(String moduleName) {
        ModuleManager.getInstance().setModuleForbid(moduleName);
    }

    //region LifeCircle

    public void onStart() {
        ModuleManager.getInstance().onStart();
        // Lifecycle callbacks are forwarded to the modules first and reported to the check tool
        // after.
        check("platform_sdk", "onStart", null);
    }

    public void onCreate(Bundle savedInstanceState) {
        ModuleManager.getInstance().onCreate(savedInstanceState);
        check("platform_sdk", "onCreate", null);
    }

    public void onResume() {
        // Only a timed splash is paused and resumed along with the activity.
        if (splashManager != null && splashManager.getSplashType() == SplashManager.TYPE_TIMING) {
            splashManager.onResume();
        }

        ModuleManager.getInstance().onResume();
        check("platform_sdk", "onResume", null);
    }

    public void onPause() {
        if (splashManager != null && splashManager.getSplashType() == SplashManager.TYPE_TIMING) {
            splashManager.onPause();
        }

        ModuleManager.getInstance().onPause();
        check("platform_sdk", "onPause", null);
    }

    public void onStop() {
        ModuleManager.getInstance().onStop();
        check("platform_sdk", "onStop", null);
    }

    public void onRestart() {
        ModuleManager.getInstance().onRestart();
        check("platform_sdk", "onRestart", null);
    }

    public void onNewIntent(Intent intent) {
        ModuleManager.getInstance().onNewIntent(intent);
        check("platform_sdk", "onNewIntent", null);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        ModuleManager.getInstance().onActivityResult(requestCode, resultCode, data);
        check("platform_sdk", "onActivityResult", null);
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        ModuleManager.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
        check("platform_sdk", "onRequestPermissionsResult", null);
    }

    public void onSaveInstanceState(Bundle outState) {
        ModuleManager.getInstance().onSaveInstanceState(outState);
        check("platform_sdk", "onSaveInstanceState", null);
    }

    public void onConfigurationChanged(Configuration config) {
        ModuleManager.getInstance().onConfigurationChanged(config);
        check("platform_sdk", "onConfigurationChanged", null);
    }

    public void dispatchTouchEvent(MotionEvent event) {
        ModuleManager.getInstance().dispatchTouchEvent(event);
        check("platform_sdk", "dispatchTouchEvent", null);
    }

    public void onDestroy() {
        // Unlike the other callbacks, onDestroy is reported before the modules are destroyed.
        check("platform_sdk", "onDestroy", null);
        ModuleManager.getInstance().onDestroy();
    }
    //endregion


    // 返回初始化时记录的屏幕方向
    public int getScreenOri() {
        return mScreenOri;
    }

    // 返回web最新一版ppversion
    public int getPpVersion() {
        return mPpVersion;
    }

    // 返回当前游戏隐私弹窗版本
    public int getmCurPPVer() {
        return mCurPPVer;
    }

    // 隐私协议版本更新
    public String getmPpUpgradeH5() {
        return mPpUpgradeH5;
    }

    /**
     * The regex "\\\\" matches one literal backslash, so every backslash is removed, for example
     * a\"b becomes a"b. The stripped text is stored back into mPpIntro. A null or empty intro
     * returns "".
     */
    public String getPpIntro() {
        try {
            if (!TextUtils.isEmpty(mPpIntro)) {
                mPpIntro = mPpIntro.replaceAll("\\\\", "");
                return mPpIntro;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

}
