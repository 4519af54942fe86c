/*
 * Checks that a new SmartRecommendCacheImplV2, asked for a code and type it has never fetched,
 * returns a Kotlin Pair that is itself non-null but holds null in both halves, read through the
 * Pair's getFirst and getSecond.
 */
package com.lanvezo.ott.data.cache;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import kotlin.Pair;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

/** The home screen's smart recommendation cache (NewDataManager's), asked through its Kotlin interface. */
@RunWith(RobolectricTestRunner.class)
public class SmartRecommendCacheImplV2Test {

    @Test
    public void aTypeNotYetFetchedGivesAPairWithoutPoster() {
        SmartRecommendCache cache = new SmartRecommendCacheImplV2();
        Pair<?, ?> pair = cache.getSmartProgram("code1", "type1");
        assertNotNull(pair);
        assertNull(pair.getFirst());
        assertNull(pair.getSecond());
    }
}
