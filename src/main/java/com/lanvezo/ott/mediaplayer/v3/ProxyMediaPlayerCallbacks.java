/*
 * Routes callbacks from the P2P proxy service to player instances, matched by hash. A single
 * private instance owns two Binder stubs and a map from hash to a weak reference to the player;
 * the instance also serves as the lock for that map. attachMediaPlayer registers both stubs with
 * MediaProxyServiceStub and records the player. Each incoming callback looks up the hash and calls
 * the player only if it is still reachable. detachMediaPlayer deletes the service task, drops the
 * entry and unregisters the stubs once no players remain.
 */
package com.lanvezo.ott.mediaplayer.v3;

import android.os.RemoteException;
import android.text.TextUtils;

import com.lanvezo.ott.mediaplayer.MediaProxyServiceStub;
import com.obrilor.p2p.service.ILoadP2PCallBack;
import com.obrilor.p2p.service.INotifyP2PCallBack;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public class ProxyMediaPlayerCallbacks
{
    /**
     * Created eagerly so the static methods and the stubs can synchronize on it from their very
     * first call.
     */
    private static ProxyMediaPlayerCallbacks sInstance = new ProxyMediaPlayerCallbacks();

    private ILoadP2PCallBack mLoadCallback = new ILoadP2PCallBack.Stub()
    {

        @Override
        public void loadP2PDataSuccess(String url, String hash, String playUrl)
                throws RemoteException
        {

            BesTVProxyMediaPlayerImpl mediaPlayer = null;
            // The lookup happens under the lock, but the player method runs after the lock is
            // released. An unknown hash, or a player that has been garbage collected, makes the
            // callback do nothing.
            synchronized (sInstance)
            {
                WeakReference<BesTVProxyMediaPlayerImpl> ref = mCallbacks.get(hash);
                mediaPlayer = ref == null ? null : ref.get();
            }

            if (mediaPlayer != null)
            {
                mediaPlayer.dealLoadP2PDataSuccess(url, playUrl);
            }
        }

        @Override
        public void loadP2PDataFail(String err, String hash, String url) throws RemoteException
        {
            BesTVProxyMediaPlayerImpl mediaPlayer = null;
            synchronized (sInstance)
            {
                WeakReference<BesTVProxyMediaPlayerImpl> ref = mCallbacks.get(hash);
                mediaPlayer = ref == null ? null : ref.get();
            }

            if (mediaPlayer != null)
            {
                mediaPlayer.dealLoadP2PDataFail(err, url);
            }
        }

    };

    private INotifyP2PCallBack mNotifyCallBack = new INotifyP2PCallBack.Stub()
    {

        @Override
        public void onError(String hash, String errCode, String errMsg) throws RemoteException
        {
            BesTVProxyMediaPlayerImpl mediaPlayer = null;
            synchronized (sInstance)
            {
                WeakReference<BesTVProxyMediaPlayerImpl> ref = mCallbacks.get(hash);
                mediaPlayer = ref == null ? null : ref.get();
            }

            if (mediaPlayer != null)
            {
                mediaPlayer.dealNotifyP2PError(errCode, errMsg);
            }
        }

    };

    /**
     * Values are weak references, so a registered player that is not detached can still be
     * collected; its callbacks are then dropped silently.
     */
    private Map<String, WeakReference<BesTVProxyMediaPlayerImpl>> mCallbacks;

    public static void attachMediaPlayer(String hashId, BesTVProxyMediaPlayerImpl mediaPlayer)
    {
        if (!TextUtils.isEmpty(hashId) && mediaPlayer != null)
        {
            synchronized (sInstance)
            {
                MediaProxyServiceStub proxyService = MediaProxyServiceStub.getInstance();

                // Both stubs are registered on every attach, not only on the first one.
                proxyService.registerCallback(sInstance.mLoadCallback);
                proxyService.registerNotifyCallback(sInstance.mNotifyCallBack);

                // Attaching a second player under the same hash replaces the earlier one, so only
                // the latest player receives that hash's callbacks.
                sInstance.mCallbacks.put(hashId, new WeakReference<BesTVProxyMediaPlayerImpl>(
                        mediaPlayer));
            }
        }
    }

    public static void detachMediaPlayer(String hashId)
    {
        if (!TextUtils.isEmpty(hashId))
        {
            MediaProxyServiceStub proxyService = MediaProxyServiceStub.getInstance();
            // The service task is deleted before the lock is taken and before the mapping is
            // removed.
            proxyService.deleteTask(hashId);

            synchronized (sInstance)
            {
                sInstance.mCallbacks.remove(hashId);
                // The stubs stay registered until the last mapped player is detached.
                if (sInstance.mCallbacks.size() <= 0)
                {
                    proxyService.unregisterCallback(sInstance.mLoadCallback);
                    proxyService.unregisterNotifyCallback(sInstance.mNotifyCallBack);
                }
            }
        }
    }

    public static void disconnectAllCallbacks()
    {
        synchronized (sInstance)
        {
            // Empties the map without unregistering the stubs, so service callbacks still arrive
            // but find no player.
            sInstance.mCallbacks.clear();
        }
    }

    private ProxyMediaPlayerCallbacks()
    {
        mCallbacks = new HashMap<String, WeakReference<BesTVProxyMediaPlayerImpl>>();
    }
}
