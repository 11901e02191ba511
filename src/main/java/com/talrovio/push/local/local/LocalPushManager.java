/*
 * Entry point for local push. init binds an Activity and a listener, shares the listener with
 * PushDBManager and sends an app-scoped broadcast. The other public calls forward save, fetch and
 * delete requests to PushDBManager. Results reach the caller through the listener as (method,
 * code, msg, data), from PushDBManager or from backGame here.
 */
package com.talrovio.push.local.local;

import android.app.Activity;
import android.content.Intent;

import com.talrovio.android.framework.common.util.LogUtils;

import org.json.JSONObject;

public class LocalPushManager {
    private Activity mActivity;
    private PushDBManager pushDbManager;
    private static LocalPushManager instance;
    private LocalPushListener mListener;


    /**
     * Method names passed as the first argument of onFinish.
     */
    public class Type {
        public static final String ADD = "addLocalNotification";
        public static final String RECEIVE_LOCAL = "receiveLocalNotification";
        public static final String FETCH = "fetchLocalNotification";
    }

    public interface LocalPushListener {
        void onFinish(String method, int code, String msg, JSONObject data);
    }

    private LocalPushManager() {

    }

    public static LocalPushManager getInstance() {
        synchronized (LocalPushManager.class) {
            if (instance == null) {
                synchronized (LocalPushManager.class) {
                    if (instance == null) {
                        instance = new LocalPushManager();
                    }
                }
                instance = new LocalPushManager();
            }
        }
        return instance;
    }

    /**
     * Must run before the other calls: until then pushDbManager is null and each request is only
     * logged as an error.
     */
    public void init(Activity activity, LocalPushListener listener) {
        this.mListener = listener;
        this.mActivity = activity;
        pushDbManager = PushDBManager.getInstance(activity);
        pushDbManager.setListener(listener);
        sendReciever();
    }

    /**
     * 保存到推送信息到数据库
     *
     * @param entity
     */
    public void savePush(NotifyEntity entity) {
        // Any null field, found by reflection, rejects the entity: the listener gets ADD with code
        // -1 and the entity's JSON, and nothing is saved.
        if (LocalUtils.checkEntityIsEmpty(entity)) {
            backGame(Type.ADD, -1, "参数错误", entity.toJson());
            return;
        }
        if (pushDbManager != null) {
            pushDbManager.setEntity(entity);
        } else {
            LogUtils.e("dbManager为null");
        }
    }

    public void fetchPush(int id) {
        if (pushDbManager != null) {
            // Has no return value here; PushDBManager holds the same listener that init passed to
            // it.
            pushDbManager.getEntity(id);
        } else {
            LogUtils.e("dbManager为null");
        }
    }

    public void deletePush(int id) {
        if (pushDbManager != null) {
            pushDbManager.deleteEntity(id);
        } else {
            LogUtils.e("dbManager为null");
        }
    }

    public void deleteAllPush() {
        if (pushDbManager != null) {
            pushDbManager.deleteAllEntity();
        } else {
            LogUtils.e("dbManager为null");
        }
    }

    private void sendReciever() {
        LogUtils.d("sendReciever");
        Intent intent = new Intent("com.talrovio.push.local.local.action");
        // setPackage limits delivery to receivers inside this app.
        intent.setPackage(mActivity.getPackageName());
        mActivity.getApplicationContext().sendBroadcast(intent);
    }


    public void backGame(String type, int code, String message, JSONObject object) {
        // Without a listener set by init, the result is dropped.
        if (mListener != null) {
            mListener.onFinish(type, code, message, object);
        }
    }
}
