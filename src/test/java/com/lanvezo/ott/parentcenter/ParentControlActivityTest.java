/*
 * Drives the parent control screen in Robolectric: building the activity shows a validator dialog
 * with two operands, and the tests answer it through the dialog's number board before they touch
 * the settings. The helpers answer() and rightAnswer() are also called from
 * RoleManageActivityTest, so their dialog ids and two-second wait are relied on there too. The
 * later tests go through the ParentControlManager singleton, whose reset() reloads the stored
 * state, so a role inserted into the provider only counts after reset(). The timer test switches
 * the launcher mode to child and restores it in a finally block, because the mode and the manager
 * outlive a single test.
 */
package com.lanvezo.ott.parentcenter;

import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.GridLayout;
import android.widget.TextView;

import com.lanvezo.ott.parentcenter.dialog.LockTypePickerDialog;
import com.lanvezo.ott.parentcenter.model.RoleInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Parent control opens only behind the parent's sum; its lock setting is stored; child mode reads the stored limits. */
@RunWith(RobolectricTestRunner.class)
public class ParentControlActivityTest {

    /**
     * Types value on the validator by clicking, for each digit, the board key whose tag equals
     * that digit. The value is always formatted to at least two digits, so 7 is entered as "0"
     * then "7", while 100 would need three keys; a digit with no matching key is skipped without
     * error.
     */
    static void answer(Dialog validator, int value) {
        GridLayout board = validator.findViewById(R.id.parent_parent_validator_number_board);
        for (char digit : String.format("%02d", value).toCharArray()) {
            for (int i = 0; i < board.getChildCount(); i++) {
                Button key = (Button) board.getChildAt(i);
                if (String.valueOf(digit).equals(key.getTag())) {
                    key.performClick();
                    break;
                }
            }
        }
        // Advances the main looper by two seconds so that work the dialog posts after the last
        // key, such as checking the answer and closing, runs before the caller asserts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    /**
     * Multiplies the numbers shown in the two operand labels; for example, operands 6 and 7 give
     * 42, the answer the board must receive.
     */
    private static int rightAnswer(Dialog validator) {
        int a = Integer.parseInt(((TextView) validator.findViewById(R.id.parent_parent_validator_tv_operand_1)).getText().toString());
        int b = Integer.parseInt(((TextView) validator.findViewById(R.id.parent_parent_validator_tv_operand_2)).getText().toString());
        return a * b;
    }

    @Test
    public void aWrongAnswerIsRefusedAndTheRightOneOpensTheSettings() {
        ParentControlActivity activity = Robolectric.buildActivity(ParentControlActivity.class).setup().get();
        View settings = activity.findViewById(R.id.layout_root_view);
        Dialog validator = ShadowDialog.getLatestDialog();
        assertTrue(validator.isShowing());
        assertEquals(View.INVISIBLE, settings.getVisibility());

        int right = rightAnswer(validator);
        // Picks a wrong answer that still fits in two keys: right + 1, except at 99, where 100
        // would need three digits, so 98 is used instead.
        answer(validator, right == 99 ? 98 : right + 1);
        assertTrue(validator.isShowing());
        assertEquals(View.INVISIBLE, settings.getVisibility());
        // After a refused answer the result label must be empty again, so the correct answer typed
        // next starts from a clear field.
        assertEquals("", ((TextView) validator.findViewById(R.id.parent_parent_validator_tv_result)).getText().toString());

        answer(validator, right);
        assertFalse(validator.isShowing());
        assertEquals(View.VISIBLE, settings.getVisibility());
        // Closing the validator with the right answer must leave the activity running; only Back
        // on the validator finishes it, as the next test shows.
        assertFalse(activity.isFinishing());
    }

    @Test
    public void backOnTheValidatorClosesParentControl() {
        ParentControlActivity activity = Robolectric.buildActivity(ParentControlActivity.class).setup().get();
        // Back on the validator finishes the whole parent control activity instead of only
        // dismissing the dialog and exposing the settings.
        ShadowDialog.getLatestDialog().onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void theChosenLockTypeIsStoredAndShown() {
        ParentControlActivity activity = Robolectric.buildActivity(ParentControlActivity.class).setup().get();
        Dialog validator = ShadowDialog.getLatestDialog();
        // The lock type row can only be used after the settings have been unlocked by the correct
        // product.
        answer(validator, rightAnswer(validator));

        activity.findViewById(R.id.ll_lock_type).performClick();
        LockTypePickerDialog picker = (LockTypePickerDialog) ShadowDialog.getLatestDialog();
        // The choice is made by calling the picker's listener methods directly with a null view;
        // position 0 is the entry asserted below as type 1.
        picker.onItemSelected(null, 0);   // the first entry of the picker: lock (type 1)
        picker.onItemClick(null, 0);

        // No role yet: the setting is kept in the preferences that ParentControlManager reads.
        assertEquals(1, com.lanvezo.ott.utils.GlobalContext.getInstance().getContext()
                .getSharedPreferences("parent_control_info", Context.MODE_PRIVATE).getInt("lock_type", 2));
        // The label shows the lock text resource and the manager reports type 1, so the manager
        // reads what the activity stored.
        assertEquals(activity.getString(R.string.text_lock), ((TextView) activity.findViewById(R.id.tv_lock_type)).getText().toString());
        assertEquals(1, ParentControlManager.getInstance().getLockType());
    }

    @Test
    public void childModeFollowsTheSelectedRolesLimits() {
        // reset() drops whatever the singleton loaded in earlier tests; with no role stored, it
        // reports no limit and the throttle may show.
        ParentControlManager.getInstance().reset();
        assertTrue("no limit: the launcher may show its throttle", ParentControlManager.getInstance().shouldShowThrottle());

        RoleInfo role = RoleInfo.generateEmptyRoleInfo();
        role.setNickName("小明");
        role.setSelected(1);
        role.setWatchOnceTime(30);
        role.setLockType(1);
        ContentValues values = role.toContentValues();
        // The selected role is written through the content resolver; the manager sees it only
        // after the reset() on the next line.
        RuntimeEnvironment.getApplication().getContentResolver().insert(RoleInfo.CONTENT_URI, values);
        ParentControlManager.getInstance().reset();

        // A 30-minute single-session limit turns the throttle off, and the lock type now comes
        // from the role (1).
        assertFalse("a watch limit: no throttle", ParentControlManager.getInstance().shouldShowThrottle());
        assertEquals(1, ParentControlManager.getInstance().getLockType());
        assertFalse(ParentControlManager.getInstance().isTimeUp());
    }

    /** A child with only a single-session limit: a playing player never hears that the day's time is used up. */
    @Test
    public void aSessionLimitAloneNeverEndsTheDaysWatching() throws Exception {
        RoleInfo role = RoleInfo.generateEmptyRoleInfo();
        role.setNickName("小明");
        role.setSelected(1);
        role.setWatchOnceTime(30);
        RuntimeEnvironment.getApplication().getContentResolver().insert(RoleInfo.CONTENT_URI, role.toContentValues());
        ParentControlManager manager = ParentControlManager.getInstance();
        manager.reset();
        // Child mode is set for the run and set back to the empty string in the finally block, so
        // later tests in the same JVM do not start in child mode.
        com.lanvezo.ott.proxy.launchermode.ModeProxy.INSTANCE.setMode(ChildModeLauncherTest.CHILD);
        // A one-element array lets the anonymous callback count calls while the variable stays
        // effectively final.
        final int[] dayEnded = {0};
        ParentControlManager.WatchTimeCountDownCallback callback = new ParentControlManager.WatchTimeCountDownCallback() {
            @Override
            public void onEverydayTimeFinish(int watchedMinutes, int lockType) {
                dayEnded[0]++;
            }

            @Override
            public void onOnceTimeFinish(int watchedMinutes, int lockType) {
            }
        };
        // a player that has played one more second at each look
        com.lanvezo.ott.mediaplayer.BesTVMediaPlayer player = new com.lanvezo.ott.mediaplayer.BesTVMediaPlayer() {
            long played;

            @Override
            public long getPlayingTimeMillis() {
                // Each call adds one second, so the reported time grows with how often the manager
                // reads it, not with wall time: after three reads it reports 3000 ms.
                return played += 1000;
            }
        };
        manager.addWatchTimeCountDownCallback(callback);
        manager.bindPlayer(player);
        manager.startTimer();
        try {
            // Thirty rounds of 100 ms, each idling the main looper and also sleeping for real in
            // case the timer runs off the main thread: about three seconds in all.
            for (int i = 0; i < 30; i++) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                Thread.sleep(100);
            }
        } finally {
            // Stopping and unbinding in finally keeps the singleton's timer and callback from
            // running on into other tests when the wait or an assertion fails.
            manager.stopTimer();
            manager.unbindPlayer(player);
            manager.removeWatchTimeCountDownCallback(callback);
            com.lanvezo.ott.proxy.launchermode.ModeProxy.INSTANCE.setMode("");
        }
        // A positive session time shows the timer ticked; with only a session limit set, the daily
        // callback must not have been called even once.
        assertTrue("the timer ran", manager.getOnceRealWatchedTime() > 0);
        assertEquals(0, dayEnded[0]);
    }
}
