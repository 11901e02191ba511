/*
 * Receives JPush SDK callbacks and turns the two message events, custom in-app messages and taps
 * on notifications, into JSON handed to PushCallback. In both cases the payload's "data" field,
 * itself a JSON array held as a string, is parsed and moved under the key "extra". The result is
 * wrapped with msg "receive push" and code 200. A tapped notification is also reported to
 * JPushImpl by its "id". A successful connection triggers push registration through JPushImpl, and
 * most other callbacks only log.
 */
package com.talrovio.push.jpush.jpush;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import cn.jpush.android.api.CmdMessage;
import cn.jpush.android.api.CustomMessage;
import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.JPushMessage;
import cn.jpush.android.api.NotificationMessage;
import cn.jpush.android.service.JPushMessageReceiver;

import com.talrovio.android.framework.JsonUtils;
import com.talrovio.android.framework.common.util.LogUtils;
import com.talrovio.module.push.PushCallback;
import com.talrovio.push.jpush.JPushImpl;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 自定义接收器
 */
public class LoveJPushMessageReceiver extends JPushMessageReceiver {
    /**
     * Used only by the null-extra log in onMultiActionClicked; every other log goes through
     * LogUtils.
     */
    private static final String TAG = "PushMessageReceiver";


    @Override
    public void onMessage(Context context, CustomMessage customMessage) {
        LogUtils.d("[onMessage] " + customMessage);
        JSONObject jsonObject = new JSONObject();
        try {
            // Any exception thrown while parsing or delivering lands in the catch below, which
            // only logs, so nothing reaches PushCallback for that message.
            com.talrovio.android.framework.json.JSONObject extra = JsonUtils.parseObject(customMessage.extra);
            com.talrovio.android.framework.json.JSONArray data = JsonUtils.parseArray(extra.getString("data"));
            // Example: extra {"id":"7","data":"[1,2]"} becomes {"id":"7","extra":[1,2]}. It is
            // then stored as a string, so the callback receives this object as JSON text nested
            // inside the outer JSON.
            extra.put("extra", data);
            extra.remove("data");
            // The outer key here is "extra", while onNotifyMessageOpened puts the same reshaped
            // payload under "data".
            jsonObject.put("extra", extra.toString());
            jsonObject.put("msg", "receive push");
            jsonObject.put("code", 200);
            PushCallback.getInstance().pushCallback(jsonObject.toString());
        } catch (Exception e) {
            LogUtils.d("onMessageReceived error:" + e.getMessage());
        }
    }


    @Override
    public void onNotifyMessageOpened(Context context, NotificationMessage notificationMessage) {
        LogUtils.d("[onNotifyMessageOpened] " + notificationMessage);
        JSONObject jsonObject = new JSONObject();
        try {
            com.talrovio.android.framework.json.JSONObject data = JsonUtils.parseObject(notificationMessage.notificationExtras);
            com.talrovio.android.framework.json.JSONArray jsonArray = JsonUtils.parseArray(data.getString("data"));
            data.put("extra", jsonArray);
            data.remove("data");
            jsonObject.put("data", data.toString());
            jsonObject.put("msg", "receive push");
            jsonObject.put("code", 200);
            PushCallback.getInstance().pushCallback(jsonObject.toString());
            // The click is reported only after the callback call returns; an exception anywhere
            // earlier skips it.
            Map<String, String> map = new HashMap<>();
            // Reading "id" still works after the reshaping, because only "data" was removed from
            // the object.
            map.put("id", data.getString("id"));
            JPushImpl.getInstance().clickPushNotice(map);
        } catch (Exception e) {
            LogUtils.d("onMessageReceived error:" + e.getMessage());
        }
    }


    @Override
    public void onMultiActionClicked(Context context, Intent intent) {
        LogUtils.d("[onMultiActionClicked] 用户点击了通知栏按钮");
        // This extra string tells the buttons apart; every branch below only logs, so no button
        // triggers any other action.
        String nActionExtra = intent.getExtras().getString("cn.jpush.android.NOTIFIACATION_ACTION_EXTRA");

        //开发者根据不同 Action 携带的 extra 字段来分配不同的动作。
        if (nActionExtra == null) {
            Log.d(TAG, "ACTION_NOTIFICATION_CLICK_ACTION nActionExtra is null");
            return;
        }
        if (nActionExtra.equals("my_extra1")) {
            LogUtils.d("[onMultiActionClicked] 用户点击通知栏按钮一");
        } else if (nActionExtra.equals("my_extra2")) {
            LogUtils.d("[onMultiActionClicked] 用户点击通知栏按钮二");
        } else if (nActionExtra.equals("my_extra3")) {
            LogUtils.d("[onMultiActionClicked] 用户点击通知栏按钮三");
        } else {
            LogUtils.d("[onMultiActionClicked] 用户点击通知栏按钮未定义");
        }
    }

    @Override
    public void onNotifyMessageArrived(Context context, NotificationMessage message) {
        LogUtils.d("[onNotifyMessageArrived] " + message);
        JPushInterface.setBadgeNumber(context, -1);


    }


    @Override
    public void onNotifyMessageDismiss(Context context, NotificationMessage message) {
        LogUtils.d("[onNotifyMessageDismiss] " + message);
    }


    @Override
    public void onRegister(Context context, String registrationId) {
        LogUtils.d("[onRegister] " + registrationId);
        // The broadcast carries only an action and no extras, so whoever receives it is not given
        // the registration ID.
        Intent broadcast = new Intent("com.jiguang.demo.register");
        context.sendBroadcast(broadcast);
    }

    @Override
    public void onConnected(Context context, boolean isConnected) {
        LogUtils.d("[onConnected] " + isConnected);
        // Runs on every callback that reports a connection, so registration is requested again
        // after each reconnect.
        if (isConnected) {
            JPushImpl.getInstance().registerPush(null);
        }
    }

    @Override
    public void onCommandResult(Context context, CmdMessage cmdMessage) {
        LogUtils.d("[onCommandResult] " + cmdMessage);

    }


    @Override
    public void onTagOperatorResult(Context context, JPushMessage jPushMessage) {
        // The super calls keep the base receiver's handling for these results; the tag result is
        // the only one also logged here.
        super.onTagOperatorResult(context, jPushMessage);
        LogUtils.d("onTagOperatorResult" + jPushMessage.toString());
    }

    @Override
    public void onCheckTagOperatorResult(Context context, JPushMessage jPushMessage) {
        super.onCheckTagOperatorResult(context, jPushMessage);


    }


    @Override
    public void onAliasOperatorResult(Context context, JPushMessage jPushMessage) {
        super.onAliasOperatorResult(context, jPushMessage);


    }

    @Override
    public void onMobileNumberOperatorResult(Context context, JPushMessage jPushMessage) {
        super.onMobileNumberOperatorResult(context, jPushMessage);


    }


    @Override
    public void onNotificationSettingsCheck(Context context, boolean isOn, int source) {
        super.onNotificationSettingsCheck(context, isOn, source);
        LogUtils.d("[onNotificationSettingsCheck] isOn:" + isOn + ",source:" + source);


    }
}
