/*
 * Builds the multi-screen config on the test application and checks that both switches it reads
 * come back as "0", the values the bundled configuration carries.
 */
package com.lanvezo.ott.proxy.config;

import com.lanvezo.ott.proxy.data.MultiScreenDao;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;

/** The multi-screen switches come from the bundled config, through the config provider's call. */
@RunWith(RobolectricTestRunner.class)
public class MultiScreenConfigTest {

    @Test
    public void readsTheBundledConfigThroughTheProvider() {
        // getMultiscreenDetailConfig goes through the config provider of the running app, so the
        // assertions below cover the whole read path, not a hand-built object.
        MultiScreenDao config = new MultiScreenConfig(RuntimeEnvironment.getApplication())
                .getMultiscreenDetailConfig();
        assertEquals("0", config.supportMulti);
        assertEquals("0", config.supportCloudHisFav);
    }
}
