/*
 * Drives the exposure content provider through a ContentResolver under Robolectric, covering three
 * cases. The first applies a batch of inserts, then runs a filtered query and a full delete. The
 * second applies a batch whose second operation throws, then counts the rows to see whether the
 * first insert was rolled back. The third encodes two exposed contents into one detail string.
 * Every provider call goes through the AUTHORITY and URI pair, so both must name the same
 * provider.
 */
package com.lanvezo.ott.proxy.qos;

import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

/** Exposure records are kept by the exposure provider; a batch of them is stored whole or not at all. */
@RunWith(RobolectricTestRunner.class)
public class ExposureProviderTest {

    /**
     * Must equal the authority passed to applyBatch, which routes the batch to the provider; URI
     * adds the exposure table path under it.
     */
    private static final String AUTHORITY = "com.lanvezo.ott.provider.exposure";
    private static final Uri URI = Uri.parse("content://" + AUTHORITY + "/exposure");
    private final ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();

    /**
     * Only the code differs between rows, so a query on code can single out one insert of a batch.
     */
    private static ContentValues record(String code) {
        ContentValues values = new ContentValues();
        values.put("showtime", "20261214080000");
        values.put("pagetype", 1);
        values.put("code", code);
        return values;
    }

    /**
     * No projection or selection, so every stored row is counted; try-with-resources closes the
     * cursor even if getCount throws.
     */
    private int count() {
        try (Cursor c = resolver.query(URI, null, null, null, null)) {
            return c.getCount();
        }
    }

    @Test
    public void aBatchIsStoredAndAnsweredToAnotherCaller() throws Exception {
        ArrayList<ContentProviderOperation> ops = new ArrayList<>();
        ops.add(ContentProviderOperation.newInsert(URI).withValues(record("P1")).build());
        ops.add(ContentProviderOperation.newInsert(URI).withValues(record("P2")).build());
        resolver.applyBatch(AUTHORITY, ops);
        // Selecting code P2 gives one row, which shows the second insert of the batch was stored
        // as well as the first.
        try (Cursor c = resolver.query(URI, new String[]{"code"}, "code=?", new String[]{"P2"}, null)) {
            assertEquals(1, c.getCount());
        }
        // A delete with no selection removes every row, so 2 means exactly the batch's two inserts
        // were stored.
        assertEquals(2, resolver.delete(URI, null, null));
    }

    @Test
    public void theDetailOfTwoExposedContentsSplitsBackIntoBoth() {
        // Each content encodes as type, code and the comma-joined position values separated by
        // '$', and contents are joined by '#'; for example, (1, "P1", 0,0,1,12) becomes
        // "1$P1$0,0,1,12".
        String detail = com.lanvezo.ott.beans.ExposureLogStats.Companion.encode(java.util.Arrays.asList(
                new com.lanvezo.ott.beans.ExposureContent(1, "P1", new com.lanvezo.ott.beans.ExposureContentPos(0, 0, 1, 12)),
                new com.lanvezo.ott.beans.ExposureContent(3, "P2", new com.lanvezo.ott.beans.ExposureContentPos(1, 0, 1, 1))));
        assertEquals(java.util.Arrays.asList("1$P1$0,0,1,12", "3$P2$1,0,1,1"), java.util.Arrays.asList(detail.split("#")));
    }

    @Test
    public void aFailingBatchLeavesNothingBehind() {
        ArrayList<ContentProviderOperation> ops = new ArrayList<>();
        ops.add(ContentProviderOperation.newInsert(URI).withValues(record("P1")).build());
        // This update targets the same record after the insert; its throw is what ends the batch.
        ops.add(ContentProviderOperation.newUpdate(URI).withValues(record("P1")).build());
        try {
            resolver.applyBatch(AUTHORITY, ops);
            fail("the update is not supported");
        } catch (Throwable expected) {
            // NotImplementedError from update ends the batch
        }
        // Zero rows means the insert that ran before the failing update was undone with it.
        assertEquals(0, count());
    }
}
