/*
 * Opens the Launcher through its mode intents, against the servers on port 8080 and the
 * RoleInfoProvider content provider. It then checks child mode through ModeProxy, the launcher's
 * allowThrottle and the activities the launcher starts. freshStart and leave both reset sign-in
 * and the stored launcher mode, and leave also calls LauncherHomeTest.leaveHomeScreen. openInMode
 * hands back the controller only after the presenter reports that loading is over. The first test
 * drives a mode change through newIntent and the parent check dialog; the second follows the
 * started RoleAddGuideActivity and saves a child.
 */
package com.lanvezo.ott.parentcenter;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lanvezo.ott.launcher.Launcher;
import com.lanvezo.ott.launcher.fragment.SimpleRecommendPoolFragment;
import com.lanvezo.ott.parentcenter.db.RoleInfoProvider;
import com.lanvezo.ott.parentcenter.dialog.ParentValidatorDialog;
import com.lanvezo.ott.parentcenter.model.RoleInfo;
import com.lanvezo.ott.proxy.authen.SignedOut;
import com.lanvezo.ott.proxy.launchermode.ModeProxy;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stubs.server.StubServers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Child mode on the home screen: the launcher opened in a child mode follows the selected child's limits
 * (no screen saver throttle while a watch limit runs), leaving child mode for another mode needs the
 * parent's answer, and choosing child mode with no child yet opens the guide that stores one.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-mdpi", shadows = com.lanvezo.ott.launcher.GuideVideoPlayerActivityTest.ShownSurfaceView.class)
public class ChildModeLauncherTest {

    /**
     * A mode param in the form the modechoose intent takes, three fields split by "|". It is used
     * both to open the launcher in child mode and to choose child mode later.
     */
    static final String CHILD = "KIDS|001|儿童";

    static StubServers servers;

    @BeforeClass
    public static void startServers() throws Exception {
        servers = StubServers.start(8080);
    }

    @AfterClass
    public static void stopServers() {
        servers.stop();
    }

    @Before
    public void freshStart() {
        SignedOut.reset();
        // The launcher mode as the app keeps it (its mode file and ModeProxy): standard.
        com.lanvezo.ott.ui.utils.SharedPrefsUtil.setLauncherMode("");
        // Registers the provider under its authority, so inserts and queries on
        // RoleInfo.CONTENT_URI reach it during the test.
        Robolectric.setupContentProvider(RoleInfoProvider.class, "com.lanvezo.ott.provider.child");
    }

    @After
    public void leave() throws Exception {
        com.lanvezo.ott.launcher.LauncherHomeTest.leaveHomeScreen();
        // The launcher mode as the app keeps it (its mode file and ModeProxy): standard.
        com.lanvezo.ott.ui.utils.SharedPrefsUtil.setLauncherMode("");
        SignedOut.reset();
    }

    static boolean loading(Launcher launcher) throws Exception {
        // Reads the private mPresenter by reflection and asks it whether the loading screen is
        // still up.
        java.lang.reflect.Field presenter = Launcher.class.getDeclaredField("mPresenter");
        presenter.setAccessible(true);
        return ((com.lanvezo.ott.launcher.presenter.BasePresenterImpl) presenter.get(launcher)).isLauncherLoadingUI();
    }

    static ActivityController<Launcher> openInMode(String param) throws Exception {
        // An empty param uses the plain launcher action; any other param goes in the extra of the
        // modechoose action. setPackage limits resolution to this app.
        Intent open = (param.isEmpty() ? new Intent("bestv.ott.action.launcher") : new Intent("bestv.ott.action.modechoose").putExtra("param", param))
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        // Checks through the manifest that the intent resolves to Launcher before building it.
        assertEquals(Launcher.class.getName(),
                RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(open, 0).activityInfo.name);
        ActivityController<Launcher> controller = Robolectric.buildActivity(Launcher.class, open).setup();
        // The start-up screen (sign-in against the stand-in servers) ends before the home screen takes new requests.
        for (int i = 0; i < 300 && loading(controller.get()); i++) {
            // Each of up to 300 rounds moves the looper clock on 100 ms and sleeps 100 ms, about
            // 30 s in all; the assertFalse below fails if loading never ends.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(100);
        }
        assertFalse(loading(controller.get()));
        return controller;
    }

