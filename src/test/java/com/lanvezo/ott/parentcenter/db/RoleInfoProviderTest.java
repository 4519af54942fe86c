/*
 * Checks the child role provider through the application's ContentResolver: a role built with
 * RoleInfo.toContentValues is inserted, read back by the id URI that insert returns, then deleted,
 * and an insert on a path the provider does not match is rejected.
 */
package com.lanvezo.ott.parentcenter.db;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.database.Cursor;
import android.net.Uri;

import com.lanvezo.ott.parentcenter.model.RoleInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

/** Child roles are kept by the parent-control provider and answered to any caller by its authority. */
@RunWith(RobolectricTestRunner.class)
public class RoleInfoProviderTest {

    private final ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();

    @Test
    public void aStoredRoleIsAnsweredByItsId() {
        RoleInfo role = RoleInfo.generateEmptyRoleInfo();
        role.setNickName("小明");
        role.setBirthYear(2018);
        // insert returns the content URI with the new row's id appended; a query on that URI
        // yields just that row.
        Uri uri = resolver.insert(RoleInfo.CONTENT_URI, role.toContentValues());

        try (Cursor c = resolver.query(uri, null, null, null, null)) {
            assertEquals(1, c.getCount());
            c.moveToFirst();
            assertEquals("小明", c.getString(c.getColumnIndexOrThrow("nick_name")));
            assertEquals(2018, c.getInt(c.getColumnIndexOrThrow("birth_year")));
        }
        // Deleting by id reports one row, and the whole-table query that follows finds nothing
        // left.
        assertEquals(1, resolver.delete(uri, null, null));
        try (Cursor c = resolver.query(RoleInfo.CONTENT_URI, null, null, null, null)) {
            assertEquals(0, c.getCount());
        }
    }

    @Test
    public void anUnknownPathIsRefused() {
        // Same authority but an unmatched path ("other") with an id appended; the provider throws
        // IllegalArgumentException rather than storing the row.
        Uri wrong = ContentUris.withAppendedId(Uri.parse("content://com.lanvezo.ott.provider.child/other"), 1);
        assertThrows(IllegalArgumentException.class,
                () -> resolver.insert(wrong, RoleInfo.generateEmptyRoleInfo().toContentValues()));
    }
}
