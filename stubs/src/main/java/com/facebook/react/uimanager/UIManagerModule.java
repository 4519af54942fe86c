// Stand-in for React Native's class of this name, for running the modules on the JVM.
package com.facebook.react.uimanager;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.uimanager.events.EventDispatcher;

/**
 * The native module that owns the views; here it only holds the EventDispatcher through which
 * views send events to the script side. Register it with ReactContext.addNativeModule.
 */
public class UIManagerModule extends ReactContextBaseJavaModule {
    private final EventDispatcher mEventDispatcher;

    public UIManagerModule(ReactApplicationContext reactContext) {
        super(reactContext);
        mEventDispatcher = new EventDispatcher(reactContext);
    }

    @Override
    public String getName() {
        return "UIManager";
    }

    public EventDispatcher getEventDispatcher() {
        return mEventDispatcher;
    }
}
