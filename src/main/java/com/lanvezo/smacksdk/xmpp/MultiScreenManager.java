/*
 * Drives the multi-screen service from the caller's side. start both starts and binds
 * MultiScreenService; when the binder arrives, the ServiceConnection gives it the registry's
 * listeners and the host address, and only then publishes it in the volatile service field. Every
 * call reads that field once into a local, so a disconnect during the call cannot turn it null
 * underneath. Login state goes to ConnectionChecker before the service is touched, so it is kept
 * even when the call itself cannot be made. The constructor registers the network-up action that
 * asks a bound service to reconnect.
 */
package com.lanvezo.smacksdk.xmpp;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.lanvezo.smacksdk.log.Logger2;
import com.lanvezo.smacksdk.xmpp.data.ActionCallback;
import com.lanvezo.smacksdk.xmpp.data.ActionResult;
import com.lanvezo.smacksdk.xmpp.data.BindStatusChangeListener;
import com.lanvezo.smacksdk.xmpp.data.ProjectRequestListener;
import com.lanvezo.smacksdk.xmpp.data.SearchRequestListener;
import com.lanvezo.smacksdk.xmpp.data.ServerConfig;
import com.lanvezo.smacksdk.xmpp.data.UserInfo;

/**
 * Front of the multi-screen SDK (SdkCore.getManager()). It starts and binds the XMPP
 * MultiScreenService, keeps the login and keep-alive state, and turns each call into a service call
 * with a callback id from the CallbackRegistry. Calls that need the service return false (or answer
 * -202) until the service is bound.
 */
public class MultiScreenManager {
    private static final String TAG = "smack-Manager";
    /**
     * Sent to a login callback when no service is bound.
     */
    private static final int ERR_DISCONNECTED = -202;

    private final Context context;
    private final CallbackRegistry registry;
    private final ServerConfig config;
    /**
     * Null until onServiceConnected, and null again after onServiceDisconnected.
     */
    private volatile MultiScreenService service;

