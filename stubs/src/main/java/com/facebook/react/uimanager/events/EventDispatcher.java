// Stand-in for React Native's class of this name, for running the modules on the JVM.
package com.facebook.react.uimanager.events;

import com.facebook.react.bridge.ReactApplicationContext;

/** Sends view events to the script side's RCTEventEmitter, each at once, in the order given. */
public class EventDispatcher {
    private final ReactApplicationContext mReactContext;

    public EventDispatcher(ReactApplicationContext reactContext) {
        mReactContext = reactContext;
    }

    public void dispatchEvent(Event event) {
        event.dispatch(mReactContext.getJSModule(RCTEventEmitter.class));
    }
}
