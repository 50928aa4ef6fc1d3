/*
 * Schedules itself as a periodic JobScheduler job and starts the level config fetch on each run.
 */
package com.alralor.sim.game.cat.service;

import android.app.job.JobInfo;
import android.app.job.JobParameters;
import android.app.job.JobScheduler;
import android.app.job.JobService;
import android.content.ComponentName;
import android.content.Context;

import com.alralor.sim.game.cat.config.LevelConfig;

/**
 * The background sync from API 26: a periodic job, run when a network is up, that updates the level
 * config. LevelConfig.update works in the background, so the job is done when it returns.
 */
public class SyncServiceJbS extends JobService {
    /**
     * A fixed id, so scheduling again replaces the earlier job rather than adding a second one.
     */
    private static final int JOB_ID = 1001;
    // 6 * 60 * 60 * 1000 ms = 6 h
    private static final long SYNC_INTERVAL = 6 * 60 * 60 * 1000L;

    public static void schedule(Context context) {
        JobScheduler jobScheduler = (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        JobInfo jobInfo = new JobInfo.Builder(JOB_ID, new ComponentName(context, SyncServiceJbS.class))
                .setPeriodic(SYNC_INTERVAL)
                .setRequiredNetworkType(JobInfo.NETWORK_TYPE_ANY)
                .build();
        jobScheduler.schedule(jobInfo);
    }

    @Override
    public boolean onStartJob(JobParameters params) {
        LevelConfig.update();
        return false;
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        // Returning false asks the scheduler not to retry a stopped run; the periodic schedule
        // itself stays.
        return false;
    }
}
