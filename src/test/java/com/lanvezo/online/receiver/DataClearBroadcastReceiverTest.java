/*
 * Puts one page into the content cache, sends the clear broadcast and reads the same key back. A
 * null result means the receiver emptied the cache; getting the stored value back means the cache
 * was kept.
 */
package com.lanvezo.online.receiver;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.lanvezo.ott.data.cache.DataCacheUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** The clear-cache broadcast (registered at app start) empties the content cache, except for clear type 1. */
@RunWith(RobolectricTestRunner.class)
public class DataClearBroadcastReceiverTest {

    private static Object cachedPageAfter(Intent clear) {
        Application app = RuntimeEnvironment.getApplication();
        // The write and the read use the same category and arguments, so only the receiver can
        // make them differ.
        DataCacheUtils.getInstance().addPageUnitDataToCache("CAT_MOVIE", 0, 12, "page");
        app.sendBroadcast(clear);
        // sendBroadcast only queues delivery; idling the main looper runs the receiver before the
        // cache is read.
        shadowOf(Looper.getMainLooper()).idle();
        return DataCacheUtils.getInstance().getPageUnitDataFromCache("CAT_MOVIE", 0, 12);
    }

    @Test
    public void theBroadcastClearsTheCachedPages() {
        assertNull(cachedPageAfter(new Intent("bestv.ott.action.CLEAR_CACHE_DATA")));
    }

    @Test
    public void clearTypeOneKeepsThem() {
        assertEquals("page", cachedPageAfter(new Intent("bestv.ott.action.CLEAR_CACHE_DATA").putExtra("ClearType", 1)));
    }
}
