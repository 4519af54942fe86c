/*
 * Exposes RNTimer to JS as "RNTimer". Every call goes to the single shared instance, so all timers
 * share one thread and one message queue.
 */
package com.valvonia.module;

import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;

public class RNTimerModule extends ReactContextBaseJavaModule {
    public RNTimerModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        return "RNTimer";
    }


    @ReactMethod
    public void start(int time, Callback callback) {
        RNTimer timer = RNTimer.getTimer();
        timer.start(callback, time);
    }

    @ReactMethod
    public void removeAllTimer() {
        RNTimer timer = RNTimer.getTimer();
        timer.removeAllTimer();
    }

    @ReactMethod
    public void stop(Callback callback) {
        RNTimer timer = RNTimer.getTimer();
        timer.stop(callback);
    }

}
