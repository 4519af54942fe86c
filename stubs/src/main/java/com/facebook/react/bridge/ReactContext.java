// Stand-in for React Native's class of this name, for running the modules on the JVM.
// There is no script engine here: the calls a module makes into the script side are recorded
// (see getJSModule and getJSCalls) and passed on to an implementation set with setJSModule, and
// the caller playing the host drives the activity lifecycle (onHostResume, onActivityResult, ...).
package com.facebook.react.bridge;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.os.Bundle;

import java.lang.ref.WeakReference;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Unlike React Native's ReactContext, no catalyst instance stands behind this context: native
 * modules, calls into the script side and the active flag live in an Instance shared by every
 * context made over it. addNativeModule, setJSModule, getJSCalls, JSCall and the two-argument
 * constructor exist only here.
 */
public class ReactContext extends ContextWrapper {

    /** One call from a module into the script side: module interface, method and arguments. */
    public static final class JSCall {
        public final Class<? extends JavaScriptModule> module;
        public final String method;
        public final Object[] args;

        JSCall(Class<? extends JavaScriptModule> module, String method, Object[] args) {
            this.module = module;
            this.method = method;
            this.args = args;
        }

        @Override
        public String toString() {
            return module.getSimpleName() + "." + method + Arrays.toString(args);
        }
    }

    /**
     * What one running instance shares among all contexts made for it (the application context
     * and the themed contexts of its views): modules on both sides and the record of script calls.
     */
    static final class Instance {
        final Map<Class<?>, NativeModule> nativeModules = new ConcurrentHashMap<>();
        final Map<Class<?>, JavaScriptModule> jsProxies = new ConcurrentHashMap<>();
        final Map<Class<?>, JavaScriptModule> jsTargets = new ConcurrentHashMap<>();
        final List<JSCall> jsCalls = new CopyOnWriteArrayList<>();
        volatile boolean active = true;
    }

    private enum LifecycleState { BEFORE_CREATE, RESUMED, PAUSED, DESTROYED }

    private final Instance mInstance;
    private final CopyOnWriteArrayList<LifecycleEventListener> mLifecycleEventListeners =
            new CopyOnWriteArrayList<>();
    private final CopyOnWriteArrayList<ActivityEventListener> mActivityEventListeners =
            new CopyOnWriteArrayList<>();
    private LifecycleState mLifecycleState = LifecycleState.BEFORE_CREATE;
    private WeakReference<Activity> mCurrentActivity;

    public ReactContext(Context base) {
        super(base);
        mInstance = new Instance();
    }

    /** A context over another base that shares the running instance of {@code instanceOf}. */
    protected ReactContext(Context base, ReactContext instanceOf) {
        super(base);
        mInstance = instanceOf.mInstance;
    }

    // ---- script side ----

    /**
     * The script-side module of the given interface. Each call on it is recorded (getJSCalls) and
     * then passed to the implementation set with setJSModule, if any.
     */
    @SuppressWarnings("unchecked")
    public <T extends JavaScriptModule> T getJSModule(final Class<T> jsInterface) {
        // React Native returns the instance's real script module. Here every call is recorded and
        // then forwarded to the target set with setJSModule. With no target a call returns null,
        // so an interface method with a primitive result fails with NullPointerException.
        final Instance instance = mInstance;
        JavaScriptModule proxy = instance.jsProxies.get(jsInterface);
        if (proxy == null) {
            proxy = (JavaScriptModule) Proxy.newProxyInstance(jsInterface.getClassLoader(),
                    new Class<?>[]{jsInterface}, new InvocationHandler() {
                        @Override
                        public Object invoke(Object self, Method method, Object[] args) throws Throwable {
                            if (method.getDeclaringClass() == Object.class) {
                                switch (method.getName()) {
                                    case "equals":
                                        return self == args[0];
                                    case "hashCode":
                                        return System.identityHashCode(self);
                                    default:
                                        return jsInterface.getName() + " (recording)";
                                }
                            }
                            instance.jsCalls.add(new JSCall(jsInterface, method.getName(),
                                    args == null ? new Object[0] : args.clone()));
                            JavaScriptModule target = instance.jsTargets.get(jsInterface);
                            if (target == null) {
                                return null;
                            }
                            try {
                                return method.invoke(target, args);
                            } catch (InvocationTargetException e) {
                                throw e.getCause();
                            }
                        }
                    });
            JavaScriptModule prev = instance.jsProxies.putIfAbsent(jsInterface, proxy);
            if (prev != null) {
                proxy = prev;
            }
        }
        return (T) proxy;
    }