    static List<String> texts(View view, List<String> out) {
        // Uses isShown, which also needs every ancestor to be visible, and keeps only TextViews
        // with non-empty text, depth first.
        if (view instanceof TextView && view.isShown() && ((TextView) view).length() > 0) out.add(((TextView) view).getText().toString());
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) texts(((ViewGroup) view).getChildAt(i), out);
        return out;
    }

    @Test
    public void theLauncherInChildModeFollowsTheChildsLimitsAndKeepsTheModeWithoutTheParent() throws Exception {
        // Selected set to 1 makes this role the current child, and its 30 watch-once limit is the
        // watch limit the throttle check below depends on.
        RoleInfo role = RoleInfo.generateEmptyRoleInfo();
        role.setNickName("小明");
        role.setSelected(1);
        role.setWatchOnceTime(30);
        RuntimeEnvironment.getApplication().getContentResolver().insert(RoleInfo.CONTENT_URI, role.toContentValues());
        // Reset after the insert and before the launcher opens.
        ParentControlManager.getInstance().reset();

        ActivityController<Launcher> controller = openInMode(CHILD);
        Launcher launcher = controller.get();
        assertTrue(ModeProxy.INSTANCE.isChild());
        assertFalse("a watch limit: no throttle on the home screen", launcher.allowThrottle());
        // The mode's page: the page flow KIDS of the content server, its kids programs.
        View page = null;
        // Keeps the view of the last SimpleRecommendPoolFragment found; page stays null if there
        // is none.
        for (android.app.Fragment f : launcher.getFragmentManager().getFragments()) if (f instanceof SimpleRecommendPoolFragment) page = f.getView();
        List<String> texts = new ArrayList<>();
        // Polls for up to about 10 s until one known title of the page shows.
        for (int i = 0; i < 100 && !texts.contains("小熊爱探险"); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(100);
            texts = texts(page, new ArrayList<>());
        }
        // The page must show the kids titles and must not show a title from elsewhere; the failure
        // message prints every text found.
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("少儿", "小熊爱探险", "数字王国")) && !texts.contains("山海之间"));

        // Another mode asked for: the parent's check comes first, a wrong answer keeps child mode.
        controller.newIntent(new Intent("bestv.ott.action.modechoose").putExtra("param", "ELDER|000|长辈"));
        shadowOf(Looper.getMainLooper()).idle();
        Dialog check = ShadowDialog.getLatestDialog();
        assertTrue(check instanceof ParentValidatorDialog && check.isShowing());
        // Reads the two operands the dialog shows; the expected answer is their product.
        int a = Integer.parseInt(((TextView) check.findViewById(R.id.parent_parent_validator_tv_operand_1)).getText().toString());
        int b = Integer.parseInt(((TextView) check.findViewById(R.id.parent_parent_validator_tv_operand_2)).getText().toString());
        // Gives a wrong answer: the product plus one, or 98 when the product is 99. For example,
        // operands 7 and 8 give 57.
        ParentControlActivityTest.answer(check, a * b == 99 ? 98 : a * b + 1);
        assertTrue(ModeProxy.INSTANCE.isChild());

        // The same dialog is answered again, this time with the correct product.
        ParentControlActivityTest.answer(check, a * b);
        // Two seconds of looper time let the mode switch run before the checks.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertFalse(ModeProxy.INSTANCE.isChild());
        // Once out of child mode, the throttle is allowed again.
        assertTrue(launcher.allowThrottle());
    }

    @Test
    public void choosingChildModeWithoutAChildOpensTheGuideThatStoresOne() throws Exception {
        // The standard home screen; the child mode is then chosen (the mode menu's entry).
        ActivityController<Launcher> controller = openInMode("");
        Launcher launcher = controller.get();
        assertFalse(ModeProxy.INSTANCE.isChild());
        // Child mode is chosen while no role is stored yet.
        controller.newIntent(new Intent("bestv.ott.action.modechoose").putExtra("param", CHILD));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ModeProxy.INSTANCE.isChild());
        Intent guide = null;
        // Drains every started activity and keeps the last intent that targets
        // RoleAddGuideActivity; intents with no component are skipped.
        for (Intent i; (i = shadowOf(launcher).getNextStartedActivity()) != null; ) {
            if (i.getComponent() != null && RoleAddGuideActivity.class.getName().equals(i.getComponent().getClassName())) guide = i;
        }
        assertTrue("role guide opened", guide != null);

        // Builds the guide from the captured intent, so it gets whatever extras the launcher put
        // into it.
        android.app.Activity page = Robolectric.buildActivity(RoleAddGuideActivity.class, guide).setup().get();
        // Saving with no edits still stores one role and closes the guide.
        page.findViewById(R.id.btn_save).performClick();
        assertTrue(page.isFinishing());
        try (android.database.Cursor rows = page.getContentResolver().query(RoleInfo.CONTENT_URI, null, null, null, null)) {
            assertEquals(1, rows.getCount());
            rows.moveToFirst();
            // The stored role is marked as selected.
            assertEquals(1, rows.getInt(rows.getColumnIndex("selected")));
        }
        // After the save, the guide reports that it has been shown.
        assertTrue("shown once", RoleAddGuideActivity.hasShown());
    }
}
