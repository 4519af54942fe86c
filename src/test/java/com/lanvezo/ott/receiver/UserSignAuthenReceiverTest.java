/*
 * Sends the user centre's status broadcast straight to UserSignAuthenReceiver. It then reads the
 * stored user profile back through its content provider, as another app would.
 */
package com.lanvezo.ott.receiver;

import android.app.Application;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;

import com.lanvezo.ott.proxy.authen.AuthenProxy;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;

/** The user centre's sign-in status reaches the user profile that other screens and apps read. */
@RunWith(RobolectricTestRunner.class)
public class UserSignAuthenReceiverTest {

    /**
     * Queries the profile URI with selection arguments {"1"} and no selection. It moves to the
     * first row and returns the named column as a string.
     */
    private static String profile(Application app, String column) {
        try (Cursor cursor = app.getContentResolver().query(Uri.parse(AuthenProxy.USER_PROFILE_URI), null, null,
                new String[]{"1"}, null)) {
            cursor.moveToFirst();
            return cursor.getString(cursor.getColumnIndex(column));
        }
    }

    @Test
    public void aSignedInUserIsStoredInTheProfile() {
        Application app = RuntimeEnvironment.getApplication();
        new UserSignAuthenReceiver().onReceive(app, new Intent("bestv.ott.action.usercenter.status")
                .putExtra("userId", "U42").putExtra("userAccount", "alice").putExtra("cellPhone", "13800000000"));
        // UserID and Cellphone are the profile columns that the userId and cellPhone extras must
        // fill.
        assertEquals("U42", profile(app, "UserID"));
        assertEquals("13800000000", profile(app, "Cellphone"));
    }
}
