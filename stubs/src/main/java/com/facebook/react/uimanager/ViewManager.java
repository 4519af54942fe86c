// Stand-in for React Native's class of this name, for running the modules on the JVM.
package com.facebook.react.uimanager;

import android.view.View;

import com.facebook.react.bridge.BaseJavaModule;
import com.facebook.react.bridge.ReadableArray;

import java.util.Map;

/**
 * Makes and updates the native views of one script component (named by getName). The caller
 * playing the host creates views with createView, sets props through the @ReactProp setters,
 * sends commands with receiveCommand and drops views with onDropViewInstance.
 */
public abstract class ViewManager<T extends View> extends BaseJavaModule {

    protected abstract T createViewInstance(ThemedReactContext reactContext);

    public final T createView(ThemedReactContext reactContext) {
        // This stub only creates the view, where React Native's manager also sets the view's id to
        // its tag and calls addEventEmitters.
        return createViewInstance(reactContext);
    }

    /** Command names the script side may send, with their ids; null when there are none. */
    public Map<String, Integer> getCommandsMap() {
        return null;
    }

    /** Runs a command sent by the script side; the base manager knows none. */
    public void receiveCommand(T root, int commandId, ReadableArray args) {
        // hook: no commands in the base class
    }

    /** Called when the script side has dropped the view. */
    public void onDropViewInstance(T view) {
        // hook: nothing kept per view in the base class
    }

    /** Direct event names with their registration names; null when there are none. */
    public Map<String, Object> getExportedCustomDirectEventTypeConstants() {
        return null;
    }
}
