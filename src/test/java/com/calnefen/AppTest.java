package com.calnefen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import com.calnefen.keep.KeepLiveReceiver;
import com.calnefen.reactmodule.MyActivityManager;
import com.calnefen.reactmodule.NativeBusinessModule;
import com.calnefen.reactmodule.ReactBroadcastreceiver;
import com.facebook.react.bridge.PromiseImpl;
import com.velvara.continuousoperation.KeepAliveService;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void startingTheAppStartsKeepAliveService() {
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(KeepAliveService.class.getName(), started.getComponent().getClassName());
    }

    @Test
    public void commandsSetIsHander() {
        NativeBusinessModule module = AppStart.nativeBusiness(app);
        List<Object> settled = new ArrayList<>();
        PromiseImpl promise = new PromiseImpl(settled::add, settled::add);
        module.addEvent(NativeBusinessModule.START_LOCATION, null, promise);
        assertEquals(1, MainApplication.isHander);
        assertEquals(1, settled.size());
        module.addEvent("refresh", null, promise);
        assertEquals(1, MainApplication.isHander);
        module.addEvent(NativeBusinessModule.STOP_LOCATION, null, promise);
        assertEquals(0, MainApplication.isHander);
        assertThrows(NullPointerException.class, () -> module.addEvent(null, null, promise));
    }

    @Test
    public void nameAndCommandConstants() {
        NativeBusinessModule module = AppStart.nativeBusiness(app);
        assertEquals("NativeBusiness", module.getName());
        assertEquals(Map.of("startLocation", "startLocation", "stopLocation", "stopLocation"),
                module.getConstants().get("Commands"));
    }

    @Test
    public void manifestRoutesBroadcastsToTheReceivers() {
        Intent boot = new Intent(Intent.ACTION_BOOT_COMPLETED);
        Intent react = new Intent().setComponent(new ComponentName(app, ReactBroadcastreceiver.class));
        assertEquals(KeepLiveReceiver.class.getName(), receiverFor(boot));
        assertEquals(ReactBroadcastreceiver.class.getName(), receiverFor(react));
        app.sendBroadcast(boot);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void reactReceiverTakesUntaggedAndRnTaggedBroadcasts() {
        ReactBroadcastreceiver receiver = new ReactBroadcastreceiver();
        MyActivityManager.getInstance().setCurrentActivty(Robolectric.setupActivity(Activity.class));
        receiver.onReceive(app, new Intent());
        receiver.onReceive(app, new Intent().putExtra("tag", "RN").putExtra("data", "x"));
    }

    private String receiverFor(Intent intent) {
        return app.getPackageManager().queryBroadcastReceivers(intent, 0).get(0).activityInfo.name;
    }
}
