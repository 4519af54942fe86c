// Stand-in for React Native's class of this name, for running the modules on the JVM.
package com.facebook.react.bridge;

import android.app.Activity;

/** A native module that keeps the ReactApplicationContext it was created with. */
public abstract class ReactContextBaseJavaModule extends BaseJavaModule {
    private final ReactApplicationContext mReactApplicationContext;

    public ReactContextBaseJavaModule(ReactApplicationContext reactContext) {
        mReactApplicationContext = reactContext;
    }

    protected final ReactApplicationContext getReactApplicationContext() {
        return mReactApplicationContext;
    }

    /** The context's current activity, or null when there is none. */
    protected final Activity getCurrentActivity() {
        return mReactApplicationContext.getCurrentActivity();
    }
}
