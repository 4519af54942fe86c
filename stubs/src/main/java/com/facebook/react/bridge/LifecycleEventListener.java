// Stand-in for React Native's class of this name, for running the modules on the JVM.
package com.facebook.react.bridge;

/** Told by ReactContext when the host activity resumes, pauses or is destroyed. */
public interface LifecycleEventListener {
    void onHostResume();

    void onHostPause();

    void onHostDestroy();
}
