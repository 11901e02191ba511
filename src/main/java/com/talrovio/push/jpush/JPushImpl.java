/*
 * Connects the JPush library to the PushBase push interface as a lazily created singleton. The
 * host calls attachBaseContext to read the app key, init to store the activity and start JPush,
 * and then registerPush to choose a push ID and bind it. bindUser later sends that ID again with
 * user identifiers. Opened notifications arrive through onNewIntent, which reshapes their extras
 * into a JSON callback and reports the click.
 */
package com.talrovio.push.jpush;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import cn.jpush.android.api.JPushInterface;

import com.talrovio.android.framework.JsonUtils;
import com.talrovio.android.framework.common.util.LogUtils;
import com.talrovio.android.framework.common.util.SPUtils;
import com.talrovio.android.framework.json.JSONObject;
import com.talrovio.module.push.PushBase;
import com.talrovio.module.push.PushCallback;
import com.talrovio.module.push.PushHttpUtil;

import java.util.HashMap;
import java.util.Map;

public class JPushImpl extends PushBase {

    private String appkey;
    private String mRegistrationID;
    /**
     * Set only in init; registerPush, bindUser and onNewIntent use it as their Context, so init
     * must run first.
     */
    private Activity mActivity;

    /**
     * [volatile]这样能保证,当instance被初始化之后,变量的值对一切线程都是可见的
     */
    private volatile static JPushImpl mInstance = null;

    /**
     * 返回一个JPushImpl实例
     */
    public static JPushImpl getInstance() {
        // The second check inside the lock stops two threads that both saw null from each creating
        // an instance.
        if (mInstance == null) {
            synchronized (JPushImpl.class) {
                if (mInstance == null) {
                    mInstance = new JPushImpl();
                }
            }
        }
        return mInstance;
    }

    private JPushImpl() {
    }

    @Override
    public void init(Activity activity, Map<String, String> paramsMap) {
        super.init(activity, paramsMap);
        LogUtils.i("init");
        mActivity = activity;
        // 初始化 JPush
        JPushInterface.setDebugMode(false);
        JPushInterface.init(activity);

        JPushInterface.setBadgeNumber(mActivity.getApplicationContext(), -1);
    }

    @Override
    public void attachBaseContext(Application application, Context context, String params) {
        super.attachBaseContext(application, context, params);
        LogUtils.i("attachBaseContext");

        try {
            // A missing or malformed config is caught and logged, and appkey keeps its previous
            // value.
            JSONObject jsonObject = JsonUtils.parseObject(params);
            appkey = jsonObject.getString("app_key");
            LogUtils.d("   appkey:" + appkey + "   config:" + params);
        } catch (Exception e) {
            LogUtils.w("push config error:" + e.getMessage());
        }
    }

    @Override
    public void appOnCreate(Context context) {
        super.appOnCreate(context);
    }

    /**
     * 注册push的回调
     */
    @Override
    public void registerPush(Map<String, Object> paramsMap) {
        super.registerPush(paramsMap);
        LogUtils.i("registerPush");
        // A token saved as push_token in the push_data preferences takes priority over the JPush
        // registration ID.
        String token = SPUtils.getInstance("push_data").getString("push_token", "");
        // Once an ID is held, later calls return here without binding again.
        if (!TextUtils.isEmpty(mRegistrationID)) {
            return;
        }
        if (TextUtils.isEmpty(token)) {
            mRegistrationID = JPushInterface.getRegistrationID(mActivity);
        } else {
            mRegistrationID = token;
        }
        if (!TextUtils.isEmpty(mRegistrationID)) {
            // The first bind sends empty server and SDK identifiers; bindUser supplies them later.
            PushHttpUtil.sendBindHttp(mActivity, "", mRegistrationID, "", "20");
        } else {
            LogUtils.i("token is empty");
        }
        LogUtils.i("Jpush获取到id=" + mRegistrationID);
    }

    @Override
    public void bindUser(Map<String, Object> paramsMap) {
        LogUtils.i("bindUser");
        try {
            if (paramsMap != null) {
                // Missing keys give null, and a value that is not a String throws on the cast,
                // which the catch below prints.
                String sdkUuid = (String) paramsMap.get("sdk_uuid");
                String serverUuid = (String) paramsMap.get("server");
                // Depends on registerPush having set the ID; if it has not, nothing is sent.
                if (!TextUtils.isEmpty(mRegistrationID)) {
                    PushHttpUtil.sendBindHttp(mActivity, serverUuid, mRegistrationID, sdkUuid, "20");
                } else {
                    LogUtils.i("token is empty");
                }
            } else {
                LogUtils.w("绑定用户传参为null");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        LogUtils.i("JPushImpl onNewIntent");
        try {
            if (intent != null) {
                Bundle bundle = intent.getExtras();
                String msgData = null;
                if (bundle != null) {
                    // The message JSON comes from the JMessageExtra extra; without extras, the
                    // intent's data string is parsed instead.
                    msgData = bundle.getString("JMessageExtra");
                } else {
                    msgData = intent.getData().toString();
                }
                JSONObject mkData = JsonUtils.parseObject(msgData);
                if (mkData != null) {
                    JSONObject extras = mkData.getJSONObject("n_extras");
                    if (extras != null) {
                        JSONObject callbackJObj = new JSONObject();
                        // Parses the nested data string into an object under extra and drops the
                        // original. For example, n_extras {"id":"7","data":"{\"a\":1}"} becomes
                        // {"id":"7","extra":{"a":1}}, which is sent as the data string with code
                        // 200.
                        extras.put("extra", JsonUtils.parseObject(extras.getString("data")));
                        extras.remove("data");
                        callbackJObj.put("data", extras.toJSONString());
                        callbackJObj.put("msg", "receive push");
                        callbackJObj.put("code", 200);
                        PushCallback.getInstance().pushCallback(callbackJObj.toJSONString());
                        Map<String, String> paramsMap = new HashMap<>();
                        paramsMap.put("id", extras.getString("id"));
                        clickPushNotice(paramsMap);
                    }

                    // Runs for any parsed message, even one without n_extras.
                    JPushInterface.setBadgeNumber(mActivity.getApplicationContext(), -1);
                }
            } else {
                LogUtils.w("JPushImpl intent is null");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 点击推送消息回调
     */
    @Override
    public void clickPushNotice(Map<String, String> paramsMap) {
        super.clickPushNotice(paramsMap);
        LogUtils.i("clickPushNotice");
        if (paramsMap != null) {
            PushHttpUtil.sendClickPushNotice(paramsMap);
        }
    }

    @Override
    public void clearAllNotifications(Map<String, String> paramsMap) {
        // Requires init to have stored the activity; otherwise only a warning is logged.
        if (mActivity != null) {
            JPushInterface.clearAllNotifications(mActivity.getApplicationContext());
            JPushInterface.setBadgeNumber(mActivity.getApplicationContext(), -1);
        } else {
            LogUtils.w("activity is null");
        }
    }

}
