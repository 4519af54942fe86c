/*
 * Builds each native view through the view manager that BesTVReactPackage returns under the view's
 * name, and sets props and sends commands by name as the React host does. The test then checks
 * what the view draws, shows or plays, or what events it emits. setUp gives the context a
 * UIManagerModule and a resumed Activity, and the ThemedReactContext over both is what every
 * createView receives. show() attaches a view inside a 1280x720 content root and drains the main
 * looper so layout runs. Events sent to the script are read back from the context's recorded JS
 * calls: "emit" for module events and "receiveEvent" for view events. The video tests give every
 * MediaPlayer data source a 60-second length, record each player created, fire the surface
 * callbacks by hand, and poll the main looper until the player reaches the state expected.
 */
package com.valvonia.module;

import android.app.Activity;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableNativeArray;
import com.facebook.react.bridge.WritableNativeMap;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.UIManagerModule;
import com.facebook.react.uimanager.ViewManager;
import com.lanvezo.ott.launcher.GuideVideoPlayerActivityTest;
import com.lanvezo.ott.launcher.ui.view.widget.DirectionalViewPager;
import com.valvonia.module.customView.RNRecyclerItemView;
import com.valvonia.module.customView.RNRecyclerView;
import com.valvonia.module.customView.RNRecyclerViewManager;
import com.valvonia.module.imageview.ImageViewManager;
import com.valvonia.module.textview.CustomTextView;
import com.valvonia.module.textview.TextViewManager;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import stubs.server.StubServers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The native components the script side lays out (BesTVText, BesTVImageView, DirectionalViewPager,
 * RNRecyclerView, CustomVideoView): the host creates each view through its manager, sets the props and sends
 * the commands the script names, and the views apply them and send their events back.
 */
@RunWith(RobolectricTestRunner.class)
public class ViewManagersTest {

    /**
     * One set of stub servers on port 8080 for the whole class serves the pictures and playlists;
     * baseUrl() builds each address.
     */
    private static StubServers servers;

    @BeforeClass
    public static void startServers() throws Exception {
        servers = StubServers.start(8080);
    }

    @AfterClass
    public static void stopServers() {
        servers.stop();
    }

    private ReactApplicationContext context;
    private ThemedReactContext themed;
    private Activity host;

    @Before
    public void setUp() {
        context = new ReactApplicationContext(RuntimeEnvironment.getApplication());
        // The UI manager module is registered on the context before any view manager is looked up
        // or used.
        context.addNativeModule(new UIManagerModule(context));
        host = Robolectric.buildActivity(Activity.class).setup().get();
        context.onHostResume(host);
        // The themed context wraps the application context and the host activity; each manager's
        // createView takes it.
        themed = new ThemedReactContext(context, host);
    }

    @SuppressWarnings("unchecked")
    private <T extends ViewManager> T manager(String name) {
        // The manager is found by getName() in the list the package builds. The cast is unchecked,
        // so asking for the wrong type fails with ClassCastException where the result is assigned.
        for (ViewManager v : new BesTVReactPackage(host).createViewManagers(context)) {
            if (name.equals(v.getName())) return (T) v;
        }
        throw new AssertionError("no view manager " + name);
    }

