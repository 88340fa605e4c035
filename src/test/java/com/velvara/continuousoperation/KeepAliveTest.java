package com.velvara.continuousoperation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.PowerManager;

import com.calnefen.AppStart;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class KeepAliveTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final JobScheduler jobs = app.getSystemService(JobScheduler.class);

    @Before
    public void decodeClips() {
        AppStart.decodeClips();
    }

    private ServiceController<KeepAliveService> startAsTheAppAsked() {
        return Robolectric.buildService(KeepAliveService.class, shadowOf(app).getNextStartedService())
                .create().startCommand(0, 1);
    }

    @Test
    public void runningHoldsWakeLockForegroundJobAndSound() throws Exception {
        ServiceController<KeepAliveService> service = startAsTheAppAsked();
        PowerManager.WakeLock lock = ShadowPowerManager.getLatestWakeLock();
        assertTrue(lock.isHeld());
        assertEquals(PowerManager.PARTIAL_WAKE_LOCK, (int) ReflectionHelpers.getField(lock, "mFlags"));
        assertEquals(KeepAliveService.SERVICE_ID, shadowOf(service.get()).getLastForegroundNotificationId());
        assertEquals(KeepAliveSubService.class.getName(),
                shadowOf(app).getNextStartedService().getComponent().getClassName());
        JobInfo job = jobs.getPendingJob(101);
        assertEquals(ScheduleMainService.class.getName(), job.getService().getClassName());
        assertEquals(10_000, job.getMinLatencyMillis());
        assertEquals(20_000, job.getMaxExecutionDelayMillis());
        assertTrue(job.isPersisted());
        assertEquals(JobInfo.NETWORK_TYPE_ANY, job.getNetworkType());
        assertTrue(AppStart.player().isPlaying() && AppStart.player().isLooping());
        assertEquals(0f, shadowOf(AppStart.player()).getLeftVolume(), 0f);
        service.startCommand(0, 2);
        assertEquals(1, jobs.getAllPendingJobs().size());
    }

    @Test
    public void beforeLollipopAnAlarmRestartsTheService() {
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 19);
        KeepAliveService service = startAsTheAppAsked().get();
        ShadowAlarmManager alarms = shadowOf(app.getSystemService(AlarmManager.class));
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
        assertEquals(AlarmManager.ELAPSED_REALTIME_WAKEUP, alarm.getType());
        assertEquals(KeepAliveService.WAKE_INTERVAL, alarm.getIntervalMs());
        assertEquals(KeepAliveService.class.getName(),
                shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());
        assertTrue(jobs.getAllPendingJobs().isEmpty());
        service.stopKeepAlive();
        assertTrue(alarms.getScheduledAlarms().isEmpty());
    }

    @Test
    public void stoppingRewindsAndReleasesEverything() throws Exception {
        ServiceController<KeepAliveService> service = startAsTheAppAsked();
        MediaPlayer player = AppStart.player();
        service.get().stopKeepAlive();
        assertNull(jobs.getPendingJob(101));
        service.destroy();
        assertEquals(0, shadowOf(player).getPendingSeek());
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());
        assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
    }

    @Test
    public void scheduledJobStartsKeepAliveService() {
        shadowOf(app).clearStartedServices();
        Robolectric.setupService(ScheduleMainService.class).onStartJob(null);
        assertEquals(KeepAliveService.class.getName(),
                shadowOf(app).getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void subServiceTakesTheForegroundIdAndStops() {
        KeepAliveSubService sub = Robolectric.buildService(KeepAliveSubService.class).create().startCommand(0, 1).get();
        assertEquals(KeepAliveService.SERVICE_ID, shadowOf(sub).getLastForegroundNotificationId());
        assertTrue(shadowOf(sub).isStoppedBySelf());
    }

    @Test
    public void failedStopReplacesThePlayerWithTheRing() throws Exception {
        KeepAliveMedia media = KeepAliveMedia.getInstance();
        media.initMedia(app);
        MediaPlayer broken = AppStart.player();
        shadowOf(broken).setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE);
        broken.release();
        media.stopKeepAliveSound();
        assertNotSame(broken, AppStart.player());
        assertEquals(DataSource.toDataSource(app, android.net.Uri.parse("android.resource://com.calnefen/" + R.raw.ring)),
                shadowOf(AppStart.player()).getDataSource());
    }

    @Test
    public void undecodableClipsLeavePlayAndStopAsNoOps() throws Exception {
        KeepAliveMedia media = KeepAliveMedia.getInstance();
        media.initMedia(app);
        shadowOf(AppStart.player()).setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE);
        AppStart.player().release();
        ShadowMediaPlayer.setMediaInfoProvider(source -> null);
        media.stopKeepAliveSound();
        media.playKeepAliveSound();
        startAsTheAppAsked().destroy();
    }

    @Test
    public void clipsOpenByTheirIds() throws Exception {
        assertEquals("msg", app.getResources().getResourceEntryName(R.raw.msg));
        assertEquals("ring", app.getResources().getResourceEntryName(R.raw.ring));
        assertTrue(app.getResources().openRawResource(R.raw.msg).read() >= 0);
        assertTrue(app.getResources().openRawResource(R.raw.ring).read() >= 0);
    }
}
