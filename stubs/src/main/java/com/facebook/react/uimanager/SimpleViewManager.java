// Stand-in for React Native's class of this name, for running the modules on the JVM.
package com.facebook.react.uimanager;

import android.view.View;

/** A ViewManager of views that have no script-side children. */
public abstract class SimpleViewManager<T extends View> extends ViewManager<T> {
}
