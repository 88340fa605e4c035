package com.calnefen;

import android.app.Application;
import android.content.Intent;

import com.calnefen.reactmodule.NativeBusinessPackage;
import com.facebook.react.ReactApplication;
import com.facebook.react.ReactNativeHost;
import com.facebook.react.ReactPackage;
import com.facebook.react.shell.MainReactPackage;
import com.velvara.continuousoperation.KeepAliveService;

import java.util.Arrays;
import java.util.List;

/**
 * Starts the keep-alive service and lists the React Native packages.
 */
public class MainApplication extends Application implements ReactApplication {

    // 1 after NativeBusiness startLocation, 0 after stopLocation.
    public static int isHander;

    private final ReactNativeHost mReactNativeHost = new ReactNativeHost(this) {
        @Override
        public boolean getUseDeveloperSupport() {
            return false;
        }

        @Override
        protected List<ReactPackage> getPackages() {
            return Arrays.asList(new MainReactPackage(), new NativeBusinessPackage());
        }
    };

    @Override
    public ReactNativeHost getReactNativeHost() {
        return mReactNativeHost;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        startService(new Intent(this, KeepAliveService.class));
    }
}
