/*
 * Schedules and cancels the exact alarms that start NotifyService for stored local notifications.
 * Each entity becomes a service PendingIntent keyed by its identifier and carrying the entity in a
 * bundle. setAlarm picks the fire time from the repeat type, with the LocalUtils helpers moving
 * past times to the next occurrence. setRealAlarm then converts seconds to milliseconds and picks
 * the AlarmManager call by API level. One-shot entities already due are deleted from PushDBManager
 * instead. Each alarm fires once; a repeating entity gets its next alarm only when startAlarm runs
 * for it again.
 */
package com.talrovio.push.local.local;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;

import com.talrovio.android.framework.common.util.LogUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 定时通知管理类<br>
 * <b>detail</b>：通过定时器设置定时通知，定时通知以service方式启动。<br>
 * <b>补充</b>：以通知identifier作为定时器的requestCode<br>
 */

public class LocalAlarmManager {
    /**
     * Shared instance; the context of whichever caller creates it first is the one kept.
     */
    private static LocalAlarmManager instance;
    private Context mContext;

    private LocalAlarmManager(Context context) {
        // Keeping the application context stops the shared instance from holding on to an
        // Activity; the caller's own context is used only when no application context exists.
        this.mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static synchronized LocalAlarmManager getInstance(Context context) {
        if (instance == null) {
            instance = new LocalAlarmManager(context);
        }
        return instance;
    }

    public void startAlarm(List<NotifyEntity> entities) {
        for (NotifyEntity entity : entities) {
            // Only one-shot entities (isRepeat 0) are pruned here. fireDate is in seconds, so now
            // is divided down too: fireDate 1000 with now at 1000 s is deleted and not scheduled.
            if (entity.getIsRepeat() == 0) {
                if (entity.getFireDate() <= System.currentTimeMillis() / 1000) {
                    PushDBManager.getInstance(mContext).deleteEntity(entity.getIdentifier());
                    continue;
                }
            }
            LogUtils.d("startAlarm");
            PendingIntent pendingIntent = getAlarmPendingIntent(entity);
            // For repeat types other than 0 to 3 with a past fireDate, setAlarm schedules nothing
            // and the entity stays in the database.
            setAlarm(pendingIntent, entity.getFireDate(), entity.getIsRepeat());
        }
    }

    /**
     * 获取定时器pendingintent<br>
     * <b>补充</b>：requestCode用通知ID处理<br>
     */
    private PendingIntent getAlarmPendingIntent(NotifyEntity notifyEntity) {
        Intent intent = new Intent();
        intent.setClass(mContext, NotifyService.class);

        Bundle bundle = new Bundle();
        bundle.putSerializable("notifyEntity", notifyEntity);
        LogUtils.d("get Alarm PendingIntent entity is " + notifyEntity.toString());
        intent.putExtra("bundle", bundle);

        // The identifier is the requestCode, so scheduling the same identifier again replaces the
        // earlier alarm. FLAG_UPDATE_CURRENT swaps in the new extras. Cancel matches on it too,
        // because intent equality ignores extras. FLAG_IMMUTABLE, as recent platforms ask for a
        // mutability flag.
        return PendingIntent.getService(mContext, notifyEntity.getIdentifier(), intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    /**
     * 取消定时器
     *
     * @param notifyEntity
     */
    public void cancelAlarmByEntity(NotifyEntity notifyEntity) {
        // Rebuilding the PendingIntent from the same identifier and target gives one that matches
        // the scheduled alarm, which is what cancel compares against.
        PendingIntent pendingIntent = getAlarmPendingIntent(notifyEntity);
        AlarmManager alarmManager = (AlarmManager) mContext.getSystemService(mContext.ALARM_SERVICE);
        alarmManager.cancel(pendingIntent);
    }

    /**
     * 获取并设置该通知实体的定时器
     *
     * @param notifyEntity
     */
    public void startAlarm(NotifyEntity notifyEntity) {
        List<NotifyEntity> entities = new ArrayList<>();
        entities.add(notifyEntity);
        startAlarm(entities);
    }


    /**
     * 设置定时器<br>
     * <b>detail</b>：设置定时器，如果是重复通知，触发时间顺延到下一次的触发时间<br>
     *
     * @param pendingIntent 定时器pendingintent
     * @param triggerTime   下次触发通知的时间
     * @param repeatType    重复类型（3：每分钟，2：每小时，1：每天）
     */

    private void setAlarm(PendingIntent pendingIntent, long triggerTime, int repeatType) {

        // Repeat types: 3 every minute, 2 every hour, 1 every day, any other value once. Repeats
        // keep the phase of triggerTime: a minute repeat whose triggerTime is 130 s in the past
        // gets remainder 10 and fires 50 s from now.
        if (repeatType == 3) {
            setRealAlarm(LocalUtils.getMinTime(triggerTime), pendingIntent);
        } else if (repeatType == 2) {
            setRealAlarm(LocalUtils.getHourTime(triggerTime), pendingIntent);
        } else if (repeatType == 1) {
            setRealAlarm(LocalUtils.getDayTime(triggerTime), pendingIntent);
        } else if (triggerTime > System.currentTimeMillis() / 1000) {
            setRealAlarm(triggerTime, pendingIntent);
        }
    }

    /**
     * 该方法才真正设置定时器
     *
     * @param triggerTime   触发通知时间，单位为秒
     * @param pendingIntent 定时器pendingIntent
     */
    private void setRealAlarm(long triggerTime, PendingIntent pendingIntent) {
        LogUtils.d("setRealAlarm");
        // Callers pass epoch seconds, but AlarmManager takes epoch milliseconds for RTC_WAKEUP,
        // which also wakes the device.
        triggerTime = triggerTime * 1000;

        //获取定时器管理实例
        AlarmManager alarmManager = (AlarmManager) mContext.getSystemService(mContext.ALARM_SERVICE);
        // API 24 and up use setExactAndAllowWhileIdle so the alarm can fire in Doze; API 20 to 23
        // use setExact; API 19 and lower use set.
        if (android.os.Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
            //触发方式:类型详见API
            alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, triggerTime, pendingIntent);
        } else if (android.os.Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {
            alarmManager.setExact(AlarmManager.RTC_WAKEUP, triggerTime, pendingIntent);
        }
        //版本不大于19时使用set
        else {
            alarmManager.set(AlarmManager.RTC_WAKEUP, triggerTime, pendingIntent);
        }
    }

    /**
     * 取消所有定时器
     *
     * @param entities
     */
    public void deleteAllAlarm(List<NotifyEntity> entities) {
        if (entities == null) {
            return;
        }
        // A cancel that matches no scheduled alarm does nothing, so entities that were never
        // scheduled are harmless here.
        AlarmManager am = (AlarmManager) mContext.getSystemService(mContext.ALARM_SERVICE);
        for (NotifyEntity notifyEntity : entities) {
            am.cancel(getAlarmPendingIntent(notifyEntity));
        }
    }

}
