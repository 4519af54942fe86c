package com.sw.debug.view;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.robolectric.Shadows.shadowOf;

/** The debug views' manager: hiding them when none is shown does nothing. */
@RunWith(RobolectricTestRunner.class)
public class DebugViewManagerTest {

    @Test
    public void hidingWithNoDebugViewShownDoesNothing() {
        new DebugViewManager().hideDebugView();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
