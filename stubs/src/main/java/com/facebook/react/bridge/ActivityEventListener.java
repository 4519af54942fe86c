// Stand-in for React Native's class of this name, for running the modules on the JVM.
package com.facebook.react.bridge;

import android.app.Activity;
import android.content.Intent;

/** Told by ReactContext about activity results and new intents of the host activity. */
public interface ActivityEventListener {
    void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data);

    void onNewIntent(Intent intent);
}
