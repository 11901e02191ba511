/*
 * Defines the default push behaviour that every vendor-specific push class inherits, so PushModule
 * can call one fixed set of methods whichever push service is plugged in. Lifecycle and
 * remote-push hooks only log by default, and a subclass overrides the ones it needs. Local
 * notification calls read typed values out of a caller map and hand them to LocalPushManager. Bad
 * input is reported back through PushCallback as a code-0 result. An opened notification intent is
 * reshaped into one common JSON result and sent through PushCallback before the click is reported
 * to clickPushNotice.
 */
package com.talrovio.module.push;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.talrovio.android.framework.JsonUtils;
import com.talrovio.android.framework.common.util.LogUtils;
import com.talrovio.onesdk.utils.CommonUtils;
import com.talrovio.push.local.local.LocalPushManager;
import com.talrovio.push.local.local.NotifyEntity;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 推送基类，继承此类增加厂商sdk
 */
public abstract class PushBase {
    /**
     * Receives the raw "extr" push config string that PushModule.attachBaseContext read from the
     * module list; the default only logs it.
     */
    public void attachBaseContext(Application base, Context context, String extr) {
        LogUtils.d("attachBaseContext: " + extr);

    }

    public void appOnCreate(Context context) {
        LogUtils.d("appOnCreate: ");
    }

    /**
     * 远程推送初始化
     *
     * @param context 应用上下文
     * @param map     默认数据
     */
    public void init(Activity context, Map<String, String> map) {
        LogUtils.d("init");
    }

    public void registerPush(Map<String, Object> map) {
        LogUtils.i("registerPush");
    }

    public void clickPushNotice(Map<String, String> map) {
        LogUtils.i("PushBase clickPushNotice");
    }

    /**
     * Abstract, so each concrete subclass must implement it; PushModule.callFunc sends "bindUser"
     * calls straight here rather than through reflection.
     */
    public abstract void bindUser(Map<String, Object> map);

    public void clearAllNotifications(Map<String, String> map) {
        LogUtils.i("PushBase clearAllNotifications");
    }


