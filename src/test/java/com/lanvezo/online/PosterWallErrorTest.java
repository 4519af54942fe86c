/*
 * Drives the poster wall and the detail page into their error dialogs with codes the stub content
 * server does not know. It then checks that the dialog shows the error text and an error code made
 * of digits. Unlike the other online tests, each test starts and stops its own stub servers inside
 * try/finally. The sign-in here only runs the auto-login service, without the container update.
 * dialogTexts waits for the page and then reads both the latest dialog and the activity.
 */
package com.lanvezo.online;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lanvezo.online.activity.PostVideoActivity;
import com.lanvezo.online.activity.VideoDetailActivity;
import com.lanvezo.ott.proxy.authen.SignedOut;
import com.lanvezo.ott.service.AutoLoginService;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import stubs.server.StubServers;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Requests the content server can't answer: a poster wall whose category it does not know, a detail page whose
 * program code it does not know; each shows the app's error with its mapping code.
 */
@RunWith(RobolectricTestRunner.class)
public class PosterWallErrorTest {

    @After
    public void signOut() {
        SignedOut.reset();
    }

    /**
     * Unlike OnlineVideoTest's collect, this one does not skip invisible views, so the texts of
     * hidden views are gathered too.
     */
    private static void collect(View view, List<String> texts) {
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) texts.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), texts);
        }
    }

    private static void signIn() throws Exception {
        Intent login = new Intent(RuntimeEnvironment.getApplication(), AutoLoginService.class);
        Method handle = AutoLoginService.class.getDeclaredMethod("onHandleIntent", Intent.class);
        handle.setAccessible(true);
        handle.invoke(Robolectric.buildIntentService(AutoLoginService.class, login).create().get(), login);
    }

    /** The texts of the latest dialog (asserted to be there) and of the activity, once the page has loaded. */
    private static List<String> dialogTexts(Activity activity) throws Exception {
        // Sixty rounds of idling and 50 ms sleeps give the page about 3 s to fail and show its
        // dialog.
        for (int i = 0; i < 60; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        Dialog dialog = ShadowDialog.getLatestDialog();
        List<String> texts = new ArrayList<>();
        if (dialog != null) collect(dialog.getWindow().getDecorView(), texts);
        collect(activity.getWindow().getDecorView(), texts);
        // The null check comes after collecting, so that its failure message lists the activity's
        // texts and shows what the page did instead.
        assertNotNull(texts.toString(), dialog);
        return texts;
    }

    @Test
    public void anUnknownCategoryShowsTheErrorWithItsCode() throws Exception {
        // The servers are started inside the test and stopped in finally, so the port is freed for
        // the next test even when an assertion fails.
        StubServers servers = StubServers.start(8080);
        try {
            signIn();
            Intent intent = new Intent("com.lanvezo.online.onlineposter").putExtra("CategoryCode", "CAT_NONE#")
                    .putExtra("CategoryItemCode", "CAT_NONE");
            List<String> texts = dialogTexts(Robolectric.buildActivity(PostVideoActivity.class, intent).setup().get());
            assertTrue(texts.toString(), texts.contains("错误：获取栏目菜单数据失败"));
            // (?s) lets .* run across line breaks in the joined list, so the code may sit anywhere
            // within any text; at least one digit must follow the label.
            assertTrue(texts.toString(), String.valueOf(texts).matches("(?s).*错误码：\\d+.*"));
        } finally {
            servers.stop();
        }
    }

    @Test
    public void anUnknownProgramCodeShowsTheProgramError() throws Exception {
        StubServers servers = StubServers.start(8080);
        try {
            signIn();
            Intent intent = new Intent("com.lanvezo.online.detail").putExtra("CategoryCode", "CAT_SERIES")
                    .putExtra("ItemCode", "P_NONE").putExtra("ItemType", 1);
            List<String> texts = dialogTexts(Robolectric.buildActivity(VideoDetailActivity.class, intent).setup().get());
            assertTrue(texts.toString(), texts.contains("错误：获取节目失败"));
            assertTrue(texts.toString(), String.valueOf(texts).matches("(?s).*错误码：\\d+.*"));
        } finally {
            servers.stop();
        }
    }
}
