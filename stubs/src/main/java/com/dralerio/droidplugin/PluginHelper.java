// Stand-in for the DroidPlugin host's PluginHelper (com.dralerio.droidplugin): set up from the
// application's onCreate, it connects the plugin manager to the (in-process) plugin host.
package com.dralerio.droidplugin;

import android.content.Context;

import com.dralerio.droidplugin.pm.PluginManager;

public class PluginHelper {
    private static final PluginHelper sInstance = new PluginHelper();

    private PluginHelper() {
    }

    public static PluginHelper getInstance() {
        return sInstance;
    }

    public void applicationOnCreate(Context baseContext) {
        PluginManager.getInstance().init(baseContext);
        PluginManager.getInstance().connectToService();
    }
}
