// Stand-in for React Native's class of this name, for running the modules on the JVM.
package com.facebook.react.bridge;

import android.content.Context;

/** The ReactContext of the whole instance, wrapping the application context. */
public class ReactApplicationContext extends ReactContext {
    public ReactApplicationContext(Context context) {
        // Falls back to the given context when it has no application context; React Native's class
        // always wraps getApplicationContext().
        super(context.getApplicationContext() != null ? context.getApplicationContext() : context);
    }
}
