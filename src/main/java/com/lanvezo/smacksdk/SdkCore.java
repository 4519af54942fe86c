/*
 * Keeps one SdkCore instance that init fills once. Init stores the application context and config,
 * installs smack's Base64 encoder, marks the callback registry ready, and creates and starts the
 * MultiScreenManager. The manager field doubles as the initialised flag, so init, isInitialized
 * and getManager all depend on it. Init is synchronized so two threads cannot both build a
 * manager. Other SDK classes read the context, config, device type and registry from here.
 */
package com.lanvezo.smacksdk;

import android.content.Context;

import com.lanvezo.smacksdk.log.Logger2;
import com.lanvezo.smacksdk.xmpp.CallbackRegistry;
import com.lanvezo.smacksdk.xmpp.MultiScreenManager;
import com.lanvezo.smacksdk.xmpp.data.ServerConfig;

/**
 * Process-wide state of the multi-screen SDK: the application context, the server config, the
 * device type ("stb" for the box, "phone" for a phone; used as the XMPP resource), the callback
 * registry and the manager. isInitialized() turns true as soon as init ran; isInited() only once
 * the XMPP service is bound and ready, which happens asynchronously.
 */
public class SdkCore {
    private static final String TAG = "smack-SdkCore";
    private static final SdkCore INSTANCE = new SdkCore();

    /**
     * volatile because init writes these fields once and other threads read them without locking.
     */
    private volatile Context context;
    private volatile ServerConfig serverConfig;
    private volatile String deviceType = "stb";
    /**
     * Exists from the start, so listeners can be registered before init; it becomes ready only
     * during init.
     */
    private final CallbackRegistry callbackRegistry = new CallbackRegistry();
    private volatile MultiScreenManager manager;

    public static SdkCore getInstance() {
        return INSTANCE;
    }

    private SdkCore() {
    }

    /**
     * A second call with the SDK already set up only updates the debug flag.
     */
    public synchronized void init(Context context, ServerConfig config, String deviceType, boolean debug) {
        Logger2.debug = debug;
        if (manager != null) {
            Logger2.log(TAG, "already initialized");
            return;
        }
        // A null context or config returns without setting anything, so the SDK stays
        // uninitialised and a later call can still set it up.
        if (context == null || config == null) {
            return;
        }
        // Holding the application context rather than the caller's keeps an activity from being
        // retained by this singleton.
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.serverConfig = config;
        // A null deviceType keeps the default "stb".
        if (deviceType != null) {
            this.deviceType = deviceType;
        }
        // Installed before the manager starts, so the encoder is in place before any connection
        // exists.
        useAndroidBase64();
        callbackRegistry.setReady(true);
        // manager is assigned before start(), so anything reached from start already sees the SDK
        // as initialised.
        manager = new MultiScreenManager(this.context, callbackRegistry, config);
        manager.start();
        Logger2.log(TAG, "init type=" + this.deviceType + ", server=" + config.hostName + ", " + config.detailConfig);
    }

    /**
     * smack-core signs in (SCRAM-SHA-1) through its Base64 encoder, which smack's Android
     * initializer sets; without that library it is set here from android.util.Base64.
     */
    private static void useAndroidBase64() {
        org.jivesoftware.smack.util.stringencoder.Base64.setEncoder(new org.jivesoftware.smack.util.stringencoder.Base64.Encoder() {
            @Override
            public byte[] decode(String string) {
                return android.util.Base64.decode(string, android.util.Base64.DEFAULT);
            }

            @Override
            public byte[] decode(byte[] input, int offset, int len) {
                return android.util.Base64.decode(input, offset, len, android.util.Base64.DEFAULT);
            }

            @Override
            public String encodeToString(byte[] input, int offset, int len) {
                // NO_WRAP keeps encoded output on one line, without the line breaks DEFAULT
                // inserts.
                return android.util.Base64.encodeToString(input, offset, len, android.util.Base64.NO_WRAP);
            }

            @Override
            public byte[] encode(byte[] input, int offset, int len) {
                return android.util.Base64.encode(input, offset, len, android.util.Base64.NO_WRAP);
            }
        });
    }

    public boolean isInitialized() {
        return manager != null;
    }

    public boolean isInited() {
        MultiScreenManager m = manager;
        return m != null && m.isServiceReady();
    }

    /**
     * Null before init; callers must init first.
     */
    public MultiScreenManager getManager() {
        return manager;
    }

    public CallbackRegistry getCallbackRegistry() {
        return callbackRegistry;
    }

    public Context getContext() {
        return context;
    }

    public ServerConfig getServerConfig() {
        return serverConfig;
    }

    public String getDeviceType() {
        return deviceType;
    }
}