    private final ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder binder) {
            // Only the in-process LocalBinder is accepted; any other binder leaves the manager
            // unbound.
            if (!(binder instanceof MultiScreenService.LocalBinder)) {
                return;
            }
            MultiScreenService s = ((MultiScreenService.LocalBinder) binder).getService();
            s.setCallbacks(registry.getListenerSet());
            s.configure(config.hostName + ":" + port(), config.serviceName);
            // Listeners and address are set before service is assigned, so no caller reaches a
            // service that is not yet configured.
            service = s;
            Logger2.log(TAG, "service bound");
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            Logger2.log(TAG, "service disconnected");
            service = null;
        }
    };

    public MultiScreenManager(Context context, CallbackRegistry registry, ServerConfig config) {
        this.context = context;
        this.registry = registry;
        this.config = config;
        // All three must hold: a bound service, a user marked online, and canConnect (keep-alive
        // on and a user saved); otherwise a network coming up does nothing.
        registry.setNetworkConnectedAction(new Runnable() {
            @Override
            public void run() {
                MultiScreenService s = service;
                if (s != null && ConnectionChecker.isOnline(MultiScreenManager.this.context)
                        && ConnectionChecker.canConnect(MultiScreenManager.this.context)) {
                    s.onNetworkAvailable();
                }
            }
        });
    }

    private int port() {
        // Falls back to 5222 when there is no detailConfig or its port is 0 or less; for example,
        // host h with serverPort 0 becomes "h:5222".
        return config.detailConfig != null && config.detailConfig.serverPort > 0 ? config.detailConfig.serverPort : 5222;
    }

    /**
     * Starts the service (so it outlives the binding for alarms) and binds to it.
     */
    public void start() {
        Intent intent = MultiScreenService.newServiceIntent(context);
        try {
            // A failed startService is only logged; bindService still runs, and BIND_AUTO_CREATE
            // creates the service for the binding alone.
            context.startService(intent);
        } catch (Exception e) {
            Logger2.log(TAG, "start service failed: " + e);
        }
        context.bindService(intent, connection, Context.BIND_AUTO_CREATE);
    }

    public boolean isServiceReady() {
        MultiScreenService s = service;
        return s != null && s.isXmppReady();
    }

    public void setKeepAlive(boolean keepAlive, boolean reconnectNow) {
        ConnectionChecker.setKeepAlive(context, keepAlive);
        MultiScreenService s = service;
        // With keep-alive off, no bound service or the user offline, only the flag is saved;
        // reconnectNow connects with callback id -1, which matches no callback.
        if (keepAlive && s != null && ConnectionChecker.isOnline(context)) {
            if (reconnectNow) {
                s.connect(-1, true);
            } else {
                s.heartbeat(false);
            }
        }
    }

    public boolean isKeepAlive() {
        return ConnectionChecker.isKeepAlive(context);
    }

    /**
     * Saves the user (the service reconnects with it later) and connects; forceLogin drops any
     * live connection first. The callback receives the connect result.
     */
    public void login(UserInfo user, ActionCallback callback, boolean forceLogin) {
        // A missing or empty user name is answered with -301, and nothing is saved.
        if (user == null || user.userName == null || user.userName.length() == 0) {
            if (callback != null) {
                callback.sendCallback(new ActionResult(-301, null, null));
            }
            return;
        }
        // Saved before the service check, so even an answer of -202 leaves the user stored and
        // online for later reconnects.
        ConnectionChecker.saveLogin(context, user);
        MultiScreenService s = service;
        if (s == null) {
            if (callback != null) {
                callback.sendCallback(new ActionResult(ERR_DISCONNECTED, null, null));
            }
            return;
        }
        // The registry id travels in place of the callback; a null callback gives -1.
        s.connect(registry.addCallback(callback), forceLogin);
    }

    public void logout(ActionCallback callback) {
        // Removes the user too, so canConnect is false afterwards and no automatic reconnect
        // follows.
        ConnectionChecker.clearLogin(context, false);
        MultiScreenService s = service;
        if (s == null) {
            // With no bound service, both callback methods are answered with 200 straight away.
            if (callback != null) {
                callback.sendCallback(new ActionResult(200, null, null));
                callback.messageCallback(new ActionResult(200, null, null));
            }
            return;
        }
        s.logout(callback);
    }

    /**
     * Logout of the box: it also stops keeping the connection alive; the box's id stays saved.
     */
    public void stbLogout(ActionCallback callback) {
        ConnectionChecker.setKeepAlive(context, false);
        ConnectionChecker.clearLogin(context, true);
        MultiScreenService s = service;
        if (s == null) {
            if (callback != null) {
                callback.sendCallback(new ActionResult(200, null, null));
                callback.messageCallback(new ActionResult(200, null, null));
            }
            return;
        }
        // By now keep-alive is off and online is cleared in the preferences, while the saved user
        // stays for a later login.
        s.heartbeat(false);
        s.logout(callback);
    }

    public boolean bind(UserInfo user, boolean biunique, ActionCallback callback) {
        MultiScreenService s = service;
        // bind, unbind and getBindList need a live connection, not just a bound service; false
        // means no request was sent and the callback will not be called.
        if (s == null || !s.isConnected()) {
            return false;
        }
        // The callback is registered only after the checks pass, so a false return leaves nothing
        // in the registry.
        s.bindMachine(registry.addCallback(callback), user, biunique);
        return true;
    }

    public boolean unbind(UserInfo user, ActionCallback callback) {
        MultiScreenService s = service;
        if (s == null || !s.isConnected()) {
            return false;
        }
        s.unbindMachine(registry.addCallback(callback), user);
        return true;
    }

    public boolean getBindList(ActionCallback callback) {
        MultiScreenService s = service;
        if (s == null || !s.isConnected()) {
            return false;
        }
        s.getBindInfos(registry.addCallback(callback));
        return true;
    }

    /**
     * Changes go straight to the registry's ListenerSet, the same object the service receives when
     * it binds, so they take effect whether or not it is bound yet.
     */
    public void addBindStatusChangeListener(BindStatusChangeListener listener) {
        registry.getListenerSet().addBindStatusListener(listener);
    }

    public void removeBindStatusChangeListener(BindStatusChangeListener listener) {
        registry.getListenerSet().removeBindStatusListener(listener);
    }

    public void setProjectRequestListener(ProjectRequestListener listener) {
        registry.getListenerSet().setProjectListener(listener);
    }

    public void setSearchRequestListener(SearchRequestListener listener) {
        registry.getListenerSet().setRemoteListener(listener);
    }

    /**
     * Dropped without notice when no service is bound.
     */
    public void notifyProjectResult(UserInfo user, ActionResult result) {
        MultiScreenService s = service;
        if (s != null) {
            s.sendActionResult(user, result);
        }
    }
}
