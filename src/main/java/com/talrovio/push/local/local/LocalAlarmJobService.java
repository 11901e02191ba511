package com.talrovio.push.local.local;

import android.app.job.JobParameters;
import android.app.job.JobService;

import com.talrovio.android.framework.common.util.LogUtils;

import java.util.List;

/**
 * Android 5.0及以上：由 LocalReceiver 设置的周期任务启动，重新设置数据库中所有通知的定时器<br>
 */
public class LocalAlarmJobService extends JobService {

    @Override
    public boolean onStartJob(final JobParameters params) {
        LogUtils.d("LocalAlarmJobService onStartJob");
        // Same work as LocalAlarmService: read the stored entries off the main thread and
        // reschedule them. The job counts as running until jobFinished.
        new Thread(new Runnable() {
            @Override
            public void run() {
                PushDBManager pushDbManager = PushDBManager.getInstance(getApplicationContext());
                List<NotifyEntity> entities = pushDbManager.getAllEntities();
                if (entities != null) {
                    LocalAlarmManager.getInstance(LocalAlarmJobService.this).startAlarm(entities);
                }
                jobFinished(params, false);
            }
        }).start();
        return true;
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        // The periodic job runs again next period anyway.
        return false;
    }
}
