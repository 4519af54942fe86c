/*
 * Gives React Native a new list of native modules and view managers on every call, each bound to
 * the ReactApplicationContext passed in. Only the dialog and market modules also receive the
 * activity, and they get it through the weak reference held here. Nothing is cached between calls,
 * so each call builds new module and manager instances.
 */
package com.valvonia.module;

import android.app.Activity;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;
import com.valvonia.module.api.ReactAuthenModule;
import com.valvonia.module.api.ReactConfigModule;
import com.valvonia.module.api.ReactDataCacheModule;
import com.valvonia.module.api.ReactEPGDataModule;
import com.valvonia.module.api.ReactForwardModule;
import com.valvonia.module.api.ReactInvokeModule;
import com.valvonia.module.api.ReactMultiScreenModule;
import com.valvonia.module.api.ReactResModule;
import com.valvonia.module.api.ReactScreenSaverModule;
import com.valvonia.module.api.ReactSysPropertiesModule;
import com.valvonia.module.api.ReactUpgradeModule;
import com.valvonia.module.api.ReactUtilsModule;
import com.valvonia.module.customView.RNRecyclerViewManager;
import com.valvonia.module.imageview.ImageViewManager;
import com.valvonia.module.launcher.LauncherModule;
import com.valvonia.module.pinyou.PinyouModule;
import com.valvonia.module.qos.QosProxyModule;
import com.valvonia.module.textview.TextViewManager;
import com.valvonia.module.voice.RNVoiceModule;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The app's own modules and view managers, added by the React host activity to its instance
 * (JarLoader adds the packages of downloaded modules after it). The dialog and market modules show
 * their dialogs on that activity.
 */
public class BesTVReactPackage implements ReactPackage {
    /**
     * The activity is reachable only weakly, so get() on this reference can return null once the
     * activity is collected, and the modules that receive it must allow for that.
     */
    private final WeakReference<Activity> mActivity;

    public BesTVReactPackage(Activity activity) {
        // Only the reference wrapper is stored. The same wrapper object is shared with
        // DialogModule and MarketModule.
        mActivity = new WeakReference<>(activity);
    }

    @Override
    public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
        // Arrays.asList is fixed-size, so the result is copied into an ArrayList; this lets the
        // caller add or remove entries from the returned list.
        return new ArrayList<NativeModule>(Arrays.asList(
                new BesTVFrameworkModule(reactContext), new DialogModule(reactContext, mActivity),
                new IntentModule(reactContext), new MarketModule(reactContext, mActivity),
                new RNTimerModule(reactContext), new ReactAuthenModule(reactContext),
                new ReactConfigModule(reactContext), new ReactDataCacheModule(reactContext),
                new ReactEPGDataModule(reactContext), new ReactForwardModule(reactContext),
                new ReactInvokeModule(reactContext), new ReactMultiScreenModule(reactContext),
                new ReactResModule(reactContext), new ReactScreenSaverModule(reactContext),
                new ReactSysPropertiesModule(reactContext), new ReactUpgradeModule(reactContext),
                new ReactUtilsModule(reactContext), new LauncherModule(reactContext),
                new PinyouModule(reactContext), new QosProxyModule(reactContext),
                new RNVoiceModule(reactContext)));
    }

    @Override
    public List<ViewManager> createViewManagers(ReactApplicationContext reactContext) {
        // This uses the same mutable copy. Only DirectionViewPagerManager is built with the
        // context; the other managers take none.
        return new ArrayList<ViewManager>(Arrays.asList(
                new CustomVideoViewManager(), new DirectionViewPagerManager(reactContext),
                new RNRecyclerViewManager(), new ImageViewManager(), new TextViewManager()));
    }
}
