/*
 * Static entry point that a host app calls; every method forwards to the OneSDKHandler singleton.
 * The call family routes a module name, function name and argument map to that handler and logs
 * before and after. callInt, callBool, callFloat and callString coerce the untyped result into a
 * fixed type and fall back to 0, false, 0 or the empty string. The nested lifecycle class relays
 * the host activity's callbacks, so each must be called from the matching activity method.
 */
package com.talrovio.onesdk.openapi;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.MotionEvent;

import com.talrovio.android.framework.common.util.LogUtils;
import com.talrovio.android.framework.os;

import java.util.Map;

public class OneSDK {

    public static final void resetActivity(Activity activity) {
        OneSDKHandler.getInstance().resetActivity(activity);
    }

    /**
     * 初始化OneSDK实例，需要在主界面(MainActivity)中调用
     * Initialize the OneSDK instance. This method should be invoked in the main activity (MainActivity)
     */
    public static final void init(Activity activity, OnOneSDKListener listener) {
        // Same as the three-argument init with a null info map.
        OneSDKHandler.getInstance().init(activity, null, listener);
    }

    /**
     * infoMap is passed to the handler as given; no keys are read from it here.
     */
    public static final void init(Activity activity, Map<String, Object> infoMap, OnOneSDKListener listener) {
        OneSDKHandler.getInstance().init(activity, infoMap, listener);
    }

    public static void openSplash(Activity activity) {
        OneSDKHandler.getInstance().openSplash(activity);
    }

    public static void closeSplash() {
        // closeSplash always closes at once (delay 0); dismissSplash lets the caller choose the delay.
        OneSDKHandler.getInstance().closeSplash(0);
    }

    public static void dismissSplash(int delayTime) {
        OneSDKHandler.getInstance().closeSplash(delayTime);
    }

    /**
     * @param moduleName module name
     * @param funcName   function name
     * @param args       params
     */

    public static final void call(String moduleName, String funcName, Map<String, ? extends Object> args) {
        // Module and function names are logged at info level, the argument map at debug level.
        LogUtils.i(String.format("call moduleName: %1$s  funcName: %2$s", moduleName, funcName));
        LogUtils.d(String.format("params: %1$s", args));
        // The handler's return value is dropped here; use callObject or a typed variant to read
        // it.
        OneSDKHandler.getInstance().call(moduleName, funcName, args);
    }

    /**
     * @param moduleName module name
     * @param funcName   function name
     * @param args       params
     * @return int
     */
    public static final int callInt(String moduleName, String funcName, Map<String, ? extends Object> args) {
        LogUtils.i(String.format("callInt moduleName: %1$s  funcName: %2$s", moduleName, funcName));
        LogUtils.d(String.format("params: %1$s", args));
        int result;
        // An Integer is unboxed and null gives 0. Anything else is parsed from toString, so a
        // String "42" or a Long 42 yields 42, while "4.2" or a value beyond int range throws, is
        // logged and gives 0.
        Object resultObject = OneSDKHandler.getInstance().call(moduleName, funcName, args);
        if (resultObject != null && resultObject instanceof Integer) {
            result = (int) resultObject;
        } else if (resultObject == null) {
            LogUtils.w("call result is null");
            result = 0;
        } else {
            try {
                result = Integer.parseInt(resultObject.toString());
            } catch (Exception e) {
                LogUtils.w(e.toString());
                result = 0;
            }
        }
        // Logs the final value, so a fallback 0 shows in the debug log next to the earlier
        // warning.
        LogUtils.d(String.format("callInt moduleName: %1$s  funcName: %2$s%nresult: %3$s", moduleName, funcName, result));
        return result;
    }

    /**
     * @param moduleName module name
     * @param funcName   function name
     * @param args       params
     * @return boolean
     */
    public static final boolean callBool(String moduleName, String funcName, Map<String, ? extends Object> args) {
        LogUtils.i(String.format("callBool moduleName: %1$s  funcName: %2$s", moduleName, funcName));
        LogUtils.d(String.format("params: %1$s", args));
        boolean result = false;
        Object resultObject = OneSDKHandler.getInstance().call(moduleName, funcName, args);
        // Unlike callInt, nothing is parsed here: a String "true" is not a Boolean, so it logs a
        // warning and returns false.
        if (resultObject != null) {
            if (resultObject instanceof Boolean) {
                result = (boolean) resultObject;
            } else {
                LogUtils.w("func return not Boolean please check call method type");
            }
        } else {
            LogUtils.w("call result is null");
        }
        LogUtils.d(String.format("callBool moduleName: %1$s  funcName: %2$s%nresult: %3$s", moduleName, funcName, result));
        return result;
    }

