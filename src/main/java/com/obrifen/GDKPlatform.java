/*
 * Connects a game engine's script layer to the OneSDK library. The game calls the static call
 * methods with a module, a function and a Base64 string of URL-encoded JSON, which str2Map turns
 * into a parameter map for OneSDK. Results come back through one shared listener. Depending on
 * which engine classes loaded when this class was initialized, the listener either evaluates a
 * script on the Cocos GL thread or sends a Unity message. init must run first because it stores
 * the activity that callbacks and getSomething use, and the init result waits in initResult until
 * initOneSdk marks the game ready.
 */
package com.obrifen;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.MotionEvent;

import com.talrovio.onesdk.openapi.OnOneSDKListener;
import com.talrovio.onesdk.openapi.OneSDK;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Method;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class GDKPlatform {
    public static String TAG = "GDKPlatform";
    public static String VERSION = "1.8.4.0";
    /**
     * Engine classes are reached only through reflection, so neither engine is a compile-time
     * dependency of this class.
     */
    public static String COCOS2DX_JS_BRIDGE_CLASS = "org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge";
    public static String COCO2DX_ACTIVITY_CLASS = "org.cocos2dx.lib.Cocos2dxActivity";
    public static String UNITY_ACTIVITY_CLASS = "com.unity3d.player.UnityPlayerActivity";
    public static String UNITY_PLAYER_CLASS = "com.unity3d.player.UnityPlayer";

    /**
     * Target object and method for UnitySendMessage; both stay empty strings until setUnityObject
     * is called.
     */
    public static String unityObj = "";
    public static String unityMethod = "";
    /**
     * Set by init; callbacks, initOneSdk and getSomething dereference it, so they need init to
     * have run.
     */
    public static Activity mAct;
    public static boolean isOpenLog = false;
    /**
     * While false, the listener stores the platform_sdk init result instead of forwarding it;
     * initOneSdk sets it to true.
     */
    public static boolean gameReady = false;
    /**
     * Latest raw init result from OneSDK; initOneSdk clears it before retrying a failed init.
     */
    public static String initResult = "";

    /*------------------------------------------------------------*/
    // Engine detection

    private static boolean hasCls(String cls) {
        // Returns true when the named class can be loaded, and false (after logging) when it
        // cannot.
        try {
            Class.forName(cls);
            return true;
        } catch (ClassNotFoundException e) {
            loge(e.toString());
            return false;
        }
    }

    /**
     * Both flags are computed once, when the class is initialized. Callbacks test only isCreator,
     * so when it is false every callback takes the Unity path whatever isUnity holds.
     */
    static final boolean isCreator = hasCls(COCO2DX_ACTIVITY_CLASS);
    static final boolean isUnity = hasCls(UNITY_ACTIVITY_CLASS);
    /*------------------------------------------------------------*/


    // 回调给cocos2dx的结果，处理一下
    private static void callbackForCreator(Activity activity, String module, String function, String result) {
        if (null == result)
            result = "";
        try {
            // Base64.DEFAULT wraps output every 76 characters and adds a trailing newline, so
            // whitespace is stripped to keep the value on one line. For example, a 60-byte result
            // encodes to 80 characters split as 76 plus 4; the replace joins them into a single
            // 80-character string.
            if (!TextUtils.isEmpty(result)) {
                result = base64Encode(result);
                if (result.contains("\n")) {
                    result = result.replaceAll("[\\s\t\n\r]", "");
                }
            }
            // The inner format puts the encoded result into a backtick literal assigned to
            // window.__sdk_result__. The outer format fills module and function into the
            // window._onSdkEvent call that receives that value.
            final String script = String.format(String.format("window.__sdk_result__ = `%s`\n", result.trim())
                    + "window._onSdkEvent(\"%s\", \"%s\", window.__sdk_result__)", module, function);
            // The script is evaluated through runOnGLThread on the activity. Any reflection
            // failure is printed, and that callback never reaches the game.
            ClassLoader cl = activity.getClassLoader();
            Method runOnGLThread = activity.getClass().getMethod("runOnGLThread", Runnable.class);
            final Class<?> cocos2dxBridgeClazz = cl.loadClass(COCOS2DX_JS_BRIDGE_CLASS);
            final Method evalMethod = cocos2dxBridgeClazz.getMethod("evalString", String.class);
            runOnGLThread.invoke(activity, new Thread() {
                @Override
                public void run() {
                    try {
                        evalMethod.invoke(cocos2dxBridgeClazz, script);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 回调给unity的结果，处理一下
    private static void callbackForUnity(Activity activity, String module, String function, String result) {
        loge("unity callback moduleName:" + module + "; funcName:" + function + "; result:" + result);

        if (null == result)
            result = "";
        try {
            if (!TextUtils.isEmpty(result)) {

                // For Unity the payload is a JSON object of module, function and result,
                // URL-encoded as UTF-8 and then Base64-encoded, so the game reverses those steps
                // in that order. An empty result skips this wrapping, and an empty string is sent.
                JSONObject json = new JSONObject();
                json.putOpt("module", module);
                json.putOpt("function", function);
                json.putOpt("result", result);
                result = base64Encode(URLEncoder.encode(json.toString(), "UTF-8"));
                if (result.contains("\n")) {
                    result = result.replaceAll("[\\s\t\n\r]", "");
                }
            }
            ClassLoader cl = activity.getClassLoader();
            final Class<?> cls = cl.loadClass(UNITY_PLAYER_CLASS);
            Method method = cls.getMethod("UnitySendMessage", String.class, String.class, String.class);
            loge("send to unity:" + result);
            // If setUnityObject was never called, the message goes to an empty object and method
            // name.
            method.invoke(cls, unityObj, unityMethod, result);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    static final OnOneSDKListener mOneSDKListener = new OnOneSDKListener() {
        @Override
        public void onOneSDK(String moduleName, String funcName, String result) {
            loge("OneSDK callback => moduleName:" + moduleName + "; funcName:" + funcName + "; result:" + result);
            // The platform_sdk init result first triggers an ad_open track event and is stored. It
            // is forwarded now only if initOneSdk has already run; every other event is forwarded
            // at once.
            if ("platform_sdk".equals(moduleName) && "init".equals(funcName)) {
                Map<String, Object> data = new HashMap<>();
                data.put("event_id", "ad_open");
                OneSDK.call("ad_sdk", "track", data);

                initResult = result;
                if (!gameReady) {
                    return;
                }
            }
            if (isCreator) {
                callbackForCreator(mAct, moduleName, funcName, result);
            } else {
                callbackForUnity(mAct, moduleName, funcName, result);
            }
        }
    };

    /**
     * 初始化SDK接口
     * @param act
     * 注意: 初始化必须放在主入口的onCreate方法中
     */
    public static void init(Activity act, Bundle savedInstanceState){
        init(act);
    }

    /**
     * Sequence: store the activity, report the launch, open the splash, then start OneSDK with the
     * shared listener. The init callback may arrive before or after initOneSdk, and both orders
     * are handled.
     */
    public static void init(Activity act) {
        mAct = act;

        loge(String.format("gdk-android version: %s", VERSION));
        reportAppLaunch();
        openSplash(mAct);

        OneSDK.init(mAct, mOneSDKListener);
    }

    public static void reportAppLaunch() {
        //通知一下game_id情况
        int gameId = OneSDK.callInt("config_sdk", "getGameId", null);
        int opId = OneSDK.callInt("config_sdk", "getOpId", null);
        int channel = OneSDK.callInt("platform_sdk", "getChannel", null);

        Map<String, Object> param = new HashMap<>();
        param.put("game_id", gameId);
        param.put("op_id", opId);
        param.put("channel", channel);
        OneSDK.call("stat_sdk", "updateBaseServer", param);

        //上报app启动
        Map<String, Object> data = new HashMap<>();
        data.put("topic", "client");
        data.put("log_type", 1);//日志类型 Log_Type
        data.put("sub_type", 1001);//日志子类型 SubType
        OneSDK.call("stat_sdk", "report", data);
    }

    /**
     * 延迟初始化
     * 若之前的初始化结果失败则重新init，否则把初始化结果回调给游戏
     */
    public static void initOneSdk() {
        // gameReady is set first so any init callback arriving later is forwarded directly. An
        // empty initResult sends nothing here, because the listener will forward the result when
        // it comes. A code other than 200 triggers a retry; for example, {"code":500} clears
        // initResult and re-inits, while {"code":200} is forwarded. A missing code reads as 0 and
        // counts as a failure. Unparsable JSON leaves initFailed false, so the raw string is
        // forwarded.
        gameReady = true;

        boolean initFailed = false;
        if (!TextUtils.isEmpty(initResult)) {
            try {
                JSONObject initJson = new JSONObject(initResult);
                int code = initJson.optInt("code");
                if (code != 200) {
                    initFailed = true;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (initFailed) {
            initResult = "";
            // 初始化失败，延迟重新init
            OneSDK.init(mAct, mOneSDKListener);
        } else {
            if (!TextUtils.isEmpty(initResult)) {
                if (isCreator) {
                    callbackForCreator(mAct, "platform_sdk", "init", initResult);
                } else {
                    callbackForUnity(mAct, "platform_sdk", "init", initResult);
                }
            }
        }
    }

    /**
     * unity中请求回调时需要设置目标对象
     * @param objName
     * @param methodName
     */
    public static void setUnityObject(String objName, String methodName) {
        // Must be called before any Unity callback is expected, since callbackForUnity reads these
        // fields at send time.
        loge("setUnityObject objName:" + objName + "; methodName:" + methodName);
        unityObj = objName;
        unityMethod = methodName;
    }

    /**
     * Logs at error level, and only after openLog has enabled logging.
     */
    public static void loge(String msg) {
        if (isOpenLog){
            Log.e(TAG, msg);
        }
    }

    /**
     * 接口日志输出
     * @param debug 1: 输出日志
     */
    public static void openLog(String debug) {
        loge("openLog: " + debug);
        // Only the exact string "1" enables logging; any other value disables it. A null argument
        // throws NullPointerException at equals.
        isOpenLog = debug.equals("1");
        OneSDK.openLog(isOpenLog);
    }

    /**
     * 调用OneSDK无返回值的接口
     * @param module
     * @param function
     * @param data
     */
    public static void call(String module, String function, String data) {
        // Empty data passes null params to OneSDK. Otherwise the params come from str2Map, which
        // can also return null for input that does not parse as JSON.
        Map<String, Object> params = null;
        if (TextUtils.isEmpty(data)) {
            loge(String.format("call:%s,%s", module, function));
        } else {
            loge(String.format("call:%s,%s,%s", module, function, data));
            params = str2Map(data);
        }
        OneSDK.call(module, function, params);
    }

    /**
     * 调用OneSDK有bool类型返回值的接口
     * @param module
     * @param function
     * @param data
     */
    public static boolean callBool(String module, String function, String data) {
        // callString, callInt and callFloat below follow the same steps, differing only in log
        // prefix, OneSDK method and return type.
        Map<String, Object> params = null;
        if (TextUtils.isEmpty(data)) {
            loge(String.format("callBool:%s,%s", module, function));
        } else {
            loge(String.format("callBool:%s,%s,%s", module, function, data));
            params = str2Map(data);
        }
        return OneSDK.callBool(module, function, params);
    }

    /**
     * 调用OneSDK有字符串类型返回值的接口
     * @param module
     * @param function
     * @param data
     */
    public static String callString(String module, String function, String data) {
        Map<String, Object> params = null;
        if (TextUtils.isEmpty(data)) {
            loge(String.format("callString:%s,%s", module, function));
        } else {
            loge(String.format("callString:%s,%s,%s", module, function, data));
            params = str2Map(data);
        }
        return OneSDK.callString(module, function, params);
    }

    /**
     * 调用OneSDK有int类型返回值的接口
     * @param module
     * @param function
     * @param data
     */
    public static int callInt(String module, String function, String data) {
        Map<String, Object> params = null;
        if (TextUtils.isEmpty(data)) {
            loge(String.format("callInt:%s,%s", module, function));
        } else {
            loge(String.format("callInt:%s,%s,%s", module, function, data));
            params = str2Map(data);
        }
        return OneSDK.callInt(module, function, params);
    }

    /**
     * 调用OneSDK有float类型返回值的接口
     * @param module
     * @param function
     * @param data
     */
    public static float callFloat(String module, String function, String data) {
        Map<String, Object> params = null;
        if (TextUtils.isEmpty(data)) {
            loge(String.format("callFloat:%s,%s", module, function));
        } else {
            loge(String.format("callFloat:%s,%s,%s", module, function, data));
            params = str2Map(data);
        }
        return OneSDK.callFloat(module, function, params);
    }

    /**
     * 字符串转map
     * @param originStr
     * @return
     */
    public static Map<String, Object> str2Map(String originStr) {
        // This is the reverse of the Unity encoding: Base64 decode, then URL decode, then parse a
        // JSON object. Only top-level keys are copied, and values stay as JSONObject.get returns
        // them. For example, {"a":1,"b":{"c":2}} gives a→Integer 1 and b→JSONObject. URL decoding
        // turns a bare '+' into a space, so the JSON must be URL-encoded before Base64.
        if (TextUtils.isEmpty(originStr)) {
            return null;
        }
        loge("str2Map originStr: " + originStr);
        String deStr = base64Decode(originStr);
        loge("str2Map base64: " + deStr);

        try {
            // If decoding fails, the Base64-decoded text is parsed as it stands.
            deStr = URLDecoder.decode(deStr,"utf-8");
            loge("decode: " + deStr);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        try {
            JSONObject json = new JSONObject(deStr);
            Iterator<String> iterator = json.keys();
            Map<String, Object> map = new HashMap<String, Object>();
            while (iterator.hasNext()) {
                String key = iterator.next();
                Object value = json.get(key);
                map.put(key, value);
            }
            return map;
        } catch(JSONException e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Base64 编码
     * @param str
     * @return
     */
    public static String base64Encode(String str){//编码
        // Encodes the string with the platform default charset. The output contains line breaks,
        // which callers strip.
        return Base64.encodeToString(str.getBytes(),Base64.DEFAULT);
    }

    /**
     * Base64 解码
     * @param str
     * @return
     */
    public static String base64Decode(String str){//解码
        // Malformed Base64 throws IllegalArgumentException, which is not caught here and
        // propagates out of str2Map to the call methods.
        byte[] b =  Base64.decode(str, Base64.DEFAULT);
        return new String(b);
    }

    /**
     * This and the following lifecycle methods pass the matching activity event unchanged to
     * OneSDK.lifecycle.
     */
    public static void onStart() {
        OneSDK.lifecycle.onStart();
    }

    public static void onCreate(Bundle bundle) {
        OneSDK.lifecycle.onCreate(bundle);
    }

    public static void onResume() {
        OneSDK.lifecycle.onResume();
    }

    public static void onPause() {
        OneSDK.lifecycle.onPause();
    }

    public static void onStop() {
        OneSDK.lifecycle.onStop();
    }

    public static void onRestart() {
        OneSDK.lifecycle.onRestart();
    }

    public static void onDestroy() {
        OneSDK.lifecycle.onDestroy();
    }

    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        OneSDK.lifecycle.onActivityResult(requestCode, resultCode, data);
    }

    public static void onRequestPermissionResult(int requestCode, String[] permissions, int[] grantResults) {
        OneSDK.lifecycle.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    public static void onSaveInstanceState(Bundle outState) {
        OneSDK.lifecycle.onSaveInstanceState(outState);
    }

    public static void onNewIntent(Intent intent) {
        OneSDK.lifecycle.onNewIntent(intent);
    }

    public static void onConfigurationChanged(Configuration newConfig) {
        OneSDK.lifecycle.onConfigurationChanged(newConfig);
    }

    public static void dispatchTouchEvent (MotionEvent event) {
        OneSDK.lifecycle.dispatchTouchEvent(event);
    }

    /**
     * init calls this with the stored activity before OneSDK.init.
     */
    public static void openSplash(Activity activity) {
            OneSDK.openSplash(activity);

    }

    public static void closeSplash() {
            OneSDK.closeSplash();
    }

    public static void dismissSplash(int useTipMsg) {
    }

    public static int useDismissSplash() {
        return 0;
    }

    public static int getDebugGameId() {
        return 0;
    }

    public static int getDebugOpId() {
        return 0;
    }

    public static String getDebugInnerHttp() {
        return "";
    }

    public static int getDebugOpGroup() {
        return 0;
    }

    /**
     * Returns 0 both for a null launch intent and for a missing key, so 0 cannot be told apart
     * from an absent extra.
     */
    public static int getSomething(String key) {
        // 从启动Intent中读取int参数
        Intent intent = mAct.getIntent();
        if (intent == null) {
            loge("getSomething intent = null");
            return 0;
        }
        int ret = intent.getIntExtra(key, 0);
        loge("getSomething ret = " + ret);
        return ret;
    }
}
