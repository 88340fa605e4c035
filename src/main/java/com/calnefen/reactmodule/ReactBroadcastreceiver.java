package com.calnefen.reactmodule;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class ReactBroadcastreceiver extends BroadcastReceiver {

    private static final String TAG_RN_TEST = "RN";
    @Override
    public void onReceive(Context context, Intent intent) {
        String msgTag = intent.getStringExtra("tag");
        intent.getStringExtra("data");
        // Acts only while an Activity is registered and not yet collected.
        Activity currentActivt = MyActivityManager.getInstance().getCurrentActivity();
        if (currentActivt!= null) {
            // Constant-first equals avoids a NullPointerException when the tag extra is absent.
            if (TAG_RN_TEST.equals(msgTag))
            {
            }
        }
    }
}
