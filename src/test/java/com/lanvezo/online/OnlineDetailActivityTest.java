/*
 * Robolectric tests of the second detail page against stub servers on port 8080, signing in
 * through OnlineVideoTest.signIn and reading screens through its textsAfterLoading. open addresses
 * the activity directly by component, as a series (ItemType 1) in CAT_SERIES, and drives it to
 * resume. The tests check the detail and recommendation texts, the play intent, the error dialog
 * for an unknown code, and that a recommended poster reloads the page in place.
 */
package com.lanvezo.online;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.lanvezo.online.activity.OnlineDetailActivity;
import com.lanvezo.online.view.DetailVideoRecommendView;
import com.lanvezo.ott.data.entity.onlinevideo.Item;
import com.lanvezo.ott.data.entity.onlinevideo.ItemDetail;
import com.lanvezo.ott.proxy.authen.SignedOut;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import stubs.server.StubServers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The second detail page (OnlineDetailActivity), opened by its own component with the extras the detail senders put. */
@RunWith(RobolectricTestRunner.class)
public class OnlineDetailActivityTest {

    static StubServers servers;

    @BeforeClass
    public static void startServers() throws Exception {
        servers = StubServers.start(8080);
    }

    @After
    public void signOut() {
        // Every test signs in for itself, so sign-in is cleared after each one to keep state from
        // carrying over.
        SignedOut.reset();
    }

    @AfterClass
    public static void stopServers() {
        servers.stop();
    }

    private static Activity open(String itemCode) throws Exception {
        // The intent has an explicit component and no action, so it reaches this page however the
        // page's manifest entry declares its actions.
        Intent intent = new Intent().setComponent(new ComponentName(RuntimeEnvironment.getApplication(), OnlineDetailActivity.class))
                .putExtra("CategoryCode", "CAT_SERIES").putExtra("ItemCode", itemCode).putExtra("ItemType", 1);
        return Robolectric.buildActivity(OnlineDetailActivity.class, intent).setup().get();
    }

    @Test
    public void showsTheProgramsDetailAndRecommendationsFromTheContentServer() throws Exception {
        OnlineVideoTest.signIn();
        List<String> texts = OnlineVideoTest.textsAfterLoading(open("P_S001"));
        // title, episodes and story of the detail, then the programs recommended for it
        assertTrue(texts.toString(), texts.contains("春风十里"));
        assertTrue(texts.toString(), texts.contains("共4集 更新至4集"));
        assertTrue(texts.toString(), texts.contains("小城青年追梦与成长的故事。"));
        assertTrue(texts.toString(), texts.contains("长安街巷"));
        // Everything after the recommendations heading must leave out the program's own title, so
        // the program is not recommended for itself. If the heading is missing, indexOf returns -1
        // and subList throws.
        assertFalse(texts.toString(), texts.subList(texts.indexOf("相关推荐"), texts.size()).contains("春风十里"));
    }

    @Test
    public void playStartsThePlayerWithTheDetailsEpisode() throws Exception {
        OnlineVideoTest.signIn();
        Activity detail = open("P_S001");
        OnlineVideoTest.textsAfterLoading(detail);
        detail.findViewById(R.id.video_btn_1).performClick();
        // The click only records the intent; no player activity is started.
        Intent play = shadowOf(detail).getNextStartedActivity();
        assertNotNull(play);
        assertEquals("com.lanvezo.movieplayer.action", play.getAction());
        assertEquals("P_S001", play.getStringExtra("ItemCode"));
        // The default 0 would mean the extra is missing, so the value must be 1.
        assertEquals(1, play.getIntExtra("episodeIndex", 0));
        // The detail is passed as a Serializable extra and must carry all four clips that the
        // episode text announces.
        assertEquals(4, ((ItemDetail) play.getSerializableExtra("detail")).getVideoClip().size());
    }

    @Test
    public void aProgramTheServerDoesNotKnowShowsAnErrorAndNoDetail() throws Exception {
        OnlineVideoTest.signIn();
        Activity detail = open("P_NONE");
        List<String> texts = OnlineVideoTest.textsAfterLoading(detail);
        // An unknown code shows an error dialog that is still up after loading.
        assertNotNull(ShadowDialog.getLatestDialog());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // The story heading never appears, so no detail section was filled.
        assertFalse(texts.toString(), texts.contains("剧情介绍"));
    }

    @Test
    public void aRecommendedProgramOpensInThePage() throws Exception {
        OnlineVideoTest.signIn();
        Activity detail = open("P_S001");
        OnlineVideoTest.textsAfterLoading(detail);
        View poster = ((DetailVideoRecommendView) detail.findViewById(R.id.video_recommend_item)).getFirstPosterView();
        // The poster's tag holds the Item it stands for, read before the click to know which title
        // to expect.
        Item recommended = (Item) poster.getTag();
        assertNotEquals("P_S001", recommended.getCode());
        poster.performClick();
        // The same activity loads the new program; texts are read here only to wait for loading to
        // finish.
        OnlineVideoTest.textsAfterLoading(detail);
        // The page's name view now shows the recommended item's title, so the new program replaced
        // the old one in place.
        assertEquals(recommended.getTitle(), ((TextView) detail.findViewById(R.id.detail_video_name)).getText().toString());
    }
}
