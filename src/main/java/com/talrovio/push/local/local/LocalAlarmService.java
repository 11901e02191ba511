/*
 * Foreground service that re-arms every stored local notification alarm. It enters the foreground
 * when created and removes its own notification about a second after each start command. On each
 * start it also reads all entities from PushDBManager on a background thread and passes them to
 * LocalAlarmManager.startAlarm, which deletes one-shot entries that are already due.
 */
package com.talrovio.push.local.local;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;

import java.util.List;

/**
 * 该服务，是一个前台服务用于应用在后台被回收时仍保持定时器正常在使用。<br>
 */

public class LocalAlarmService extends Service {

    /**
     * Used by both startForeground and the delayed cancel, so the cancel removes exactly the
     * foreground notification.
     */
    private static final int NOTICE_ID = 10000;

    @Override
    public void onCreate() {
        //设置为前台服务，防止APP回收
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            Notification.Builder builder = new Notification.Builder(this);
            builder.setContentTitle(getApplicationInfo().name);
            startForeground(NOTICE_ID, builder.build());
        } else {
            startForeground(NOTICE_ID, new Notification());
        }

        super.onCreate();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        //取消通知栏
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // The cancel runs about 1 s after the start command, on its own thread so
                    // onStartCommand itself does not block.
                    Thread.sleep(1000);
                    NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                    notificationManager.cancel(NOTICE_ID);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();

        new Thread(new Runnable() {
            @Override
            public void run() {

                // Database reads and alarm setup run off the main thread; a null list means there
                // is nothing to schedule.
                PushDBManager pushDbManager = PushDBManager.getInstance(getApplicationContext());
                List<NotifyEntity> entities = pushDbManager.getAllEntities();
                if (entities == null) {
                    return;
                }
                LocalAlarmManager.getInstance(LocalAlarmService.this).startAlarm(entities);
            }
        }).start();

        // START_STICKY asks the system to recreate the service after it is killed, which runs this
        // rescheduling again.
        return START_STICKY;
    }


    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

}
