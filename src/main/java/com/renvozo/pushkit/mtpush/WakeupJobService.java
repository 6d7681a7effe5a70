/*
 * Schedules a periodic JobScheduler job whose runs call WakeupService.wakeUpMTPush, which re-arms
 * the alarm and asks the manager to check its connection. If scheduling throws or returns anything
 * but success, the same wake-up runs at once instead, so one attempt always happens.
 */
package com.renvozo.pushkit.mtpush;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.job.JobInfo;
import android.app.job.JobParameters;
import android.app.job.JobScheduler;
import android.app.job.JobService;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.core.content.ContextCompat;

import com.renvozo.pushkit.mtpush.sdk.MTPushManager;

import unnamed.PushLog;

@TargetApi(Build.VERSION_CODES.LOLLIPOP)
public class WakeupJobService extends JobService {

    @SuppressLint("MissingPermission")
    public static void scheduleWakeupJob(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // A fixed id of 0 means each call replaces the previously scheduled job rather than
            // adding another.
            int jobId = 0;
            JobInfo.Builder builder = new JobInfo.Builder(jobId, new ComponentName(context, WakeupJobService.class));

            //每15分钟执行一次
            builder.setPeriodic(900000L);

            //设备重启后还能下一次唤醒
            if (ContextCompat.checkSelfPermission(context, Manifest.permission.RECEIVE_BOOT_COMPLETED) == PackageManager.PERMISSION_GRANTED) {
                // The platform only allows persisted jobs for apps holding the boot-completed
                // permission, so the flag is set only when it is granted.
                builder.setPersisted(true);
            }
            //网络状态为任意网络时唤醒
            builder.setRequiredNetworkType(JobInfo.NETWORK_TYPE_ANY);
            // Starting at 0, the value of RESULT_FAILURE, means an exception before schedule
            // returns still triggers the fallback in finally.
            int result = 0;
            try {
                result = ((JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE)).schedule(builder.build());
                PushLog.getLogger().info("schedule mtpush.jobService result=" + result);
                // Returning here still runs finally, but its success check skips the fallback.
                if (result == JobScheduler.RESULT_SUCCESS) {
                    return;
                }
            } catch (Throwable e) {
                PushLog.getLogger().error("scheduleJobService error. goMTPush directly." + e.getClass().getName() + " " + e.getMessage());
            } finally {
                if (result != JobScheduler.RESULT_SUCCESS) {
                    //调度失败，立刻去保活
                    WakeupService.wakeUpMTPush(context, "scheduleJobService");
                }
            }
        }
    }

    @Override
    public boolean onStartJob(JobParameters params) {
        MTPushManager.getInstance().initContext(getApplicationContext());
        //调度器会根据调度的条件，自动拉起JobSerivce，完成保活的逻辑，具体逻辑在WakeupService里面。
        WakeupService.wakeUpMTPush(getApplicationContext(), "mtpush.jobService_" + params.getJobId());
        // Returning false tells the scheduler the work is already finished; the periodic setting
        // brings the next run.
        return false;
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        PushLog.getLogger().info("mtpush.jobService onStopJob() jobId=" + params.getJobId());
        // Returning false asks the scheduler not to retry the stopped run.
        return false;
    }
}
