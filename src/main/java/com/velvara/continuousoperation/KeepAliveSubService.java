package com.velvara.continuousoperation;

import android.app.Notification;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Takes KeepAliveService's foreground id, then stops: its notification goes with it, and
 * KeepAliveService stays in the foreground without one showing.
 */
public class KeepAliveSubService extends Service {
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        startForeground(KeepAliveService.SERVICE_ID, new Notification());
        stopSelf();
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
