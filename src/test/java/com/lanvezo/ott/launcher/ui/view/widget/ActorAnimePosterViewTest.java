/*
 * Checks that a poster tile given a null poster still puts a drawable, the placeholder, into its
 * background image view rather than leaving it empty.
 */
package com.lanvezo.ott.launcher.ui.view.widget;

import android.widget.ImageView;

import com.lanvezo.ott.launcher.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertNotNull;

/**
 * A poster tile given no picture shows the placeholder.
 */
@RunWith(RobolectricTestRunner.class)
public class ActorAnimePosterViewTest {

    @Test
    public void aTileWithoutAPosterShowsThePlaceholder() {
        ActorAnimePosterView view = new ActorAnimePosterView(RuntimeEnvironment.getApplication());
        view.setPoster(null);
        assertNotNull(((ImageView) view.findViewById(R.id.base_background_imageview)).getDrawable());
    }
}
