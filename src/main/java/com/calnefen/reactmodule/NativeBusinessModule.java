package com.calnefen.reactmodule;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.calnefen.MainApplication;

import java.util.HashMap;
import java.util.Map;

import javax.annotation.Nullable;

/**
 * React Native module exposed to JavaScript as NativeBusiness.
 */
public class NativeBusinessModule extends ReactContextBaseJavaModule {

    public static final String START_LOCATION = "startLocation";
    public static final String STOP_LOCATION = "stopLocation";
    @Override
    public String getName() {
        return "NativeBusiness";
    }
    public NativeBusinessModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }
    /**
     * Sets the shared MainApplication.isHander flag: 1 on startLocation, 0 on stopLocation. Other
     * commands are ignored. The promise then resolves with null; a null cmd throws at the switch.
     */
    @ReactMethod
    public void addEvent(String cmd, ReadableMap params, Promise promise) {
        switch (cmd) {
            case START_LOCATION:
                MainApplication.isHander = 1;
                break;
            case STOP_LOCATION:
                MainApplication.isHander = 0;
                break;
            default:

                break;
        }
        promise.resolve(null);
    }
    @Nullable
    @Override
    public Map<String, Object> getConstants() {
        final Map<String, Object> constants = new HashMap<>();
        final Map<String, Object> commandsMap = new HashMap<>();
        commandsMap.put(START_LOCATION, START_LOCATION);
        commandsMap.put(STOP_LOCATION, STOP_LOCATION);
        // JavaScript reads these as Commands. Keys equal values, so the same strings come back
        // into addEvent.
        constants.put("Commands", commandsMap);
        return constants;
    }
}
