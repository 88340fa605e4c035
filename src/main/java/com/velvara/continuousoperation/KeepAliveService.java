package com.velvara.continuousoperation;

import android.annotation.SuppressLint;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;
import android.os.PowerManager;
import android.os.SystemClock;
import android.util.Log;

/**
 * Foreground service that holds a partial wake lock, loops silent audio and reschedules itself
 * every WAKE_INTERVAL through JobScheduler or AlarmManager.
 */
public class KeepAliveService extends Service {

    private static final String TAG = KeepAliveService.class.getSimpleName();
    public static final int SERVICE_ID = 1001;
    /**
     * 1000 * 10 = 10,000 ms, i.e. 10 seconds.
     */
    public static final long WAKE_INTERVAL = 1000 * 10;
    private PowerManager.WakeLock mWakeLock;
    @SuppressLint("NewApi")
    @Override
    public void onCreate() {
        super.onCreate();
        acquireWakeLock();
        // 初始化播放器
        KeepAliveMedia.getInstance().initMedia(this);
        //设置service为前台服务
        startForeground(SERVICE_ID, new Notification());

        // From API 18 on, it also starts KeepAliveSubService.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            Intent sendIntent = new Intent(getApplicationContext(), KeepAliveSubService.class);
            startService(sendIntent);
        }
    }
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // 启动播放静音
        startKeepAlive();
        KeepAliveMedia.getInstance().playKeepAliveSound();
        // The default return value, START_STICKY, asks the system to recreate the service after it
        // is killed.
        return super.onStartCommand(intent, flags, startId);
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stop must run before uninit, since stop does nothing once hasInit is cleared.
        KeepAliveMedia.getInstance().stopKeepAliveSound();
        KeepAliveMedia.getInstance().uninitMedia();

        releaseWakeLock();
    }
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
    /**
     * Runs on every start command. The existing job or alarm is replaced, not added to.
     */
    public void startKeepAlive() {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

                JobScheduler jobScheduler = (JobScheduler) getSystemService(JOB_SCHEDULER_SERVICE);
                jobScheduler.cancel(101);
                JobInfo.Builder builder = new JobInfo.Builder(101, new ComponentName(getPackageName(), ScheduleMainService.class.getName()));
                builder.setMinimumLatency(WAKE_INTERVAL);
                // The job runs 10 to 20 seconds after scheduling. A persisted job needs the
                // boot-completed permission.
                builder.setOverrideDeadline(WAKE_INTERVAL*2);
                builder.setPersisted(true);
                builder.setRequiredNetworkType(JobInfo.NETWORK_TYPE_ANY);

                int code = jobScheduler.schedule(builder.build());
                // schedule returns 1 on success and 0 on failure.
                if (code <= JobScheduler.RESULT_FAILURE) {
                    Log.e(TAG, "schedule error!");
                }
            } else {

                AlarmManager am = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
                Intent i = new Intent(getApplication(), KeepAliveService.class);
                // Request code 1024 and this intent must match stopKeepAlive so that cancel finds
                // the same PendingIntent.
                PendingIntent pendingIntent = PendingIntent.getService(getApplicationContext(), 1024, i, PendingIntent.FLAG_UPDATE_CURRENT);
                am.cancel(pendingIntent);
                // Fires first 10 s from now, then roughly every 10 s. Inexact repeats may be
                // batched by the system.
                am.setInexactRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() + WAKE_INTERVAL, WAKE_INTERVAL, pendingIntent);
            }

        } catch (Exception e) {
            Log.e(TAG, "e:", e);
        }

    }
    /**
     * Must use the same job id 101 and request code 1024 as startKeepAlive.
     */
    public void stopKeepAlive() {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                JobScheduler jobScheduler = (JobScheduler) getSystemService(JOB_SCHEDULER_SERVICE);
                jobScheduler.cancel(101);
            } else {
                AlarmManager am = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
                Intent i = new Intent(getApplication(), KeepAliveService.class);
                PendingIntent pendingIntent = PendingIntent.getService(getApplicationContext(), 1024, i, PendingIntent.FLAG_UPDATE_CURRENT);
                am.cancel(pendingIntent);

            }
        } catch (Exception e) {
            Log.e(TAG, "e:", e);
        }
    }
    //避免手机休眠
    private void acquireWakeLock() {
        if (null == mWakeLock) {
            PowerManager pm = (PowerManager) this.getSystemService(Context.POWER_SERVICE);
            mWakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, this.getClass().getCanonicalName());
        }
        if (null != mWakeLock) {
            mWakeLock.acquire();
        }
    }
    //关闭WakeLock
    private void releaseWakeLock() {
        // isHeld prevents the exception thrown when releasing a lock that is not held.
        if (null != mWakeLock && mWakeLock.isHeld()) {
            mWakeLock.release();
        }
    }
}
