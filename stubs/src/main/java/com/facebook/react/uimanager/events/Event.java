// Stand-in for React Native's class of this name, for running the modules on the JVM.
package com.facebook.react.uimanager.events;

/** An event of one view (its tag), sent to the script side by dispatch. */
public abstract class Event<T extends Event> {
    private final int mViewTag;

    protected Event(int viewTag) {
        mViewTag = viewTag;
    }

    public final int getViewTag() {
        return mViewTag;
    }

    public abstract String getEventName();

    public abstract void dispatch(RCTEventEmitter rctEventEmitter);
}
