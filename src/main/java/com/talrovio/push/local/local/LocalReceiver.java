/*
 * Restarts the periodic rescheduling of local notification alarms whenever it receives a
 * broadcast. Below API 21 it sets an hourly repeating alarm that starts LocalAlarmService. From
 * API 21 on it schedules an hourly, persisted JobScheduler job for LocalAlarmJobService.
 */
package com.talrovio.push.local.local;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.talrovio.android.framework.common.util.LogUtils;

/**
 * 接收器：接收广播并重新启动定时器<br>
 *
 */

public class LocalReceiver extends BroadcastReceiver {
    /**
     * A fixed job ID, so each schedule call replaces the earlier job instead of adding another.
     */
    private static final int JOB_ID = 10000;

    @Override
    public void onReceive(Context context, Intent intent) {
        LogUtils.d("receive broadCastReceiver");
        if (isBelowLOLLIPOP()) {
            startAlarmToForegroundService(context);
        } else {
            startJobServiceToJobService(context);
        }
    }


    private boolean isBelowLOLLIPOP() {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP;
    }


    /**
     * android 5.0以下
     *
     * @param context
     */
    private void startAlarmToForegroundService(Context context) {
        LogUtils.d("startAlarmToForegroundService");

        Intent intentService = new Intent();
        intentService.setClass(context, LocalAlarmService.class);

        // Request code 0 and the same service intent are used every time, so a later setRepeating
        // replaces the earlier alarm rather than stacking alarms.
        PendingIntent pendingIntent = PendingIntent.getService(context, 0, intentService, 0);
        //触发时间（当前时间一秒后）
        long triggerTime = System.currentTimeMillis() + 1000;
        //一小时
        long interval = 1000 * 60 * 60;
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        //重复定时器
        alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, triggerTime, interval, pendingIntent);
    }


    private void startJobServiceToJobService(Context context) {
        //Android 5.0及以上
        JobScheduler jobscheduler = (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);

        JobInfo.Builder builder = new JobInfo.Builder(JOB_ID, new ComponentName(context.getApplicationContext(), LocalAlarmJobService.class));

        builder.setPeriodic(1000 * 60 * 60);//每一个小时

        builder.setRequiresDeviceIdle(false);
        builder.setRequiredNetworkType(JobInfo.NETWORK_TYPE_ANY);
        // Persisted jobs survive a reboot; JobScheduler requires the boot-completed permission for
        // this.
        builder.setPersisted(true);
        builder.setRequiresCharging(false);

        //设置循环定时器
        jobscheduler.schedule(builder.build());
    }

}
