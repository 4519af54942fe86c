/*
 * Holds spare players for PlayerController in two areas: preloaded players keyed by the Info key,
 * and idle players kept for reuse. remove takes a preloaded player out for promotion. createNew
 * supplies a player when no preload matches, either by reusing an idle one or by building a new
 * one. releaseAll releases everything the pool still holds.
 */
package com.lanvezo.ott.launcher.player;

import android.content.Context;
import android.os.Handler;
import android.util.SparseArray;

import com.lanvezo.ott.utils.LogUtils;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

public class PlayerPool {
    private static final String TAG = PlayerPool.class.getSimpleName();
    private final Context mContext;
    private final Handler mHandler;
    private final int mPreloadCount;
    /**
     * Kept in insertion order by LinkedHashMap; the keys are Info keys, which are URL hashes.
     */
    private LinkedHashMap<Integer, PlayerWrapper> mPreloads;
    /**
     * SparseArray keeps its keys sorted in ascending order, so index 0 holds the smallest key.
     */
    private SparseArray<PlayerWrapper> mIdles;

    public PlayerPool(Context context, Handler handler, int preloadCount, int poolCount) {
        // Rejects a pool size of 0 or less and a preload count outside 0 to poolCount; for example
        // (3, 4) passes and (5, 4) throws.
        if (poolCount <= 0 || preloadCount > poolCount || preloadCount < 0) {
            throw new IllegalArgumentException();
        }
        this.mContext = context;
        this.mHandler = handler;
        this.mPreloadCount = preloadCount;
        this.mPreloads = new LinkedHashMap<>();
        mIdles = new SparseArray<>();
    }

    public PlayerWrapper remove(PlayerController.Info info) {
        if (info == null) {
            throw new IllegalArgumentException("info is null");
        }

        synchronized (this) {
            PlayerWrapper removedCache = null;
            int k = getInfoKey(info);
            // An idle player under this key is dropped from the idle area and is not returned.
            // Only a preloaded match comes back; otherwise the result is null.
            mIdles.remove(k);
            PlayerWrapper preloaded = mPreloads.get(k);
            if (preloaded != null) {
                mPreloads.remove(k);
                removedCache = preloaded;
                LogUtils.debug(TAG, "[remove] remove from preload cache, key=" + k);
            }
            return removedCache;
        }
    }

    /**
     * 优先复用 IDLE 区的播放器并重置其播放信息, IDLE 区为空时新建
     *
     * @return 可用于播放的播放器
     */
    public PlayerWrapper createNew(PlayerController.Info info, Handler handler) {
        PlayerWrapper wrapper;
        if (mIdles.size() > 0) {
            // Index 0 is the idle entry with the lowest key; its Info is replaced before the entry
            // is removed from the idle area.
            int index = 0;
            int k = mIdles.keyAt(index);
            wrapper = mIdles.valueAt(index);
            wrapper.resetInfo(info);
            mIdles.remove(k);
        } else {
            // A new player is bound to the handler passed in rather than to the pool's own
            // handler.
            wrapper = new PlayerWrapper(mContext, info, handler);
        }

        return wrapper;
    }

    public void releaseAll() {
        synchronized (this) {
            Iterator<Map.Entry<Integer,PlayerWrapper>> iterator = mPreloads.entrySet().iterator();
            while(iterator.hasNext()) {
                Map.Entry<Integer,PlayerWrapper> next = iterator.next();
                PlayerWrapper wrapper = next.getValue();
                // Both areas are released and cleared while holding the pool's lock, the same lock
                // remove takes.
                wrapper.release();
            }
            mPreloads.clear();

            for (int i = 0, count = mIdles.size(); i < count; ++i) {
                PlayerWrapper wrapper = mIdles.valueAt(i);
                wrapper.release();
            }
            mIdles.clear();
        }
    }

    private int getInfoKey(PlayerController.Info info) {
        return info.getKey();
    }
}
