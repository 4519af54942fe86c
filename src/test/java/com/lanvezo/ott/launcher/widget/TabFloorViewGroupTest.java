/*
 * Binds a TabFloorViewHolder for block B1, which holds two four-item floors, F1 and F2, and checks
 * the resulting TabFloorViewGroup. In that group, child 0 holds one tab per floor and child 1 is
 * the FloorView of the floor currently shown. Focusing a tab switches the floor and reports the
 * choice through BlockFloorRecorder. The recorder here is a map keyed by block code, and some
 * tests fill it before binding to check which floor a fresh binding shows. Focus moves are made by
 * calling focusSearch and then requestFocus, the same two steps the view root takes for a D-pad
 * key.
 */
package com.lanvezo.ott.launcher.widget;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.lanvezo.ott.data.entity.stream.Floor;
import com.lanvezo.ott.data.entity.stream.Program;
import com.lanvezo.ott.data.entity.stream.Recommend;
import com.lanvezo.ott.data.entity.stream.RecommendItem;
import com.lanvezo.ott.launcher.R;
import com.lanvezo.ott.launcher.adapter.base.TabFloorViewHolder;
import com.lanvezo.ott.launcher.bean.TabFloorCollection;
import com.lanvezo.ott.launcher.jx.ExtraDataSource;
import com.lanvezo.ott.launcher.video.GuideVideoSupportManager;
import com.lanvezo.widget.cell.ChannelConsumerInterface;
import com.lanvezo.widget.cell.ProgramInterface;
import com.lanvezo.widget.floor.FloorView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kotlin.Pair;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A block of the home screen with several floors shows them as tabs over one floor area: the
 * focused tab decides the floor shown, and the block remembers it for the next time it is bound.
 */
@RunWith(RobolectricTestRunner.class)
public class TabFloorViewGroupTest {

    /**
     * Maps a block code to the floor code last chosen for it. It starts empty in every test, so
     * with nothing recorded a binding has no stored floor to restore.
     */
    private final Map<String, String> recorded = new HashMap<>();
    /**
     * Reads and writes the map directly; recording a block a second time replaces its earlier
     * floor code.
     */
    private final BlockFloorRecorder recorder = new BlockFloorRecorder() {
        @Override
        public void recordFloorCodeByBlockCode(String floorCode, String blockCode) {
            recorded.put(blockCode, floorCode);
        }

        @Override
        public String getLastFocusFloorCodeByBlockCode(String blockCode) {
            return recorded.get(blockCode);
        }
    };
    private Activity activity;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    private static Floor floor(String code, String title) {
        List<Recommend> recmds = new ArrayList<>();
        // Four recommends at positions 0 to 3. Each has one item whose title is the floor title
        // plus the index, such as "Movies 0", and whose action carries ItemCode P0 to P3.
        for (int i = 0; i < 4; i++) {
            RecommendItem item = new RecommendItem(title + " " + i, "", "", "", 1, 0,
                    "bestv.ott.action.online.detail?ItemCode=P" + i, "P" + i, "C1", Collections.<String>emptyList());
            recmds.add(new Recommend(code + "_R" + i, 0, 0, "", 0, i, 1, 1, Collections.singletonList(item)));
        }
        // Both floors name block B1, the same code the collection uses as its key in the recorder.
        return new Floor(code, "B1", title, 1, 4, "16:9", 0, recmds);
    }

    private TabFloorCollection twoFloors() {
        // Floors are added in order, so F1 becomes tab 0 and F2 becomes tab 1.
        TabFloorCollection collection = new TabFloorCollection("B1");
        collection.addFloor(floor("F1", "Movies"));
        collection.addFloor(floor("F2", "Series"));
        return collection;
    }

    private TabFloorViewGroup bind(TabFloorCollection collection) {
        ProgramInterface programs = new ProgramInterface() {
            @Override
            public String getCurrentPlayChannel() {
                return "";
            }

            @Override
            public void getProgram(String channelId, ChannelConsumerInterface consumer) {
            }

            @Override
            public Pair<Program, String> getRecommendProgram(String channelId, String channelName) {
                return null;
            }
        };
        // The recorder passed last is the map-backed one above, which lets the tests read and seed
        // what the block remembers.
        TabFloorViewHolder holder = new TabFloorViewHolder(activity, v -> { }, (v, f) -> { },
                new GuideVideoSupportManager(), programs, null, ExtraDataSource.getInstance(), recorder);
        FrameLayout root = new FrameLayout(activity);
        root.addView(holder.itemView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        activity.setContentView(root);
        holder.bindFloorCollection(collection, false, true);
        // Lets the posted tab and floor building finish before the tests read the group's
        // children.
        shadowOf(activity.getMainLooper()).idle();
        return (TabFloorViewGroup) holder.itemView;
    }

    /**
     * Relies on the tab strip being child 0 of the group.
     */
    private static ViewGroup tabs(TabFloorViewGroup group) {
        return (ViewGroup) group.getChildAt(0);
    }

    /**
     * Child 1 is the floor area; the code of its bound Floor names the floor being shown.
     */
    private static String shownFloor(TabFloorViewGroup group) {
        return ((FloorView<?>) group.getChildAt(1)).getFloorBean().getCode();
    }

    @Test
    public void focusingASecondTabShowsItsFloorAndDownEntersTheFloor() {
        TabFloorViewGroup group = bind(twoFloors());

        ViewGroup tabs = tabs(group);
        assertEquals(2, tabs.getChildCount());
        assertEquals("Series", ((TextView) tabs.getChildAt(1).findViewById(R.id.item_title)).getText().toString());
        // With nothing recorded for B1, the first floor is shown.
        assertEquals("F1", shownFloor(group));

        assertTrue(tabs.getChildAt(1).requestFocus());
        shadowOf(activity.getMainLooper()).idle();
        // Focus alone, with no click, swaps the floor to F2, marks the tab selected and records F2
        // for B1.
        assertEquals("F2", shownFloor(group));
        assertTrue(tabs.getChildAt(1).isSelected());
        assertEquals("F2", recorded.get("B1"));

        // DPAD_DOWN as the view root moves the focus: the focused view's focus search, then the
        // found view takes the focus.
        View next = group.findFocus().focusSearch(View.FOCUS_DOWN);
        assertTrue(next.requestFocus(View.FOCUS_DOWN));
        assertTrue("focus went into the floor", group.getChildAt(1).hasFocus());
        // Moving focus into the floor must not change which floor is shown.
        assertEquals("F2", shownFloor(group));

        // DPAD_UP from the floor's top row goes back to the tab last chosen.
        next = group.findFocus().focusSearch(View.FOCUS_UP);
        // Focus returns to tab 1, not tab 0, so the group remembers which tab was chosen rather
        // than just the first one.
        assertEquals(tabs.getChildAt(1), next);
    }

    @Test
    public void aBlockBoundAgainShowsTheFloorLastChosen() {
        // Filled in before binding, as if F2 had been chosen earlier.
        recorded.put("B1", "F2");
        TabFloorViewGroup group = bind(twoFloors());
        assertEquals("F2", shownFloor(group));
        assertTrue(tabs(group).getChildAt(1).isSelected());
    }

    @Test
    public void aRecordedFloorThatIsGoneFallsBackToTheFirst() {
        // F9 is not in the collection, so the stored code matches no floor and the binding shows
        // F1.
        recorded.put("B1", "F9");
        TabFloorViewGroup group = bind(twoFloors());
        assertEquals("F1", shownFloor(group));
    }
}
