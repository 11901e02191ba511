/*
 * Singleton push module that the host SDK drives through BaseModule. attachBaseContext must run
 * first, because it creates the vendor PushBase subclass named in the config and reads its push
 * key, push id and request URL. Lifecycle calls, callFunc and new intents are then forwarded to
 * that instance. init starts LocalPushManager with a listener that turns its results into JSON for
 * PushCallback, and flushes any results queued before a listener existed.
 */
package com.talrovio.module.push;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.talrovio.android.framework.JsonUtils;
import com.talrovio.android.framework.common.util.ClassUtils;
import com.talrovio.android.framework.common.util.LogUtils;
import com.talrovio.android.framework.json.JSONArray;
import com.talrovio.module.push.http.BaseParamsBuilder;
import com.talrovio.onesdk.base.BaseModule;
import com.talrovio.onesdk.base.ModuleManager;
import com.talrovio.onesdk.utils.OsClassUtils;
import com.talrovio.onesdk.utils.StringUtil;
import com.talrovio.onesdk.wrapper.OnModuleListener;
import com.talrovio.push.local.local.LocalPushManager;
import com.talrovio.push.local.local.NotifyEntity;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 推送模块实现类，用于核心推送基本功能方法调用
 */
public class PushModule extends BaseModule {
    /**
     * Stays null when no sub-SDK is configured or the class cannot be loaded, and every forwarding
     * method checks for that.
     */
    private PushBase mPush;
    private String mPlatformSdkId;
    private String mPushKey;
    private String mPushId;


    private static class InstanceImpl {
        private static final PushModule mInstance = new PushModule();
    }

    private PushModule() {
    }

    public static PushModule getInstance() {
        return InstanceImpl.mInstance;
    }


    /**
     * 应用Application的onCreate时机，用于让系统加载推送之前调用
     *
     * @param applicationContext
     */
    @Override
    public void appOnCreate(Context applicationContext) {
        super.appOnCreate(applicationContext);
        // Reaches the vendor class only if attachBaseContext has already created it.
        if (mPush != null) {
            mPush.appOnCreate(applicationContext);
        }
    }

    @Override
    public void attachBaseContext(Application base, Context context, String sdkListJson) {
        LogUtils.d("attachBaseContext");
        com.talrovio.android.framework.json.JSONObject jsonObject = JsonUtils.parseObject(sdkListJson);
        JSONArray jsonArray = jsonObject.getJSONArray("sdk_list");
        if (jsonArray != null && jsonArray.size() > 0) {
            // Only the first entry of sdk_list is used; any further entries are ignored.
            String subSdk = StringUtil.toString(jsonArray.get(0));
            com.talrovio.android.framework.json.JSONObject configJson = JsonUtils.parseObject(subSdk);
            // The class named by jar_name is instantiated as the vendor PushBase subclass.
            mPush = ClassUtils.getInstance(configJson.getString("jar_name"), PushBase.class);
            if (mPush != null) {
                String pushConfig = "";
                // extr must be a JSON string with push_key, push_id and push_url; a failure is
                // printed and the keys keep whatever was set before it.
                try {
                    pushConfig = configJson.getString("extr");
                    com.talrovio.android.framework.json.JSONObject pushConfigJson = JsonUtils.parseObject(pushConfig);
                    mPushKey = pushConfigJson.getString("push_key");
                    mPushId = pushConfigJson.getString("push_id");
                    BaseParamsBuilder.setURL(pushConfigJson.getString("push_url"));

                } catch (Exception e) {
                    e.printStackTrace();
                }
                // The vendor class receives the raw extr string even if parsing it failed above.
                mPush.attachBaseContext(base, context, pushConfig);
            }

        } else {
            //cp使用没添加推送
            LogUtils.w("sdkList is null or size < 1");
        }
    }

