/*
 * Builds AhydAboutActivity and checks that the contact-code ImageView was created from
 * tm_about_us_default_code and is as wide as the intrinsic width of about_custom.
 */
package com.lanvezo.ott.b2badapter.ahyd;

import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** The operator's About page opens on its service page, which shows the contact code (the default one while the server names none), as large as the About page's own. */
@RunWith(RobolectricTestRunner.class)
public class AhydAboutActivityTest {

    @Test
    public void theServicePageShowsTheDefaultContactCode() {
        AhydAboutActivity page = Robolectric.buildActivity(AhydAboutActivity.class).setup().get();
        // The view with id cheap_promotion_img holds the contact code.
        ImageView code = page.findViewById(R.id.cheap_promotion_img);
        assertNotNull(code.getDrawable());
        // getCreatedFromResId identifies which drawable resource the ImageView was given.
        assertEquals(R.drawable.tm_about_us_default_code, shadowOf(code.getDrawable()).getCreatedFromResId());
        // shown as large as the About page's own default code
        assertEquals(page.getResources().getDrawable(R.drawable.about_custom).getIntrinsicWidth(), code.getWidth());
    }
}