    /** Lays the view out in the host at the given size, as the script side's layout would. */
    private void show(View view, int width, int height) {
        FrameLayout root = new FrameLayout(host);
        // The size comes from the layout params; the root is fixed at 1280x720, and idling the
        // main looper runs the pending attach and layout.
        root.addView(view, new FrameLayout.LayoutParams(width, height));
        host.setContentView(root, new ViewGroup.LayoutParams(1280, 720));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Keeps the recorded calls in the order they were made, so the last match is the newest.
     */
    private List<ReactContext.JSCall> calls(String method) {
        List<ReactContext.JSCall> found = new ArrayList<>();
        for (ReactContext.JSCall call : context.getJSCalls()) {
            if (method.equals(call.method)) found.add(call);
        }
        return found;
    }

    /** Records what a view draws. */
    static final class RecordingCanvas extends Canvas {
        final List<String> texts = new ArrayList<>();
        final List<Integer> colors = new ArrayList<>();

        /**
         * Only this drawText overload is recorded; text drawn through any other overload would not
         * be counted.
         */
        @Override
        public void drawText(String text, float x, float y, Paint paint) {
            texts.add(text);
            colors.add(paint.getColor());
        }
    }

    @Test
    public void textViewDrawsTheScriptsTextInItsColourAndCutsWhatDoesNotFit() {
        TextViewManager manager = manager("BesTVText");
        CustomTextView text = (CustomTextView) manager.createView(themed);
        WritableNativeMap style = new WritableNativeMap();
        // The style asks for 10 by 20, but show() lays the view out at 200x40 below. "0xFFFF0000"
        // is opaque red in ARGB, which is why the drawn colour must equal Color.RED.
        style.putInt("width", 10);
        style.putInt("height", 20);
        manager.setTextStyle(text, style);
        manager.setTextSize(text, 20);
        manager.setTextColor(text, "0xFFFF0000");
        manager.setText(text, "Evening news from the river city");
        // Unfocused, the text is expected to be cut to fit the width.
        manager.setFocus(text, false);
        show(text, 200, 40);

        RecordingCanvas canvas = new RecordingCanvas();
        text.draw(canvas);
        // Exactly one drawText call. The shown string must end in "..." and the rest must open the
        // full title: for example "Evening news..." gives "Evening news", a prefix.
        assertEquals(1, canvas.texts.size());
        String shown = canvas.texts.get(0);
        assertTrue(shown, shown.endsWith("...") && "Evening news from the river city".startsWith(shown.substring(0, shown.length() - 3)));
        assertEquals(Color.RED, (int) canvas.colors.get(0));

        // focused: the whole text scrolls
        manager.setFocus(text, true);
        RecordingCanvas scrolling = new RecordingCanvas();
        // After focusing, a second draw must show the full title uncut.
        text.draw(scrolling);
        assertEquals("Evening news from the river city", scrolling.texts.get(0));
    }

    @Test
    public void imageViewShowsTheServedPicture() throws Exception {
        ImageViewManager manager = manager("BesTVImageView");
        ImageView image = (ImageView) manager.createView(themed);
        show(image, 160, 240);
        WritableNativeMap source = new WritableNativeMap();
        source.putString("uri", servers.baseUrl() + "/img/P001");
        // Only the drawable's width is checked: it must match the 16 asked for here, not the
        // view's 160.
        source.putDouble("width", 16);
        source.putDouble("height", 24);
        manager.setImageSource(image, source);
        // The picture arrives off the main thread, so the test idles the looper and sleeps 20 ms
        // per round, up to 200 rounds (about four seconds).
        for (int i = 0; i < 200 && image.getDrawable() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertNotNull(image.getDrawable());
        assertEquals(16, image.getDrawable().getIntrinsicWidth());
    }

    @Test
    public void imageViewIsMadeWhileTheScriptHasNoActivity() {
        ImageViewManager manager = manager("BesTVImageView");
        // After onHostDestroy the context has no current activity; createView must still return a
        // view.
        context.onHostDestroy();
        assertNotNull(manager.createView(themed));
    }

    @Test
    public void imageViewRetriesAFailedLoadOnce() throws Exception {
        ImageViewManager manager = manager("BesTVImageView");
        ImageView image = (ImageView) manager.createView(themed);
        show(image, 160, 240);
        // The poster file is not written yet, so the first load has nothing to read.
        java.io.File poster = new java.io.File(host.getCacheDir(), "poster.png");
        WritableNativeMap source = new WritableNativeMap();
        source.putString("uri", "file://" + poster.getPath());
        com.bumptech.glide.Glide.with(host); // the host has loaded pictures before: the load starts at once
        shadowOf(Looper.getMainLooper()).idle();
        manager.setImageSource(image, source);
        // the first load fails on the missing file; the poster is there when the retry reads it
        Thread.sleep(1000);
        try (java.io.InputStream served = new java.net.URL(servers.baseUrl() + "/img/P001").openStream()) {
            // The picture is fetched from the stub server and written where the source points.
            java.nio.file.Files.copy(served, poster.toPath());
        }
        for (int i = 0; i < 200 && image.getDrawable() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        // Any drawable passes; it can only come from the retry after the file was written.
        assertNotNull(image.getDrawable());
    }

    /** The pages that the pager told the script were selected, in order. */
    private List<Integer> selectedPages() {
        List<Integer> pages = new ArrayList<>();
        for (ReactContext.JSCall call : calls("emit")) {
            // The payload is args[1]; only "pageSelect" events are kept, and each adds its
            // pageIndex.
            ReadableMap event = (ReadableMap) call.args[1];
            if ("pageSelect".equals(event.getString("eventType"))) pages.add(event.getInt("pageIndex"));
        }
        return pages;
    }

    @Test
    public void pagerTakesItsPagesOpensTheFirstTabAndTellsTheScriptWhichPageIsSelected() {
        DirectionViewPagerManager manager = manager("DirectionalViewPager");
        DirectionalViewPager pager = manager.createView(themed);
        // Three pages, first tab 1, then the three pages are added; after layout, exactly one
        // selection (page 1) must have been sent.
        manager.setTotalCount(pager, 3);
        manager.setFirstTab(pager, 1);
        for (int i = 0; i < 3; i++) manager.addView(pager, new FrameLayout(host), i);
        show(pager, 1280, 720);
        assertEquals(java.util.Arrays.asList(1), selectedPages());

        WritableNativeArray tab = new WritableNativeArray();
        tab.pushInt(2);
        // Commands are sent by the id that getCommandsMap gives for the name; the argument array
        // holds the tab index 2, which is appended to the selections.
        manager.receiveCommand(pager, manager.getCommandsMap().get("setTab"), tab);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(java.util.Arrays.asList(1, 2), selectedPages());

        // a negative tab is not taken
        WritableNativeArray negative = new WritableNativeArray();
        negative.pushInt(-1);
        manager.receiveCommand(pager, manager.getCommandsMap().get("setTab"), negative);
        shadowOf(Looper.getMainLooper()).idle();
        // The selections must still be [1, 2]: no event is sent for -1.
        assertEquals(java.util.Arrays.asList(1, 2), selectedPages());
    }

    @Test
    public void aPagerMadeAfterAnEarlierOneTakesItsOwnPagesAndOpensItsFirstTab() {
        DirectionViewPagerManager manager = manager("DirectionalViewPager");
        DirectionalViewPager first = manager.createView(themed);
        manager.setTotalCount(first, 2);
        for (int i = 0; i < 2; i++) manager.addView(first, new FrameLayout(host), i);
        // the script mounts the screen again: the same manager makes a new pager
        DirectionalViewPager second = manager.createView(themed);
        manager.setTotalCount(second, 3);
        manager.setFirstTab(second, 2);
        for (int i = 0; i < 3; i++) manager.addView(second, new FrameLayout(host), i);
        // Only [2]: the first pager, given no first tab, sent no selection, and the second sends
        // its own first tab without being laid out.
        assertEquals(java.util.Arrays.asList(2), selectedPages());
    }

    @Test
    public void recyclerViewShowsItsRowsAndSendsTheClickedRow() {
        RNRecyclerViewManager manager = manager("RNRecyclerView");
        RNRecyclerView list = manager.createView(themed);
        manager.setOrientation(list, 1);
        for (int i = 0; i < 3; i++) {
            // Each row item is 400x100; all three are added before setNumRows declares three rows.
            RNRecyclerItemView item = new RNRecyclerItemView(host);
            item.setLayoutParams(new FrameLayout.LayoutParams(400, 100));
            manager.addView(list, item, i);
        }
        manager.setNumRows(list, 3);
        show(list, 400, 600);
        // After layout in 400x600, the list holds one child per row.
        assertEquals(3, list.getChildCount());

        // Each row is a ViewGroup: child 0 is the item, whose inner row ID equals its position,
        // and child 1 is what gets clicked; the second row gives 1.
        ViewGroup second = (ViewGroup) list.getChildAt(1);
        assertEquals(1, ((RNRecyclerItemView) second.getChildAt(0)).getInnerRowID());
        second.getChildAt(1).performClick();
        List<ReactContext.JSCall> events = calls("receiveEvent");
        // View events arrive as "receiveEvent": args[1] is the event name and args[2] the payload,
        // checked on the newest call.
        ReactContext.JSCall click = events.get(events.size() - 1);
        assertEquals("onItemClick", click.args[1]);
        assertEquals(1, ((ReadableMap) click.args[2]).getInt("rowID"));

        WritableNativeArray no = new WritableNativeArray();
        no.pushBoolean(false);
        manager.receiveCommand(list, manager.getCommandsMap().get("setVisible"), no);
        // setVisible false must make the list INVISIBLE, not GONE.
        assertEquals(View.INVISIBLE, list.getVisibility());
    }

    @Test
    public void videoViewHandsTheSourceTheScriptSetToThePlayer() throws Exception {
        String url = servers.baseUrl() + "/media/V_M001.m3u8";
        // Every data source reports 60 000 ms and no preparation delay, so prepare finishes
        // without a real stream.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60_000, 0));
        List<MediaPlayer> players = new CopyOnWriteArrayList<>();
        // The list records every player the view makes; a copy-on-write list lets the listener add
        // while the test reads.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        CustomVideoViewManager manager = manager("CustomVideoView");
        CustomVideoView video = manager.createView(themed);
        show(video, 1280, 720);
        // The video's first child is the SurfaceView whose holder the player draws to.
        SurfaceView surface = (SurfaceView) video.getChildAt(0);
        ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf(surface).getFakeSurfaceHolder();
        // The fake holder does not create its surface on its own, so the test calls surfaceCreated
        // on each callback. It copies the callbacks to an array first, so they can change the list
        // while it iterates.
        for (SurfaceHolder.Callback callback : holder.getCallbacks().toArray(new SurfaceHolder.Callback[0])) {
            callback.surfaceCreated(holder);
        }
        WritableNativeMap source = new WritableNativeMap();
        source.putString("url", url);
        WritableNativeArray args = new WritableNativeArray();
        args.pushMap(source);
        manager.receiveCommand(video, manager.getCommandsMap().get("setSource"), args);
        // setSource takes one map argument; start takes no arguments.
        manager.receiveCommand(video, manager.getCommandsMap().get("start"), null);
        // Polls up to 250 rounds of 20 ms until a player has been given a data source.
        for (int i = 0; i < 250 && (players.isEmpty() || shadowOf(players.get(0)).getDataSource() == null); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        // The newest player is checked, since the view may make more than one.
        assertEquals(DataSource.toDataSource(url), shadowOf(players.get(players.size() - 1)).getDataSource());
    }

    @Test
    @Config(shadows = GuideVideoPlayerActivityTest.ShownSurfaceView.class)
    public void videoViewStillPausesAfterMovingOnToTheNextAddressWhenTheFirstFails() throws Exception {
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60_000, 0));
        List<MediaPlayer> players = new CopyOnWriteArrayList<>();
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        CustomVideoViewManager manager = manager("CustomVideoView");
        CustomVideoView video = manager.createView(themed);
        show(video, 1280, 720);
        ShadowSurfaceView.FakeSurfaceHolder holder = (ShadowSurfaceView.FakeSurfaceHolder) ((SurfaceView) video.getChildAt(0)).getHolder();
        for (SurfaceHolder.Callback callback : holder.getCallbacks().toArray(new SurfaceHolder.Callback[0])) {
            callback.surfaceCreated(holder);
        }
        WritableNativeArray urls = new WritableNativeArray();
        urls.pushString(servers.baseUrl() + "/media/V_M001.m3u8");
        urls.pushString(servers.baseUrl() + "/media/V_M002.m3u8");
        WritableNativeMap source = new WritableNativeMap();
        // "urls" gives the view an ordered list of addresses to try.
        source.putArray("urls", urls);
        WritableNativeArray args = new WritableNativeArray();
        args.pushMap(source);
        manager.receiveCommand(video, manager.getCommandsMap().get("setSource"), args);
        manager.receiveCommand(video, manager.getCommandsMap().get("start"), null);
        // The failure is only raised once the first player has actually started.
        for (int i = 0; i < 250 && (players.isEmpty() || shadowOf(players.get(0)).getState() != ShadowMediaPlayer.State.STARTED); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        // The first address fails while playing; the view goes on with the second.
        shadowOf(players.get(0)).invokeErrorListener(MediaPlayer.MEDIA_ERROR_UNKNOWN, -1004);
        // A second player must be made and started on the next address before pausing.
        for (int i = 0; i < 250 && (players.size() < 2 || shadowOf(players.get(1)).getState() != ShadowMediaPlayer.State.STARTED); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertEquals(DataSource.toDataSource(servers.baseUrl() + "/media/V_M002.m3u8"), shadowOf(players.get(1)).getDataSource());
        manager.receiveCommand(video, manager.getCommandsMap().get("pause"), null);
        // The pause must reach the second player, not the failed first one; up to 100 rounds are
        // allowed.
        for (int i = 0; i < 100 && shadowOf(players.get(1)).getState() != ShadowMediaPlayer.State.PAUSED; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertEquals(ShadowMediaPlayer.State.PAUSED, shadowOf(players.get(1)).getState());
    }

    @Test
    public void videoViewPlaysASourceWhoseHeadersTheScriptLeftNull() throws Exception {
        String url = servers.baseUrl() + "/media/V_M001.m3u8";
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60_000, 0));
        List<MediaPlayer> players = new CopyOnWriteArrayList<>();
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        CustomVideoViewManager manager = manager("CustomVideoView");
        CustomVideoView video = manager.createView(themed);
        show(video, 1280, 720);
        ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf((SurfaceView) video.getChildAt(0)).getFakeSurfaceHolder();
        for (SurfaceHolder.Callback callback : holder.getCallbacks().toArray(new SurfaceHolder.Callback[0])) {
            callback.surfaceCreated(holder);
        }
        WritableNativeMap source = new WritableNativeMap();
        source.putString("url", url);
        // The headers key is present but null, and the source must still play.
        source.putMap("headers", null);
        WritableNativeArray args = new WritableNativeArray();
        args.pushMap(source);
        manager.receiveCommand(video, manager.getCommandsMap().get("setSource"), args);
        manager.receiveCommand(video, manager.getCommandsMap().get("start"), null);
        for (int i = 0; i < 250 && (players.isEmpty() || shadowOf(players.get(0)).getDataSource() == null); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertEquals(DataSource.toDataSource(url), shadowOf(players.get(players.size() - 1)).getDataSource());
    }

    @Test
    public void videoViewPlaysASingleAddressSetAfterAList() throws Exception {
        String first = servers.baseUrl() + "/media/V_M001.m3u8", second = servers.baseUrl() + "/media/V_M002.m3u8";
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60_000, 0));
        List<MediaPlayer> players = new CopyOnWriteArrayList<>();
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        CustomVideoViewManager manager = manager("CustomVideoView");
        CustomVideoView video = manager.createView(themed);
        show(video, 1280, 720);
        ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf((SurfaceView) video.getChildAt(0)).getFakeSurfaceHolder();
        for (SurfaceHolder.Callback callback : holder.getCallbacks().toArray(new SurfaceHolder.Callback[0])) {
            callback.surfaceCreated(holder);
        }
        WritableNativeArray urls = new WritableNativeArray();
        urls.pushString(first);
        WritableNativeMap list = new WritableNativeMap();
        list.putArray("urls", urls);
        WritableNativeMap single = new WritableNativeMap();
        single.putString("url", second);
        // The same view takes a one-address list first and then a single address; each pass must
        // end with the newest player on that pass's address.
        for (WritableNativeMap source : new WritableNativeMap[]{list, single}) {
            WritableNativeArray args = new WritableNativeArray();
            args.pushMap(source);
            manager.receiveCommand(video, manager.getCommandsMap().get("setSource"), args);
            manager.receiveCommand(video, manager.getCommandsMap().get("start"), null);
            String url = source == list ? first : second;
            // The wait compares with the newest player only, so the second pass waits for a player
            // on the second address and is not satisfied by the first.
            for (int i = 0; i < 250 && (players.isEmpty() || !DataSource.toDataSource(url).equals(shadowOf(players.get(players.size() - 1)).getDataSource())); i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(20);
            }
            assertEquals(DataSource.toDataSource(url), shadowOf(players.get(players.size() - 1)).getDataSource());
        }
    }
}
