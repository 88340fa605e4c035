package com.calnefen;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.media.MediaPlayer;
import android.os.Looper;

import com.calnefen.reactmodule.NativeBusinessModule;
import com.facebook.react.ReactApplication;
import com.facebook.react.ReactNativeHost;
import com.facebook.react.ReactPackage;
import com.facebook.react.TurboReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.PromiseImpl;
import com.facebook.react.bridge.ReactApplicationContext;
import com.velvara.continuousoperation.KeepAliveService;
import com.velvara.continuousoperation.ScheduleMainService;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.util.ReflectionHelpers;

/**
 * The start example (README): plays the host's part, Android's and React Native's JS bridge's,
 * and prints what the app's code did. Run with -Dtest=AppStart -Dcmds=startLocation,...
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    /** Android's part: decodes every clip as one second of sound. */
    public static void decodeClips() {
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
    }

    /** The player that KeepAliveMedia holds. */
    public static MediaPlayer player() throws Exception {
        Class<?> media = Class.forName("com.velvara.continuousoperation.KeepAliveMedia");
        return ReflectionHelpers.getField(ReflectionHelpers.callStaticMethod(media, "getInstance"), "mKeepAlivePlayer");
    }

    /** React Native's part: the NativeBusiness module, from the packages the app's host lists. */
    public static NativeBusinessModule nativeBusiness(Application app) {
        ReactNativeHost host = ((ReactApplication) app).getReactNativeHost();
        ReactApplicationContext context = new ReactApplicationContext(app);
        List<ReactPackage> packages = ReflectionHelpers.callInstanceMethod(ReactNativeHost.class, host, "getPackages");
        for (ReactPackage reactPackage : packages) {
            // React Native asks a lazy package for its modules by name.
            List<NativeModule> modules = reactPackage instanceof TurboReactPackage
                    ? Arrays.asList(((TurboReactPackage) reactPackage).getModule("NativeBusiness", context))
                    : reactPackage.createNativeModules(context);
            for (NativeModule module : modules) {
                if (module != null && module.getName().equals("NativeBusiness")) return (NativeBusinessModule) module;
            }
        }
        return null;
    }

    private static void say(String what, Object value) {
        System.out.println(what + ": " + value);
    }

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ShadowApplication android = shadowOf(app);
        Intent asked = android.getNextStartedService();
        say("MainApplication.onCreate started", asked.getComponent().getClassName());

        decodeClips();
        ServiceController<KeepAliveService> service =
                Robolectric.buildService(KeepAliveService.class, asked).create().startCommand(0, 1);
        say("wake lock held", ShadowPowerManager.getLatestWakeLock().isHeld());
        say("foreground id", shadowOf(service.get()).getLastForegroundNotificationId());
        say("service started", android.getNextStartedService().getComponent().getClassName());
        JobInfo job = app.getSystemService(JobScheduler.class).getPendingJob(101);
        say("job 101", job.getService().getClassName() + ", latency " + job.getMinLatencyMillis()
                + " ms, deadline " + job.getMaxExecutionDelayMillis() + " ms, persisted " + job.isPersisted());
        say("player playing, looping", player().isPlaying() + ", " + player().isLooping());

        Robolectric.setupService(ScheduleMainService.class).onStartJob(null);
        say("job 101 ran; it started", android.getNextStartedService().getComponent().getClassName());

        Intent boot = new Intent(Intent.ACTION_BOOT_COMPLETED);
        app.sendBroadcast(boot);
        shadowOf(Looper.getMainLooper()).idle();
        for (ResolveInfo receiver : app.getPackageManager().queryBroadcastReceivers(boot, 0)) {
            say("BOOT_COMPLETED went to", receiver.activityInfo.name);
        }

        NativeBusinessModule module = nativeBusiness(app);
        say("module", module.getName() + " " + module.getConstants());
        for (String cmd : System.getProperty("cmds", "startLocation,stopLocation").split(",")) {
            module.addEvent(cmd, null, new PromiseImpl(null, null));
            say("addEvent(" + cmd + "), isHander", MainApplication.isHander);
        }

        service.destroy();
        say("destroyed; wake lock held", ShadowPowerManager.getLatestWakeLock().isHeld());
        say("player", shadowOf(player()).getState());
    }
}