    /**
     * Saves one local notification; a null map returns at once, and any parse or missing-key
     * failure below is only printed, with no callback to the caller.
     */
    public void addLocalNotification(Map<String, Object> map) {
        LogUtils.i("PushBase addLocalNotifcation");
        if (map == null) {
            return;
        }
        try {
            // Any value other than 0 for forbid_local skips saving entirely; the value must be
            // numeric text or the parse throws.
            int forbidLocal = Integer.parseInt(CommonUtils.getOrDefault(map, PushConst.FORBID_LOCAL, 0).toString());
            if (forbidLocal == 0) {
                // Every remaining key is required, since a missing one makes toString throw a
                // NullPointerException that the catch swallows.
                String title = map.get(PushConst.TITLE).toString();
                String content = map.get(PushConst.CONTENT).toString();
                int isSound = Integer.parseInt(map.get(PushConst.IS_SOUND).toString());
                String userInfo = map.get(PushConst.USER_INFO).toString();
                // fire_data is parsed as a long and repeat, is_sound and identifier as ints, so a
                // value such as "1.5" for repeat fails the parse and nothing is saved.
                long fireData = Long.parseLong(map.get(PushConst.FIRE_DATA).toString());
                int repeat = Integer.parseInt(map.get(PushConst.IS_REPEAT).toString());
                int identifier = Integer.parseInt(map.get(PushConst.IDENTIFIER).toString());
                NotifyEntity notifyEntity = new NotifyEntity(identifier, title, content, isSound, userInfo, fireData, repeat);
                LocalPushManager.getInstance().savePush(notifyEntity);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public void fetchLocalNotification(Map<String, Object> map) {
        LogUtils.i("PushBase fetchLocalNotification");
        try {
            // A null map, a missing identifier or non-numeric text all throw here and fall into
            // the catch, which reports the failure instead of fetching.
            int identifier = Integer.parseInt(map.get(PushConst.IDENTIFIER).toString());
            LocalPushManager.getInstance().fetchPush(identifier);
        } catch (Exception e) {
            LogUtils.e("fetch error:" + e.getMessage());

            // The error result has code 0, a fixed message and empty data, so the caller can tell
            // a bad-parameter reply from the code-200 results other paths send.
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("code", 0);
                jsonObject.put("msg", "参数有误");
                jsonObject.put("data", "");
            } catch (JSONException ex) {
                ex.printStackTrace();
            }
            PushCallback.getInstance().normalCallback(PushConst.FUNC_FETCH, jsonObject.toString());

        }
    }


    public void deleteLocalNotification(Map<String, Object> map) {
        LogUtils.i("PushBase deleteLocalNotification");
        try {
            int identifier = Integer.parseInt(map.get(PushConst.IDENTIFIER).toString());
            LocalPushManager.getInstance().deletePush(identifier);
        } catch (Exception e) {
            LogUtils.e("delete error:" + e.getMessage());
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("code", 0);
                jsonObject.put("msg", "参数有误");
                jsonObject.put("data", "");
            } catch (JSONException ex) {
                ex.printStackTrace();
            }
            PushCallback.getInstance().normalCallback(PushConst.FUNC_DELETE_LOCAL, jsonObject.toString());
        }
    }

    /**
     * The map is ignored, so every stored local notification is removed no matter what the caller
     * passes.
     */
    public void deleteAllLocalNotifications(Map<String, Object> map) {
        LogUtils.i("PushBase deleteAllLocalNotifications");
        LocalPushManager.getInstance().deleteAllPush();
    }

    public void otherFunction(Map<String, Object> map) {
        LogUtils.i("PushBase otherFunction");
    }

    public void onNewIntent(Intent intent) {
        LogUtils.i("PushBase onNewIntent");

        // An intent with no extras cannot carry push fields, so it is dropped here before any
        // bundle access.
        if (intent != null && intent.getExtras() != null) {
            doRemoteAction(intent);
        }
    }

    /**
     * Converts the extras of an opened remote notification into one JSON result; any exception,
     * such as an id that is not a number, is printed and ends the method with no callback sent.
     */
    private void doRemoteAction(Intent intent) {
        try {
            Bundle bundle = intent.getExtras();

            // All three of id, data and url must be present, otherwise the intent is ignored
            // without a callback.
            if (bundle.containsKey("id") && bundle.containsKey("data") && bundle.containsKey("url")) {
                String id = "";
                //将推送参数转换为统一格式，做到不同平台接入使用同样的接口；
                com.talrovio.android.framework.json.JSONObject pushData = new com.talrovio.android.framework.json.JSONObject();
                // Other bundle keys are skipped. For example, extras id="42", data="{\"a\":1}" and
                // url="u" give {"extra":{"a":1},"id":42,"url":"u"}.
                for (String key : bundle.keySet()) {
                    if (PushConst.KEY_PUSH_DATA.equals(key)) {
                        pushData.put(PushConst.KEY_PUSH_EXTRA, JsonUtils.parseObject(bundle.get(key).toString()));
                    } else if ("id".equals(key)) {
                        Object idObj = bundle.get("id");
                        if (idObj != null) {
                            id = idObj.toString();
                            // A non-numeric id throws here, so neither the push callback nor the
                            // click report below is sent.
                            pushData.put(key, Long.parseLong(id));
                        }
                    } else if ("url".equals(key)) {
                        pushData.put(key, bundle.get(key));
                    }
                }


                com.talrovio.android.framework.json.JSONObject receivePush = new com.talrovio.android.framework.json.JSONObject();
                receivePush.put(PushConst.KEY_CODE, 200);
                receivePush.put(PushConst.KEY_MSG, "receive push");
                receivePush.put(PushConst.KEY_DATA, pushData);

                // The push result goes out first, so the caller receives it even if the click
                // report that follows does nothing.
                PushCallback.getInstance().normalCallback(PushConst.FUNC_PUSH, receivePush.toString());

                // The click is reported only when an id was read, passing it as a string under
                // "id".
                if (!TextUtils.isEmpty(id)) {
                    Map<String, String> clickPram = new HashMap<>();
                    clickPram.put("id", id);
                    clickPushNotice(clickPram);
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void onResume() {

    }

    public void onPause() {

    }

}