    /**
     * 推送初始化
     *
     * @param activity
     * @param config
     */
    @Override
    public void init(final Activity activity, final Map<String, String> config, OnModuleListener onModuleListener) {
        super.init(activity, config, onModuleListener);
        if (mPush != null) {
            mPush.init(activity, config);
        }
        // Local notifications are set up even when mPush is null, though callFunc then refuses
        // every call that would use them.
        LocalPushManager.getInstance().init(activity, mLocalPushListener);
        // Asks the platform_sdk module for its id through ModuleManager; the result is cast to
        // String and kept for getPlatformSdkId.
        mPlatformSdkId  = (String) ModuleManager.getInstance().call("platform_sdk", "getPlatformSdkId", null);
        LogUtils.d(mPlatformSdkId);
        // An empty result sends nothing new but flushes any callbacks queued before the listener
        // was available.
        PushCallback.getInstance().pushCallback("");

    }

    /**
     * sdk外部方法调用
     *
     * @param funcName
     * @param funcParam
     * @return
     */
    @Override
    public Object callFunc(String funcName, Map<String, Object> funcParam) {
        LogUtils.d("callFunction");
        // Both guards return null, so the caller cannot tell a rejected call from a method that
        // returns nothing.
        if (!isInit()) {
            LogUtils.w("push module uninit, please init");
            return null;
        }
        if (mPush == null) {
            LogUtils.w("push module init failed, please check push config");
            return null;
        }
        if (PushConst.FUNC_REGISTER.equals(funcName)) {
            mPush.registerPush(funcParam);
            return null;
        } else if (PushConst.FUNC_BIND_USER.equals(funcName)) {
            mPush.bindUser(funcParam);
            return null;
        } else {
            // Any other name goes by reflection to mPush with the map, so names like
            // addLocalNotification line up with PushBase methods taking a Map.
            return OsClassUtils.invoke(mPush, PushConst.MODULE_NAME, funcName, funcParam);
        }
    }

    public String getPlatformSdkId() {
        return mPlatformSdkId;
    }

    public String getPushKey() {
        return mPushKey;
    }
    public String getPushId(){
        return mPushId;
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        LogUtils.i("onNewIntent");

        if (null != intent) {
            String msgid = intent.getStringExtra("msgid");
            // A msgid of "-1" marks an intent opened from a local notification, whose entity is
            // sent back as a receiveLocalNotification result.
            if ("-1".equals(msgid)) {

                //接收到本地推送消息
                Bundle bundle = intent.getExtras();
                if (bundle != null) {
                    NotifyEntity notifyEntity = (NotifyEntity) bundle.getSerializable("notifyEntity");
                    JSONObject jsonObject = new JSONObject();
                    try {
                        jsonObject.put("code", 200);
                        jsonObject.put("msg", "收到本地推送消息");
                        jsonObject.put("data", notifyEntity.toJson());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    PushCallback.getInstance().normalCallback(PushConst.FUNC_RECEIVE_LOCAL, jsonObject.toString());
                }
            } else {
                // Every other intent goes to the vendor class, which handles remote-push extras.
                if (mPush != null) {
                    mPush.onNewIntent(intent);
                }
            }
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        if (mPush != null) {
            mPush.onResume();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mPush != null) {
            mPush.onPause();
        }
    }


    @Override
    public String getModuleName() {
        return PushConst.MODULE_NAME;
    }

    @Override
    public String getModuleVersion() {
        return PushConst.MODULE_VERSION;
    }


    /**
     * Wraps each local-push result as {code,msg,data} and sends it under the given type; org.json
     * removes a key put with a null value, so a null data leaves "data" out.
     */
    LocalPushManager.LocalPushListener mLocalPushListener = new LocalPushManager.LocalPushListener() {
        @Override
        public void onFinish(String type, int code, String msg, JSONObject data) {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("code", code);
                jsonObject.put("msg", msg);
                jsonObject.put("data", data);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            PushCallback.getInstance().normalCallback(type, jsonObject.toString());

            LogUtils.d("type" + type + "code" + code + "msg" + msg + "data" + ((data == null) ? "data为null" : data.toString()));
        }
    };
}
