package com.velvara.continuousoperation;

import android.app.job.JobParameters;
import android.app.job.JobService;
import android.content.Intent;

/**
 * Runs job 101 that KeepAliveService schedules: starts KeepAliveService again, which schedules
 * the next job.
 */
public class ScheduleMainService extends JobService {
    @Override
    public boolean onStartJob(JobParameters params) {
        startService(new Intent(getApplicationContext(), KeepAliveService.class));
        return false;
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        return false;
    }
}
