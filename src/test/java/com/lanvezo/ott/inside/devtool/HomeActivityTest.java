/*
 * Drives the developer tool's screens under Robolectric against local HTTP servers, which are
 * started once on port 8080 for the whole class. Most tests open the tool with its devtool intent
 * and click one tab button. They then read back what that tab produces: list rows, an editor, a
 * system property or a dialog. Tests that call the server run signIn first, and SignedOut.reset
 * runs after every test so sign-in state does not carry over. Work posted to the main looper runs
 * only when a test idles it, so each step that expects a UI change idles or polls first.
 */
package com.lanvezo.ott.inside.devtool;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.lanvezo.ott.manager.config.ConfigPath;
import com.lanvezo.ott.manager.config.ConfigUtils;
import com.lanvezo.ott.config.env.OttContext;
import com.lanvezo.ott.manager.authen.AuthenManager;
import com.lanvezo.ott.proxy.authen.SignedOut;
import com.lanvezo.ott.proxy.config.ConfigProxy;
import com.lanvezo.ott.utils.SysProp;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import stubs.server.StubServers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The developer tool: its environment list, the config file editor and the API test. */
@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {
    /** Signs in at the stand-in server as the app's start does; the profile then holds its addresses. */
    static void signIn() {
        OttContext.getInstance().init(RuntimeEnvironment.getApplication());
        AuthenManager.getInstance().load(null, 30000);
        // Runs the main-thread work that the load queued, so the profile is filled before the
        // caller goes on.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @After
    public void signOut() {
        // signIn fills singletons (OttContext, AuthenManager) that outlive a test instance, so
        // their state is cleared here after each test.
        SignedOut.reset();
    }

    /**
     * Shared by every test in the class: started before the first test and stopped after the last.
     */
    static StubServers servers;

    @BeforeClass
    public static void startServers() throws Exception {
        servers = StubServers.start(8080);
    }

    @AfterClass
    public static void stopServers() {
        servers.stop();
    }

    /**
     * Builds the tool through create, start and resume, then clicks the given radio button. The
     * idle makes the fragment that the click selects attach before the caller looks for its views.
     */
    private static HomeActivity openTab(int tab) {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class,
                new Intent("bestv.ott.intent.action.inside.devtool")).setup().get();
        home.findViewById(tab).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return home;
    }

    /**
     * Turns each adapter item into its string form so rows can be compared with plain strings; an
     * adapter with no items gives an empty list.
     */
    private static List<String> rows(ListView list) {
        List<String> rows = new ArrayList<>();
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) rows.add(String.valueOf(adapter.getItem(i)));
        return rows;
    }

    /**
     * Polls for at most 20 seconds and idles the looper between checks so callbacks from
     * background requests run. It returns quietly on timeout, so the caller's own assertion
     * reports the failure.
     */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(100);
        }
    }

    @Test
    public void systemEnvironmentTabListsTheBoxValues() {
        HomeActivity home = openTab(R.id.rbtnSysEnv);
        // Each row is a label resource followed directly by its value with no separator, e.g. the
        // SN label and then the serial number.
        List<String> rows = rows((ListView) home.findViewById(R.id.list));
        String sn = ConfigProxy.getInstance().getSysConfig().getSn();
        assertTrue(rows.toString(), rows.contains(home.getString(R.string.SysEnv_SN) + sn));
        assertTrue(rows.toString(), rows.contains(home.getString(R.string.SysEnv_OEM) + ConfigProxy.getInstance().getTargetOEM()));
    }

    @Test
    public void editedServerAddressIsStoredAndReadBackByTheAuthConfig() {
        HomeActivity home = openTab(R.id.edit_cus);
        ListView list = home.findViewById(R.id.listConfig);
        // The config list shows bare file names; the index found here is passed as both position
        // and id for the click.
        int index = rows(list).indexOf("bestvauth.properties");
        assertTrue(rows(list).toString(), index >= 0);
        list.performItemClick(list.getAdapter().getView(index, null, list), index, index);
        // Robolectric records started activities instead of launching them, so the test takes the
        // recorded intent and builds the editor from it by hand.
        Intent edit = shadowOf(home).getNextStartedActivity();
        assertEquals("bestvauth.properties", edit.getStringExtra("fileName"));

        EditFileActivity editor = Robolectric.buildActivity(EditFileActivity.class, edit).setup().get();
        EditText text = editor.findViewById(R.id.txtFile);
        // Precondition: the served file must contain this path, or the replace below would change
        // nothing and the last assertion would read the old value.
        assertTrue(text.getText().toString(), text.getText().toString().contains("/aaa/OttService/Open"));
        text.setText(text.getText().toString().replace("/aaa/OttService/Open", "/aaa2/OttService/Open"));
        editor.findViewById(R.id.save).performClick();

        // Reads the file back through the config layer, not the editor, so this proves that save
        // wrote the auth file. Only the path segment differs from what was loaded.
        assertEquals("http://127.0.0.1:8080/aaa2/OttService/Open",
                ConfigUtils.getConfigProp(ConfigPath.getInstance().getAuthFile()).getProperty("open_url"));
    }

    @Test
    public void packetCaptureStopsOnABoxWithoutEthernet() {
        HomeActivity home = openTab(R.id.mywinsock_expert_rbtn);
        home.findViewById(R.id.btn_stop).performClick();
        // Stopping works by setting ctl.stop; the expected value names the wifi capture, which is
        // the one chosen when the box has no ethernet.
        assertEquals("tcpdump_wifi", SysProp.get("ctl.stop"));
    }

    /**
     * Idles first so the RecyclerView has bound row 0. findViewHolderForAdapterPosition returns
     * null for an unbound row, which would throw here.
     */
    private static Button firstRow(RecyclerView list, int button) {
        shadowOf(Looper.getMainLooper()).idle();
        return list.findViewHolderForAdapterPosition(0).itemView.findViewById(button);
    }

    @Test
    public void apiTestRunsTheOpenCallAndShowsTheAnswer() throws Exception {
        signIn();
        HomeActivity home = openTab(R.id.rbtnApiTest);
        RecyclerView list = home.findViewById(R.id.apiTestList);
        firstRow(list, R.id.testButton).performClick();
        // The execute button shows the untested label until the call ends, whatever its outcome.
        // Waiting for any change and then checking for success makes a failed call show up as a
        // wrong label, not a timeout.
        waitFor(() -> !home.getString(R.string.untested).equals(firstRow(list, R.id.executeButton).getText().toString()));
        assertEquals(home.getString(R.string.success), firstRow(list, R.id.executeButton).getText().toString());

        firstRow(list, R.id.executeButton).performClick();
        // Clicking the result opens an AlertDialog whose message must hold both the called path
        // and the server address key.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        String shown = ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
        assertTrue(shown, shown.contains("OttService/Open"));
        assertTrue(shown, shown.contains("AAASrvAddress"));
    }

    @Test
    public void aServerTestAnswerThatComesAfterTheUserLeftIsDropped() throws Exception {
        signIn();
        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class,
                new Intent("bestv.ott.intent.action.inside.devtool")).setup();
        HomeActivity home = controller.get();
        // Puts the server fragment into the content container directly; executePendingTransactions
        // makes its view exist before the button lookup.
        ServerFragment server = new ServerFragment();
        home.getFragmentManager().beginTransaction().replace(R.id.fragment1, server).commit();
        home.getFragmentManager().executePendingTransactions();
        server.getView().findViewById(R.id.btnAAA).performClick();
        // the user leaves the tool while the request runs
        home.finish();
        // Pause, stop and destroy happen while the request is still out, so any answer arrives
        // after its host is gone.
        controller.pause().stop().destroy();
        // Allows three seconds of real time (30 × 100 ms), idling the looper so that a late
        // callback would run and could show a dialog.
        for (int i = 0; i < 30; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(100);
        }
        // The late answer is the only thing in this test that could show a dialog, so no dialog
        // may exist.
        assertNull(ShadowDialog.getLatestDialog());
    }
}
