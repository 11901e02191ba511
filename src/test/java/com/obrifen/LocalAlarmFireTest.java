/*
 * Schedules local notifications through the push module two seconds ahead and waits for the alarm
 * to post them. The running-task list is faked so the app counts as in front or in the background.
 * In front, the game is told at once. In the background, only the notification shows and a
 * repeating entry gets its next alarm. The notification's tap then relaunches AppActivity, which
 * reports the entry to the script.
 */
package com.obrifen;

import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Intent;

import com.alibaba.fastjson.JSONObject;
import com.obrifen.host.Host;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A due alarm shows the notification; in front the game hears of it, in the background the tap brings it. */
public class LocalAlarmFireTest extends AppTestCase {

    private static long add(int identifier, int repeat) throws Exception {
        // In seconds, because fire_data is read in seconds, as the (fire + 60) * 1000 check below
        // confirms; 2 s ahead lets the call return before the alarm falls due.
        long fire = System.currentTimeMillis() / 1000 + 2;
        GDKPlatform.call("push_sdk", "addLocalNotification", params("{\"title\":\"t" + identifier
                + "\",\"content\":\"c\",\"is_sound\":0,\"user_info\":{},\"fire_data\":" + fire
                + ",\"repeat\":" + repeat + ",\"identifier\":" + identifier + "}"));
        // the alarm falls due within 2 s
        for (int i = 0; i < 30 && shown(identifier) == null; i++) {
            // Up to 30 polls of 100 ms, about 3 s, stopping as soon as the notification is posted.
            pass(100);
        }
        // An extra wait after the notification appears, for the work that follows the posting.
        pass(200);
        return fire;
    }

    private static ActivityManager.RunningTaskInfo gameTask() {
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        // Both fields name AppActivity, so whichever one is read, the game counts as the front
        // task.
        task.topActivity = task.baseActivity = new ComponentName(Host.app(), AppActivity.class);
        return task;
    }

    private static void setTasks(List<ActivityManager.RunningTaskInfo> tasks) {
        shadowOf(Host.app().getSystemService(ActivityManager.class)).setTasks(tasks);
    }

    private static Notification shown(int id) {
        return shadowOf(Host.app().getSystemService(NotificationManager.class)).getNotification(id);
    }

    private static int fetch(int identifier) throws Exception {
        GDKPlatform.call("push_sdk", "fetchLocalNotification", params("{\"identifier\":" + identifier + "}"));
        pass(300);
        return result("push_sdk", "fetchLocalNotification").getIntValue("code");
    }

    @Test
    public void dueAlarmShowsTheNotificationAndTellsTheGame() throws Exception {
        start();
        // in front: the game hears of it at once; the one-off entry is deleted
        setTasks(Collections.singletonList(gameTask()));
        add(1, 0);
        assertEquals("t1", shown(1).extras.getString(Notification.EXTRA_TITLE));
        assertEquals(1, result("push_sdk", "receiveLocalNotification").getJSONObject("data").getIntValue("identifier"));
        assertEquals(0, fetch(1));

        // in the background: shown only; the tap brings the launch activity with its own entry
        setTasks(Collections.<ActivityManager.RunningTaskInfo>emptyList());
        long fire = add(2, 3);
        assertNotNull(shown(2));
        // Still one: the alarm that fired in the background sent no new receiveLocalNotification
        // result.
        assertEquals(1, results("push_sdk", "receiveLocalNotification").size());
        List<ShadowAlarmManager.ScheduledAlarm> alarms =
                shadowOf(Host.app().getSystemService(AlarmManager.class)).getScheduledAlarms();
        assertEquals(1, alarms.size());
        // With repeat 3 the next alarm is set 60 s after the first: fire T gives a trigger of (T +
        // 60) * 1000 ms.
        assertEquals((fire + 60) * 1000, alarms.get(0).getTriggerAtMs());
        // Both the alarm's PendingIntent and the notification's tap PendingIntent have to be
        // immutable.
        assertTrue(shadowOf(alarms.get(0).operation).isImmutable());
        assertTrue(shadowOf(shown(2).contentIntent).isImmutable());
        shown(2).contentIntent.send();
        Host.settle();
        Intent tap = shadowOf(Host.app()).getNextStartedActivity();
        assertEquals(AppActivity.class.getName(), tap.getComponent().getClassName());
        // Delivering the tap intent to the running activity is what makes it report entry 2 to the
        // script.
        controller.newIntent(tap);
        pass(300);
        JSONObject data = result("push_sdk", "receiveLocalNotification").getJSONObject("data");
        assertEquals(2, data.getIntValue("identifier"));
        assertEquals("t2", data.getString("title"));
    }
}
