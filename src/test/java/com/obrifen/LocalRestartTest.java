/*
 * Checks that stored local notifications outlive their alarms. Start must have registered a
 * periodic, persisted job with id 10000 that runs LocalAlarmJobService. The test adds two
 * notifications one second apart, then cancels every alarm through AlarmManager while the stored
 * entries stay. Running the job by hand must then re-create one alarm per stored entry at its
 * original time.
 */
package com.obrifen;

import android.app.AlarmManager;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;

import com.obrifen.host.Host;
import com.talrovio.push.local.local.LocalAlarmJobService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The job LocalReceiver schedules at init sets the alarms of every stored notification again. */
public class LocalRestartTest extends AppTestCase {

    /**
     * Collects, in milliseconds, the trigger time of every alarm the shadow AlarmManager holds.
     */
    private static List<Long> alarmTimes() {
        List<Long> times = new ArrayList<>();
        for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf(Host.app().getSystemService(AlarmManager.class)).getScheduledAlarms()) {
            times.add(alarm.getTriggerAtMs());
        }
        return times;
    }

    @Test
    public void theJobReschedulesStoredNotifications() throws Exception {
        start();
        // Looks up the job by the id start() is expected to have scheduled. The next two lines
        // check its service class and its flags.
        JobInfo job = Host.app().getSystemService(JobScheduler.class).getPendingJob(10000);
        assertEquals(LocalAlarmJobService.class.getName(), job.getService().getClassName());
        assertTrue(job.isPeriodic() && job.isPersisted());

        long fire = System.currentTimeMillis() / 1000 + 3600;
        // Identifiers 30 and 31 fire at fire and fire+1 seconds, with repeat 0 and 1, so the two
        // alarms can be told apart after the restart.
        for (int i = 0; i < 2; i++) {
            GDKPlatform.call("push_sdk", "addLocalNotification", params("{\"title\":\"t\",\"content\":\"c\",\"is_sound\":0,"
                    + "\"user_info\":{},\"fire_data\":" + (fire + i) + ",\"repeat\":" + i + ",\"identifier\":" + (30 + i) + "}"));
        }
        // One wait after both calls lets both adds finish.
        pass(300);
        assertEquals(2, alarmTimes().size());

        // the restart: the alarms are gone, the stored entries stay; the OS runs the job
        AlarmManager alarmManager = Host.app().getSystemService(AlarmManager.class);
        for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf(alarmManager).getScheduledAlarms()) {
            // Cancelling through the real AlarmManager empties the shadow's list, which stands in
            // for alarms lost on restart.
            alarmManager.cancel(alarm.operation);
        }
        assertTrue(alarmTimes().isEmpty());
        // The service is built and created by Robolectric and driven directly, with no scheduler
        // involved.
        LocalAlarmJobService service = Robolectric.buildService(LocalAlarmJobService.class).create().get();
        // onStartJob returns true here, meaning the work goes on after the call. It is given null
        // params.
        assertTrue(service.onStartJob(null));
        // Polls in 100 ms steps, at most 20 times (about 2 s), until the shadow reports the job
        // finished. The loop ends either way, and the alarm checks decide the outcome.
        for (int i = 0; i < 20 && !shadowOf(service).getIsJobFinished(); i++) {
            pass(100);
        }
        List<Long> times = alarmTimes();
        assertEquals(2, times.size());
        // For fire = 1,003,600 s the restored alarms must sit at 1,003,600,000 and 1,003,601,000
        // ms.
        assertTrue(times.contains(fire * 1000) && times.contains((fire + 1) * 1000));
    }
}
