/*
 * Builds the notice flipper from an attribute set that gives a dp text size, and checks the size
 * in pixels that its first notice view gets.
 */
package com.lanvezo.ott.launcher.ui.view.widget;

import android.util.AttributeSet;
import android.widget.TextView;

import com.lanvezo.ott.launcher.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;

/**
 * The notice bar's flipper shows its notices at the text size that the layout gives it.
 */
@RunWith(RobolectricTestRunner.class)
public class MessageFlipperTest {

    @Test
    @Config(qualifiers = "xhdpi")
    public void aTextSizeFromTheLayoutIsShownAtThatSize() {
        AttributeSet attrs = Robolectric.buildAttributeSet()
                .addAttribute(R.attr.mlvTextSize, "16dp").build();
        MessageFlipper flipper = new MessageFlipper(RuntimeEnvironment.getApplication(), attrs);
        flipper.startWithList(Arrays.asList("Notice one", "Notice two"));
        // At xhdpi the density is 2, so 16dp becomes 32 px. getTextSize reports pixels, and child
        // 0 is the view for the first notice.
        assertEquals(32f, ((TextView) flipper.getChildAt(0)).getTextSize(), 0.01f);
    }
}
