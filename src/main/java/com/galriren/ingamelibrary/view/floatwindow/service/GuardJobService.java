/*
 * Runs a periodic job that restarts FloatWindowService whenever it is missing from the
 * running-service list. onCreate builds a job with id 1 that points back at this class and
 * schedules it. Each run of onStartJob looks the float service up by its class name and starts it
 * if it is absent, then reports the job as finished. Because the job id is fixed, scheduling again
 * replaces the earlier job and never adds a second one.
 */
package com.galriren.ingamelibrary.view.floatwindow.service;

import android.app.ActivityManager;
import android.app.job.JobInfo;
import android.app.job.JobParameters;
import android.app.job.JobScheduler;
import android.app.job.JobService;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.apkfuns.logutils.LogUtils;

import java.util.List;

public class GuardJobService extends JobService {
    public void scheduleJob(JobInfo jobInfo) {
        LogUtils.d( "jobService Scheduling job");
        JobScheduler jobScheduler = (JobScheduler) getSystemService(Context.JOB_SCHEDULER_SERVICE);
        LogUtils.d("jobService jobScheduler:" + jobScheduler);
        // Nothing is scheduled when the system returns no JobScheduler.
        if (jobScheduler != null) {
            jobScheduler.schedule(jobInfo);
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        LogUtils.d("jobService--onCreate");
        // This runs on every creation of the service, but the fixed job id makes a repeat schedule
        // replace the existing job.
        scheduleJob(buildJobInfo());
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        LogUtils.d ("jobService onStartCommand");
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public boolean onStartJob(JobParameters jobParameters) {
        //一个Job的执行逻辑，返回值表明是否需要额外处理
        LogUtils.d("jobService onStartJob");
        // The string must match FloatWindowService's fully qualified name; if that class is
        // renamed or moved, the check never finds it and a start is requested on every run.
        boolean isServiceWork = isServiceRunning(this, "com.galriren.ingamelibrary.view.floatwindow.service.FloatWindowService");
        LogUtils.d("jobService isServiceWork:" + isServiceWork);
        if (!isServiceWork) {
            Intent intent = new Intent(this, FloatWindowService.class);
            this.startService(intent);
        }
        // The work above is done once this returns, so false tells the scheduler the job is
        // finished.
        return false;
    }

    @Override
    public boolean onStopJob(JobParameters jobParameters) {
        //如果Job执行过程中，系统强行终止Job，则回调本函数。返回true表示需要重新执行Job
        LogUtils.d("jobService onStopJob");

        // Returning false tells the scheduler not to retry this run; the periodic schedule still
        // fires again later.
        return false;
    }


    public JobInfo buildJobInfo() {
        JobInfo.Builder builder = new JobInfo.Builder(1, new ComponentName
                (this, GuardJobService.class));
        // From API 24 the two-argument form passes a flex window along with the interval, both in
        // milliseconds.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            builder.setPeriodic(1, 1);
        } else {
            builder.setPeriodic(1);
        }

        return builder.build();
    }

    /**
     * 判断服务是否开启
     */
    public boolean isServiceRunning(Context context, String serviceName) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(
                Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningServiceInfo> runningService = null;
        if (activityManager != null) {
            // Asks for at most 100 entries, so a match beyond that count is not seen.
            runningService = activityManager.getRunningServices(100);
        }
        // An empty list returns false at once; a null manager leaves the list null and falls
        // through to the final false.
        if (runningService != null && runningService.size() <= 0) {
            return false;
        }
        if (runningService != null) {
            for (int i = 0; i < runningService.size(); i++) {
                if (runningService.get(i).service.getClassName()
                        .equals(serviceName)) {
                    return true;
                }
            }
        }
        return false;
    }
}
