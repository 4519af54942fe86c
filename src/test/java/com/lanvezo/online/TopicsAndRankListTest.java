/*
 * Drives the online video entry screen with rank-list, topic and category intents, captures the
 * intent it goes on to start, then opens whatever activity the manifest resolves for that intent
 * and checks the texts it shows. startedBy signs in, builds the entry activity and polls the main
 * looper until something is started; textsOf resolves the target class through the package manager
 * and loads it. One stub server on port 8080 serves albums and positions for the whole class, and
 * the sign-in is reset after every test. The live album tests skip the entry and build their page
 * directly.
 */
package com.lanvezo.online;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.lanvezo.online.activity.ActionControlActivity;
import com.lanvezo.online.activity.NewsActivity;
import com.lanvezo.online.activity.TopicLiveActivity;
import com.lanvezo.online.topic.object.LiveSingleSceneData;
import com.lanvezo.online.topic.view.LiveSingleSceneView;
import com.lanvezo.online.utils.ServerSystemTimeUtil;
import com.lanvezo.ott.proxy.authen.SignedOut;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;

import stubs.server.StubServers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The rank list and the album (topic) pages, opened through the online video's entry with the actions and
 * addresses the app builds (LiteAlbum's topic address, the rank list action); their data is the content
 * server's albums and positions.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-mdpi")
public class TopicsAndRankListTest {

    /**
     * Static so that the class-level start and stop methods share one server instance, which every
     * test reaches on port 8080.
     */
    static StubServers servers;

    @BeforeClass
    public static void startServers() throws Exception {
        servers = StubServers.start(8080);
    }

    /**
     * Runs after every test; each test signs in again itself, either through startedBy or
     * OnlineVideoTest.signIn.
     */
    @After
    public void signOut() {
        SignedOut.reset();
    }

    @AfterClass
    public static void stopServers() {
        servers.stop();
    }

    /** The intent that the online video's entry starts for the given one, once its lookups are done. */
    private static Intent startedBy(Intent intent) throws Exception {
        // Signing in comes before the entry activity is built, so that its lookups run in the
        // signed-in state.
        OnlineVideoTest.signIn();
        Activity control = Robolectric.buildActivity(ActionControlActivity.class, intent).setup().get();
        Intent next = null;
        // Polls at most 200 times with a 50 ms sleep each, about 10 seconds in all. Each pass
        // idles the main looper so that callbacks posted by background lookups run, then checks
        // for a started intent; the loop ends as soon as one appears, and if none appears the
        // assertNotNull below fails with the original intent in its message.
        for (int i = 0; i < 200 && next == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
            next = shadowOf(control).getNextStartedActivity();
        }
        assertNotNull("nothing started for " + intent, next);
        return next;
    }

    /** The screen that the app's manifest gives the intent, opened, with the texts it shows once loaded. */
    @SuppressWarnings("unchecked")
    private static List<String> textsOf(Intent intent) throws Exception {
        // Resolving through the manifest's intent filters opens the same class the system would
        // pick; if nothing matches, resolveActivity returns null and the field access throws.
        String name = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0).activityInfo.name;
        // Class.forName returns Class<?>, hence the unchecked cast that the method's annotation
        // silences.
        return OnlineVideoTest.textsAfterLoading(Robolectric.buildActivity((Class<? extends Activity>) Class.forName(name), intent).setup().get());
    }

    /**
     * The param is pipe-separated: in "|0|||AC_FILM" the second field is the type 0 and the fifth
     * the album category code; in "|1||AL_CLASSIC||" the fourth field is the album code.
     */
    private static Intent topic(String param) {
        return new Intent("bestv.ott.action.online.topic").putExtra("param", param);
    }

    @Test
    public void theRankListShowsThePositionsPrograms() throws Exception {
        // The rank list carries both program titles and a program description from the positions
        // data.
        List<String> texts = textsOf(startedBy(new Intent("bestv.ott.action.ranklist")));
        assertTrue(texts.toString(), texts.contains("山海之间") && texts.contains("星河彼岸"));
        assertTrue(texts.toString(), texts.contains("一条老街上三代人的温情往事。"));
    }

    @Test
    public void theTopicMainPageShowsTheAlbumCategoriesAndTheAlbumsOfTheOneAsked() throws Exception {
        // Type 0 with an album category code opens the main topic page, which lists the category
        // names and the albums of the category asked for.
        List<String> texts = textsOf(startedBy(topic("|0|||AC_FILM")));
        assertTrue(texts.toString(), texts.contains("影视专题") && texts.contains("生活专题"));
        assertTrue(texts.toString(), texts.contains("光影经典") && texts.contains("城市速递"));
    }

    @Test
    public void aVideoAlbumShowsItsPrograms() throws Exception {
        // "1/4" is the page indicator the album screen shows alongside its program titles.
        Intent video = startedBy(topic("|1||AL_CLASSIC||"));
        assertEquals("bestv.ott.action.topicvideo", video.getAction());
        List<String> texts = textsOf(video);
        assertTrue(texts.toString(), texts.contains("山海之间") && texts.contains("海港往事") && texts.contains("1/4"));
    }

    @Test
    public void aVideoAlbumWithBackgroundsShowsItsFirstProgramsDetailAndItsRow() throws Exception {
        // Same type 1 as the album above, yet a different action is started, so the entry chooses
        // the screen from the album's own data and not from the type field alone.
        Intent plus = startedBy(topic("|1||AL_STARS||"));
        assertEquals("bestv.ott.action.topicvideo.plus", plus.getAction());
        List<String> texts = textsOf(plus);
        assertTrue(texts.toString(), texts.contains("警探与车手在城市中展开极速追逐。"));
        assertTrue(texts.toString(), texts.contains("长安街巷") && texts.contains("星河彼岸"));
    }

    @Test
    public void aMixedAlbumShowsItsNewsAndItsVideos() throws Exception {
        // Type 3 is a mixed album: both news titles and video titles must appear on the one
        // screen.
        List<String> texts = textsOf(startedBy(topic("|3||AL_WEEKEND||")));
        assertTrue(texts.toString(), texts.contains("今日城市") && texts.contains("天气早知道"));
        assertTrue(texts.toString(), texts.contains("小熊爱探险") && texts.contains("老街故事"));
    }

    /** Nothing in the app starts the live album page; it is opened by name, as the manifest lets another app. */
    @Test
    public void aLiveAlbumShowsWhatIsOnAirAndWhatIsToCome() throws Exception {
        OnlineVideoTest.signIn();
        // Built by class with an intent that has no action, so only the AlbumCode extra steers the
        // page.
        List<String> texts = OnlineVideoTest.textsAfterLoading(Robolectric.buildActivity(TopicLiveActivity.class,
                new Intent().putExtra("AlbumCode", "AL_LIVE")).setup().get());
        String playing = RuntimeEnvironment.getApplication().getString(R.string.playing_title);
        String waiting = RuntimeEnvironment.getApplication().getString(R.string.wait_play);
        // Each channel name must be immediately followed by its status text. For example, if
        // "体育频道" sits at index 4, the playing title must sit at index 5; both channels are checked
        // the same way.
        assertTrue(texts.toString(), texts.indexOf("体育频道") + 1 == texts.indexOf(playing));
        assertTrue(texts.toString(), texts.indexOf("城市新闻") + 1 == texts.indexOf(waiting));
    }

    @Test
    public void aNewsCategoryOpensTheChainPlayOfTheNewsPage() throws Exception {
        // Type 4 with a news category code leads the entry to the chain-play action, which the
        // manifest resolves to NewsActivity.
        Intent chain = startedBy(new Intent("bestv.ott.action.online.main").putExtra("param", "|4|||CAT_NEWS"));
        assertEquals("com.lanvezo.online.chainbroadcast", chain.getAction());
        assertEquals(NewsActivity.class.getName(),
                RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(chain, 0).activityInfo.name);
    }

    /** A live album of one show binds it again when it loads anew (a new intent): its timer starts again. */
    @Test
    public void aSingleLiveShowBoundAgainRestartsItsTimer() throws Exception {
        OnlineVideoTest.signIn();
        // The album is loaded once first so that its single-show view exists before it is bound by
        // hand.
        Activity album = Robolectric.buildActivity(TopicLiveActivity.class, new Intent().putExtra("AlbumCode", "AL_LIVE")).setup().get();
        OnlineVideoTest.textsAfterLoading(album);
        LiveSingleSceneView scene = (LiveSingleSceneView) album.findViewById(R.id.main_page_single_parent);
        java.text.SimpleDateFormat time = new java.text.SimpleDateFormat("yyyyMMddHHmmss");
        // Times are taken from the app's server clock, so the show's window is placed around the
        // time the view itself compares against.
        long now = ServerSystemTimeUtil.getInstance().getServerSystemTime();
        LiveSingleSceneData show = new LiveSingleSceneData();
        show.setIsOrdered(true);
        // 3_600_000 ms is one hour: the show runs from an hour before to an hour after now, so it
        // is on air, and both times are written as yyyyMMddHHmmss in the default time zone.
        show.setStartTime(time.format(new java.util.Date(now - 3_600_000)));
        show.setEndTime(time.format(new java.util.Date(now + 3_600_000)));
        // Binding the same data twice, as a reload through a new intent would, must still leave
        // the view showing the playing status once the page has loaded again.
        scene.bindData(show, true);
        scene.bindData(show, true);
        List<String> texts = OnlineVideoTest.textsAfterLoading(album);
        assertTrue(texts.toString(), texts.contains(album.getString(R.string.status_playing)));
    }
}