    /** Sets the implementation that receives the calls made on getJSModule(jsInterface). */
    public <T extends JavaScriptModule> void setJSModule(Class<T> jsInterface, T target) {
        mInstance.jsTargets.put(jsInterface, target);
    }

    /** The calls made into the script side so far, oldest first. */
    public List<JSCall> getJSCalls() {
        return new ArrayList<>(mInstance.jsCalls);
    }

    // ---- native modules ----

    /** Registers a native module; getNativeModule finds it under its own class. */
    public void addNativeModule(NativeModule module) {
        mInstance.nativeModules.put(module.getClass(), module);
    }

    /** The registered module of the class, or null when none is registered. */
    @SuppressWarnings("unchecked")
    public <T extends NativeModule> T getNativeModule(Class<T> nativeModuleInterface) {
        // React Native looks modules up through its catalyst instance. Here an exact class match
        // wins; otherwise the result is the first registered module that is an instance of the
        // class, in the map's unspecified order.
        NativeModule module = mInstance.nativeModules.get(nativeModuleInterface);
        if (module == null) {
            for (NativeModule m : mInstance.nativeModules.values()) {
                if (nativeModuleInterface.isInstance(m)) {
                    return (T) m;
                }
            }
        }
        return (T) module;
    }

    /** True until destroy() is called. */
    public boolean hasActiveCatalystInstance() {
        // True from construction, unlike React Native, where it stays false until a catalyst
        // instance is set.
        return mInstance.active;
    }

    /** Tears the instance down: every registered module gets onCatalystInstanceDestroy once. */
    public void destroy() {
        Instance instance = mInstance;
        if (!instance.active) {
            return;
        }
        instance.active = false;
        for (NativeModule m : instance.nativeModules.values()) {
            m.onCatalystInstanceDestroy();
        }
    }

    // ---- host activity ----

    public boolean hasCurrentActivity() {
        return mCurrentActivity != null && mCurrentActivity.get() != null;
    }

    public Activity getCurrentActivity() {
        return mCurrentActivity == null ? null : mCurrentActivity.get();
    }

    /** Starts the activity from the current activity; the result comes back via onActivityResult. */
    public boolean startActivityForResult(Intent intent, int code, Bundle bundle) {
        Activity activity = getCurrentActivity();
        if (activity == null) {
            throw new IllegalStateException("No current activity to start " + intent + " from");
        }
        activity.startActivityForResult(intent, code, bundle);
        return true;
    }

    /** Adds a listener; if the host is already resumed it is told so at once. */
    public void addLifecycleEventListener(LifecycleEventListener listener) {
        mLifecycleEventListeners.add(listener);
        // React Native posts this onHostResume to the UI queue thread, and only while an instance
        // is active. Here it runs at once on the caller's thread.
        if (mLifecycleState == LifecycleState.RESUMED) {
            listener.onHostResume();
        }
    }

    public void removeLifecycleEventListener(LifecycleEventListener listener) {
        mLifecycleEventListeners.remove(listener);
    }

    public void addActivityEventListener(ActivityEventListener listener) {
        mActivityEventListeners.add(listener);
    }

    public void removeActivityEventListener(ActivityEventListener listener) {
        mActivityEventListeners.remove(listener);
    }

    /** The host activity came to the front. */
    public void onHostResume(Activity activity) {
        mLifecycleState = LifecycleState.RESUMED;
        mCurrentActivity = new WeakReference<>(activity);
        for (LifecycleEventListener l : mLifecycleEventListeners) {
            l.onHostResume();
        }
    }

    /** The host activity went to the back. */
    public void onHostPause() {
        mLifecycleState = LifecycleState.PAUSED;
        for (LifecycleEventListener l : mLifecycleEventListeners) {
            l.onHostPause();
        }
    }

    /** The host activity is gone; the context has no current activity any more. */
    public void onHostDestroy() {
        mLifecycleState = LifecycleState.DESTROYED;
        for (LifecycleEventListener l : mLifecycleEventListeners) {
            l.onHostDestroy();
        }
        mCurrentActivity = null;
    }

    /** An activity started for a result has finished. */
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        for (ActivityEventListener l : mActivityEventListeners) {
            l.onActivityResult(activity, requestCode, resultCode, data);
        }
    }

    /** The host activity received a new intent. */
    public void onNewIntent(Activity activity, Intent intent) {
        if (activity != null) {
            mCurrentActivity = new WeakReference<>(activity);
        }
        for (ActivityEventListener l : mActivityEventListeners) {
            l.onNewIntent(intent);
        }
    }
}
