/*
 * Reads the config provider's local settings with a ContentResolver query, which returns one row
 * whose columns are setting names. The test checks a shipped value and that the sign-in address
 * points at the local stub port. It then updates OssOpenUrl, reads it back, and in a finally block
 * writes back the value it read first, so the JVM-wide settings are unchanged for later tests.
 */
package com.lanvezo.ott.provider;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The app's settings as another caller reads and changes them through the config provider. */
@RunWith(RobolectricTestRunner.class)
public class ConfigProviderTest {
    /**
     * The only URI this test reads and updates.
     */
    private static final Uri LOCAL = Uri.parse("content://com.lanvezo.ott.provider.config/local");

    private static String read(ContentResolver resolver, String column) {
        // No projection, selection or sort order. read assumes a cursor with at least one row and
        // takes the first.
        try (Cursor cursor = resolver.query(LOCAL, null, null, null, null)) {
            cursor.moveToFirst();
            return cursor.getString(cursor.getColumnIndex(column));
        }
    }

    @Test
    public void theSettingsAnswerAndAChangedSignInAddressIsKept() {
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        assertEquals("AHYD", read(resolver, "TargetOEM"));
        // The shipped address is kept so the finally block can put it back.
        String shipped = read(resolver, "OssOpenUrl");
        assertTrue(shipped, shipped.startsWith("http://127.0.0.1:8080/"));

        ContentValues values = new ContentValues();
        values.put("OssOpenUrl", "http://127.0.0.1:8080/aaa2/OttService/Open");
        // An update carrying only the values, with no selection, changes just the columns it
        // names.
        resolver.update(LOCAL, values, null, null);
        try {
            assertEquals("http://127.0.0.1:8080/aaa2/OttService/Open", read(resolver, "OssOpenUrl"));
        } finally {
            // the settings live in a singleton for the whole test JVM: later tests start from the shipped ones
            values.put("OssOpenUrl", shipped);
            resolver.update(LOCAL, values, null, null);
        }
    }
}