    /**
     * @param moduleName module name
     * @param funcName   function name
     * @param args       params
     * @return float
     */
    public static final float callFloat(String moduleName, String funcName, Map<String, ? extends Object> args) {
        LogUtils.i(String.format("callFloat moduleName: %1$s  funcName: %2$s", moduleName, funcName));
        LogUtils.d(String.format("params: %1$s", args));
        float result = 0;
        Object resultObject = OneSDKHandler.getInstance().call(moduleName, funcName, args);
        if (resultObject != null) {
            // Only an exact Float passes; a Double 1.5 or an Integer 2 fails the check, and the
            // method returns 0.
            if (resultObject instanceof Float) {
                result = (Float) resultObject;
            } else {
                LogUtils.w("func return not Float please check call method type");
            }
        } else {
            LogUtils.w("call result is null");
        }
        LogUtils.d(String.format("callFloat moduleName: %1$s  funcName: %2$s%nresult: %3$s", moduleName, funcName, result));
        return result;
    }

    /**
     * @param moduleName module name
     * @param funcName   function name
     * @param args       params
     * @return string
     */
    public static final String callString(String moduleName, String funcName, Map<String, ? extends Object> args) {
        LogUtils.i(String.format("callString moduleName: %1$s  funcName: %2$s", moduleName, funcName));
        LogUtils.d(String.format("params: %1$s", args));
        String result = "";
        Object resultObject = OneSDKHandler.getInstance().call(moduleName, funcName, args);
        if (resultObject != null) {
            // A non-String result such as Integer 7 is not converted with toString; the method
            // returns the empty string rather than "7".
            if (resultObject instanceof String) {
                result = (String) resultObject;
            } else {
                LogUtils.w("func return not String please check call method type");
            }
        } else {
            LogUtils.w("call result is null");
        }
        LogUtils.d(String.format("callString moduleName: %1$s  funcName: %2$s%nresult: %3$s", moduleName, funcName, result));
        return result;
    }


    /**
     * @param moduleName module name
     * @param funcName   function name
     * @param args       params
     * @return object
     */
    public static final Object callObject(String moduleName, String funcName, Map<String, ? extends Object> args) {
        LogUtils.i(String.format("callObject moduleName: %1$s  funcName: %2$s", moduleName, funcName));
        LogUtils.d(String.format("params: %1$s", args));
        // Returns the raw result, including null, with no type check; the caller must cast it.
        Object resultObject = OneSDKHandler.getInstance().call(moduleName, funcName, args);
        LogUtils.d(String.format("callString moduleName: %1$s  funcName: %2$s%nresult: %3$s", moduleName, funcName, resultObject));
        return resultObject;
    }

    /**
     * 禁用某个模块功能
     *
     * @param moduleName 模块名
     */
    public static final void forbidModule(String moduleName) {
        // Only forwards the module name; how a forbidden module is skipped is decided by the
        // handler.
        OneSDKHandler.getInstance().forbidModule(moduleName);
    }

    /**
     * 开启或关闭日志输出
     *
     * @param debug 是否打开日志
     */
    public static final void openLog(boolean debug) {
        os.Ext.setDebug(debug);
    }

    /**
     * 是否显示绑定码
     */
    public static boolean showMigrateCode(){
        return OneSDKHandler.getInstance().showMigrateCode();
    }

    /**
     * 生成绑定码
     */
    public static void createMigrateCode() {
        OneSDKHandler.getInstance().createMigrateCode();
    }

    /**
     * 生命周期
     * 需要在生命周期的代理中调用
     */
    public static final class lifecycle {
        /**
         * Each method here forwards one activity callback unchanged to the handler. None of them
         * checks whether init ran first, so ordering against init is left to the handler.
         */
        public static final void onStart() {
            OneSDKHandler.getInstance().onStart();
        }

        /**
         * savedInstanceState is passed as received, and Android gives null on a first launch.
         */
        public static final void onCreate(Bundle savedInstanceState) {//根据情况调用
            OneSDKHandler.getInstance().onCreate(savedInstanceState);
        }

        public static final void onResume() {
            OneSDKHandler.getInstance().onResume();
        }

        public static final void onPause() {
            OneSDKHandler.getInstance().onPause();
        }

        public static final void onStop() {
            OneSDKHandler.getInstance().onStop();
        }

        public static final void onRestart() {
            OneSDKHandler.getInstance().onRestart();
        }

        public static final void onNewIntent(Intent intent) {
            OneSDKHandler.getInstance().onNewIntent(intent);
        }

        /**
         * Request and result codes pass through untouched, so a module that started an activity
         * for a result can match its own requestCode.
         */
        public static final void onActivityResult(int requestCode, int resultCode, Intent data) {
            OneSDKHandler.getInstance().onActivityResult(requestCode, resultCode, data);
        }

        /**
         * The arrays are passed as received from Android, so grantResults lines up index by index
         * with permissions.
         */
        public static final void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            OneSDKHandler.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
        }

        public static final void onSaveInstanceState(Bundle outState) {
            OneSDKHandler.getInstance().onSaveInstanceState(outState);
        }

        public static final void onConfigurationChanged(Configuration newConfig) {
            OneSDKHandler.getInstance().onConfigurationChanged(newConfig);
        }

        /**
         * Only forwards the event; this returns void, so it has no effect on the return value of
         * the host's own dispatchTouchEvent.
         */
        public static final void dispatchTouchEvent(MotionEvent ev) {
            OneSDKHandler.getInstance().dispatchTouchEvent(ev);
        }


        public static final void onDestroy() {
            OneSDKHandler.getInstance().onDestroy();
        }
    }
}
