/*
 * Checks that two item decorations can be attached to a RecyclerView and survive a full measure,
 * layout and draw pass. One decoration is built from floor collections, the other from plain
 * floors. A helper builds a list of two blank fixed-height rows in a 400×400 area, attaches the
 * decoration and renders into an offscreen bitmap. The test then asserts that both rows were laid
 * out. Nothing is read from the drawn pixels: what is checked is that title layout and drawing
 * complete without throwing and leave both rows in place.
 */
package com.lanvezo.ott.launcher.decoration;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextPaint;
import android.view.View;
import android.view.ViewGroup;

import com.lanvezo.ott.data.entity.stream.Floor;
import com.lanvezo.ott.data.entity.stream.Recommend;
import com.lanvezo.ott.launcher.bean.FloorCollection;
import com.lanvezo.ott.launcher.bean.SingleFloorCollection;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;

import static org.junit.Assert.assertEquals;

/**
 * A floor list with a title decoration lays out and draws each floor's title from the floors and
 * paint that the decoration is made with.
 */
@RunWith(RobolectricTestRunner.class)
public class VariableDecorationTest {

    private static Floor floor(String code, String title) {
        // Only the code and title vary. The recommend list is empty, so each floor carries a title
        // but no content.
        return new Floor(code, "B1", title, 1, 4, "16:9", 0, Collections.<Recommend>emptyList());
    }

    /**
     * Measures, lays out and draws synchronously instead of waiting for a frame, so the
     * decoration's offset and draw callbacks run inside this call.
     */
    private static RecyclerView list(Activity activity, RecyclerView.ItemDecoration decoration) {
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        list.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int type) {
                View view = new View(parent.getContext());
                // Rows are 100 px tall, so two fit in the 400 px height even after title offsets
                // of moderate size are added.
                view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 100));
                return new RecyclerView.ViewHolder(view) { };
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            }

            @Override
            public int getItemCount() {
                // Two rows, to match the two floors each decoration is given.
                return 2;
            }
        });
        list.addItemDecoration(decoration);
        activity.setContentView(list);
        // EXACTLY specs fix the list at 400×400 whatever the window size is.
        list.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 400, 400);
        // Drawing into an offscreen bitmap makes the decoration's draw callbacks run.
        list.draw(new Canvas(Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888)));
        return list;
    }

    @Test
    public void aListWithTheDecorationLaysOutAndDrawsTheFloorTitles() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ArrayList<FloorCollection> floors = new ArrayList<>();
        floors.add(new SingleFloorCollection(floor("F1", "Movies")));
        floors.add(new SingleFloorCollection(floor("F2", "Series")));
        RecyclerView list = list(activity, new VariableDecoration(floors, new TextPaint()));
        // Two children means the decoration's offsets still left both rows on screen.
        assertEquals(2, list.getChildCount());

        ArrayList<Floor> plain = new ArrayList<>();
        plain.add(floor("F1", "Movies"));
        plain.add(floor("F2", "Series"));
        // setContentView replaces the first list, so this count covers only the plain-floor
        // decoration.
        list = list(activity, new SimpleDecoration(plain, new TextPaint()));
        assertEquals(2, list.getChildCount());
    }
}
