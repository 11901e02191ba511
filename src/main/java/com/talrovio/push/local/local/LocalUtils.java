/*
 * Static helpers for local push: posting a notification on the "local" channel, a reflection check
 * for null fields used to validate entities, and next-fire-time math for minute, hour and day
 * repeats. Further helpers look up the launcher activity, whether it is in a running task, and
 * whether the app process is in the foreground. The time helpers work in epoch seconds and are
 * called by LocalAlarmManager.setAlarm.
 */
package com.talrovio.push.local.local;

import android.app.ActivityManager;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.media.RingtoneManager;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.talrovio.android.framework.common.util.LogUtils;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.List;

/**
 * 工具类<br>
 */
public class LocalUtils {
    /**
     * 发出通知
     *
     * @param context
     * @param titile
     * @param contentText
     * @param isSound
     */
    public static void startNotification(Context context, String titile, String contentText, boolean isSound, PendingIntent pendingIntent, int id) {

        // 获取NotificationManager管理类
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        // Creating the channel on every call is allowed: on API 26 and up an existing channel with
        // this ID is not duplicated, and older versions ignore the channel ID.
        String channelId = "local";
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String channelName = "本地消息";
            notificationManager.createNotificationChannel(new NotificationChannel(channelId, channelName, NotificationManager.IMPORTANCE_HIGH));
        }
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, channelId);
        builder.setContentTitle(titile)
                .setSmallIcon(context.getApplicationInfo().icon)
                .setContentTitle(titile)
                .setContentText(contentText)
                .setAutoCancel(true)
                .setOngoing(false)
                .setContentIntent(pendingIntent);
        // 是否声音
        if (isSound) {
            builder.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
        }
        LogUtils.d("send Notification and id is" + id);
        // The id is the notification ID, so posting again with the same id replaces the shown
        // notification; setAutoCancel removes it when tapped.
        notificationManager.notify(id, builder.build());


    }

    public static boolean receiverIsAlive(Context context, Intent intent) {
        PackageManager packageManager = context.getPackageManager();
        List<ResolveInfo> infos = packageManager.queryBroadcastReceivers(intent, 0);
        // True when at least one registered receiver matches the intent; a null or empty result
        // means none.
        if (infos != null && infos.isEmpty() == false) {
            return true;
        }
        return false;
    }

    /**
     * 判断NotifyEntity是否有空值
     *
     * @return
     */
    public static boolean checkEntityIsEmpty(Object obj) {
        try {
            // Only the runtime class's own declared fields are checked, static ones included,
            // inherited ones not. Primitive fields are boxed and never null, so for NotifyEntity
            // only title, content and userInfo can fail. The full constructor turns null strings
            // into "", while the no-arg constructor leaves them null.
            for (Field f : obj.getClass().getDeclaredFields()) {
                f.setAccessible(true);
                Object value = f.get(obj);
                String name = f.getName();
                if (value == null) {
                    // A null field named $change is ignored; any other null field makes the object
                    // count as empty.
                    if (!name.equals("$change"))
                        return true;
                }
            }
            return false;
        } catch (IllegalAccessException e) {
            LogUtils.w("Entity is error, e:" + e.getMessage());
            // An access failure counts as not empty, so the object passes the check.
            return false;
        }
    }

    /**
     * 根据当前时间的时间戳得到下一分钟时间的时间戳<br>
     * <b>detail</b>：比较上次定时器设定时间与当前时间，得到下一分钟时间的时间戳<br>
     *
     * @return 返回下一分钟触发的时间
     */
    public static long getMinTime(long time) {
        long currentTime = System.currentTimeMillis() / 1000;
        long minTime = time;
        // A future time is returned unchanged. Otherwise the result is the first instant after now
        // that is a whole number of minutes after time: time 1000 and now 1130 give remainder 10
        // and result 1180. When now falls exactly on such a step, remainder is 0 and the result is
        // now + 60, never now itself.
        if (currentTime >= time) {
            long remainder = (currentTime - time) % 60;//取余
            minTime = 60 - remainder + currentTime; //获得下分钟时间戳
        }
        LogUtils.d("minTime is currentTime   " + currentTime + "  time  " + time);
        LogUtils.d("minTime is time  " + new SimpleDateFormat("yyyy/MM/dd HH:mm:ss").format(time * 1000));
        LogUtils.d("minTime is " + new SimpleDateFormat("yyyy/MM/dd HH:mm:ss").format(minTime * 1000));
        return minTime;
    }

    /**
     * 由当前时间戳得到下一小时的时间戳
     *
     * @return 返回下一小时触发的时间
     */
    public static long getHourTime(long time) {
        long currentTime = System.currentTimeMillis() / 1000;
        long hourTime = time;
        long remainder;
        // Same rule with 3600-second steps: time 0 and now 5000 give remainder 1400 and result
        // 7200.
        if (currentTime >= time) {
            remainder = (currentTime - time) % 3600;
            hourTime = 3600 - remainder + currentTime;
        }
        LogUtils.d("hourTime is " + hourTime);
        return hourTime;
    }

    /**
     * 由当前的时间戳得到下一天的时间戳<br>
     * <b>detail</b>：由当前的时间戳，与之前设定的时间戳比较，得到下一天的时间戳<br>
     *
     * @return 返回下一天触发的时间
     */
    public static long getDayTime(long time) {
        long currentTime = System.currentTimeMillis() / 1000;
        long dayTime = time;
        if (currentTime >= time) {
            // Days are fixed 86400-second steps, not calendar days: time 0 and now 90000 give
            // remainder 3600 and result 172800.
            long remainder = (currentTime - time) % (60 * 60 * 24);
            dayTime = 60 * 60 * 24 - remainder + currentTime;
        }
        LogUtils.d("dayTime is " + dayTime);
        return dayTime;
    }

    /**
     * 判断主界面是否存在于运行中的任务栈<br>
     * <b>detail</b>：通过正在跑的任务队列，查看栈顶或栈底是否为主界面<br>
     */

    public static boolean isMainActivityAlive(Context context) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Looks at up to 100 tasks; a task matches if its top or base activity has the launcher
        // activity's class name. If no launcher activity is found, the result is false.
        List<ActivityManager.RunningTaskInfo> status = activityManager.getRunningTasks(100);

        for (ActivityManager.RunningTaskInfo runningTaskInfo : status) {
            Class<?> mainClass = getLauncherActivity(context);
            if (mainClass != null && (runningTaskInfo.topActivity.getClassName().equals(mainClass.getName())
                    || runningTaskInfo.baseActivity.getClassName().equals(
                    mainClass.getName()))) {
                return true;
            }
        }
        return false;
    }

    public static boolean isAppForeground(Context context) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> appProcessesList = activityManager.getRunningAppProcesses();
        if (appProcessesList == null) {
            return false;
        }
        for (ActivityManager.RunningAppProcessInfo appProcessInfo : appProcessesList) {
            // Only a process named exactly as the package counts, so a process whose name has a
            // ":suffix" never matches, and only at IMPORTANCE_FOREGROUND.
            if (appProcessInfo.processName.equals(context.getPackageName()) && appProcessInfo.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                return true;
            }
        }
        return false;
    }


    /**
     * 查找主Activity<br>
     * <b>detail</b>：通过包管理器获取应用包中的主Activity<br>
     *
     * @param context 上下文
     * @return 返回主类Class
     */
    public static Class<?> getLauncherActivity(Context context) {
        try {
            Intent intent = new Intent(Intent.ACTION_MAIN, null);
            intent.addCategory(Intent.CATEGORY_LAUNCHER);
            List<ResolveInfo> list = context.getPackageManager().queryIntentActivities(intent, 0);

            // Returns the first launcher activity from this package. If none is found, or the
            // lookup fails (for example when the class cannot be loaded), the result is null.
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
