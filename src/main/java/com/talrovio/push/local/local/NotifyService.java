/*
 * Started when a scheduled local notification fires. It reads a NotifyEntity from the intent's
 * "bundle" extra, posts a status-bar notification, then deletes the stored record for a one-shot
 * entry or re-arms the alarm for a repeating one. When the main activity is alive and in the
 * foreground, the game is also told directly through a reflective callback. Otherwise the entity
 * rides inside the notification's tap intent to the launcher activity. Every failure is caught and
 * logged, and START_STICKY is returned either way.
 */
package com.talrovio.push.local.local;

import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.os.IBinder;

import com.talrovio.android.framework.common.util.LogUtils;
import com.talrovio.onesdk.utils.OsClassUtils;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class NotifyService extends Service {

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        try {
            // A null intent, which the system can deliver when it restarts a sticky service, or a
            // missing bundle throws NullPointerException here; the outer catch logs it.
            Bundle bundle = intent.getBundleExtra("bundle");
            NotifyEntity entity;
            entity = (NotifyEntity) bundle.getSerializable("notifyEntity");
            if (entity == null) {
                return START_STICKY;
            }
            LogUtils.d("NotifyService receive message and entity is " + entity.toString());
            PendingIntent contentIntent;
            // Both checks must pass; an alive activity in the background takes the else branch.
            if (LocalUtils.isMainActivityAlive(this) && LocalUtils.isAppForeground(this)) {
                //游戏在前台
                //回调游戏
                backGame(entity);
                // In this case the tap intent carries no entity, because backGame has already
                // delivered it.
                contentIntent = getPendingIntent(true, entity);
            } else {
                //游戏不在前台
                contentIntent = getPendingIntent(false, entity);
            }
            //启动通知栏
            LocalUtils.startNotification(
                    this,
                    entity.getTitle(),
                    entity.getContent(),
                    entity.isSound() == 1,
                    contentIntent, entity.getIdentifier());

            //记得去掉不重复的定时通知
            if (entity.getIsRepeat() == 0) {
                // An isRepeat of 0 means one-shot: the row is removed on the DB thread, whose
                // DELETE path also cancels the alarm. Any other value schedules the next
                // occurrence.
                PushDBManager.getInstance(getApplicationContext())
                        .deleteEntity(entity.getIdentifier());
            } else {
                LocalAlarmManager.getInstance(getApplicationContext()).startAlarm(entity);
            }

        } catch (Exception e) {
            LogUtils.w("local service error:" + e.getMessage());
        }

        return START_STICKY;
    }

    /**
     * Builds {code:200, msg, data}; a JSONException is printed and the partly filled object is
     * still sent. The callback class is found by name. If it is absent, ClassNotFoundException is
     * caught and printed, and no callback happens.
     */
    private void backGame(NotifyEntity entity) {
        JSONObject json = new JSONObject();
        try {
            json.put("code", 200);
            json.put("msg", "收到本地推送消息");
            json.put("data", entity.toJson());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        LogUtils.d("backGame" + json.toString());
        try {
            Class<?> cls = Class.forName("com.talrovio.module.push.PushCallback");
            Method method = cls.getMethod("getInstance");
            // getInstance is static, so the receiver passed to invoke is ignored.
            Object obj = method.invoke(cls);

            Map<String, Object> args = new HashMap<>();
            args.put("result", json.toString());
            args.put("func_name", "receiveLocalNotification");
            OsClassUtils.invoke(obj, "push_sdk", "normalCallback", args);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * The request code is the entity identifier. Extras don't make PendingIntents distinct, so
     * only this code keeps entities with different identifiers apart.
     */
    private PendingIntent getPendingIntent(boolean isForground, NotifyEntity entity) {
        Intent launchIntent = new Intent(Intent.ACTION_MAIN);
        launchIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        if (!isForground) {
            Bundle b = new Bundle();
            b.putSerializable("notifyEntity", entity);
            launchIntent.putExtras(b);
            // Only the background path adds the entity and the "msgid" extra.
            launchIntent.putExtra("msgid", "-1");
        }
        launchIntent.setPackage(this.getPackageName());
        launchIntent.setClass(this, getLauncherActivity(this));
        // SINGLE_TOP makes an already-top launcher activity receive the intent through onNewIntent
        // instead of a new instance.
        launchIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // FLAG_ONE_SHOT: this PendingIntent can be sent only once. FLAG_IMMUTABLE: nothing fills
        // it in, and recent platforms refuse one without a mutability flag.
        return PendingIntent.getActivity(
                this,
                entity.getIdentifier(),
                launchIntent,
                PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE);
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null makes this a started-only service that can't be bound.
        return null;
    }

    /**
     * 根据包名获取Launcher主Activity Class对象
     */
    public static Class<?> getLauncherActivity(Context context) {
        try {
            Intent intent = new Intent(Intent.ACTION_MAIN, null);
            intent.addCategory(Intent.CATEGORY_LAUNCHER);
            // Scans every launcher activity on the device and loads the first one from this
            // package. Returns null if none is found or the class can't be loaded.
            List<ResolveInfo> list = context.getPackageManager().queryIntentActivities(intent, 0);
            for (int i = 0; i < list.size(); ++i) {
                ResolveInfo info = list.get(i);
                if (info.activityInfo.packageName.equals(context.getPackageName())) {
                    return Class.forName(info.activityInfo.name);
                }
            }
        } catch (Exception e) {
            LogUtils.d("getLauncherActivity error ,e:" + e.getMessage());
        }
        return null;
    }
}
