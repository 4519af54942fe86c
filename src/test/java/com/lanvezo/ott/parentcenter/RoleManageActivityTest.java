/*
 * Exercises child role management: the manage screen opens behind the same multiplication
 * validator as parent control, reusing ParentControlActivityTest.answer, and a card click starts
 * RoleEditActivity for a result. editAndSave builds that editor from the recorded intent, fills in
 * the nickname dialog, presses save and, when the editor finishes, hands its result code and
 * intent back to the manage screen by hand, because the two activities are built separately. The
 * role provider is registered before each test so the screens and the assertions' queries reach
 * the same content URI.
 */
package com.lanvezo.ott.parentcenter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.lanvezo.ott.launcher.AndroidKeys;
import com.lanvezo.ott.parentcenter.db.RoleInfoProvider;
import com.lanvezo.ott.parentcenter.dialog.BirthGenderEditDialog;
import com.lanvezo.ott.parentcenter.dialog.NickNameEditDialog;
import com.lanvezo.ott.parentcenter.model.RoleInfo;
import com.lanvezo.ott.parentcenter.view.RoleItemView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Child roles: the home screen's child cell (bestv.ott.action.ROLE_MANAGE) opens role management behind the parent's answer; a role added there is stored and selected. */
@RunWith(RobolectricTestRunner.class)
public class RoleManageActivityTest {

    @Before
    public void provider() {
        // Registers RoleInfoProvider under the authority the role URIs use, so resolver calls made
        // by the screens and by the tests reach it.
        Robolectric.setupContentProvider(RoleInfoProvider.class, "com.lanvezo.ott.provider.child");
    }

    /**
     * The same product of the two operand labels as in ParentControlActivityTest, for example 6 ×
     * 7 = 42.
     */
    static int rightAnswer(Dialog validator) {
        int a = Integer.parseInt(((TextView) validator.findViewById(R.id.parent_parent_validator_tv_operand_1)).getText().toString());
        int b = Integer.parseInt(((TextView) validator.findViewById(R.id.parent_parent_validator_tv_operand_2)).getText().toString());
        return a * b;
    }

    /** Opens the role editor for the given card and saves it with the given nickname; returns the editor's result. */
    static Activity editAndSave(Activity manage, RoleItemView card, String nickName) {
        // Clicking the card's first child makes the manage screen start the editor for a result,
        // which is read back on the next line.
        card.getChildAt(0).performClick();
        ShadowActivity.IntentForResult edit = shadowOf(manage).getNextStartedActivityForResult();
        assertEquals(RoleEditActivity.class.getName(), edit.intent.getComponent().getClassName());
        // The editor is built from the recorded intent, so it receives the same extras the manage
        // screen sent.
        Activity editor = Robolectric.buildActivity(RoleEditActivity.class, edit.intent).setup().get();
        editor.findViewById(R.id.ll_nick_name).performClick();
        NickNameEditDialog name = (NickNameEditDialog) ShadowDialog.getLatestDialog();
        ((EditText) name.findViewById(R.id.parent_nickname_edit)).setText(nickName);
        // The nickname is only set on the field and the dialog dismissed; the stored-row check in
        // the first test depends on the editor taking the typed text at that point.
        name.dismiss();
        editor.findViewById(R.id.btn_save).performClick();
        // Only a finished editor has a result to forward; an editor that refuses the save stays
        // open and no result reaches the manage screen.
        if (editor.isFinishing()) {
            shadowOf(manage).receiveResult(edit.intent, shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());
        }
        return editor;
    }

    static RoleItemView addCard(Activity manage) {
        ViewGroup cards = manage.findViewById(R.id.ll_RoleManageActivity_roleContainer);
        // Searches the container from the last child backwards for a RoleItemView whose card type
        // is 1, the card the tests use to add a role; returns null if there is none.
        for (int i = cards.getChildCount() - 1; i >= 0; i--) {
            if (cards.getChildAt(i) instanceof RoleItemView && ((RoleItemView) cards.getChildAt(i)).getCardType() == 1) {
                return (RoleItemView) cards.getChildAt(i);
            }
        }
        return null;
    }

    @Test
    public void aChildAddedBehindTheParentsAnswerIsStoredAndSelected() {
        // The action is limited to the app's own package and resolved through the package manager,
        // proving the manifest maps it to RoleManageActivity.
        Intent open = new Intent("bestv.ott.action.ROLE_MANAGE").setPackage(RuntimeEnvironment.getApplication().getPackageName());
        assertEquals(RoleManageActivity.class.getName(),
                RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(open, 0).activityInfo.name);
        Activity manage = Robolectric.buildActivity(RoleManageActivity.class, open).setup().get();
        Dialog validator = ShadowDialog.getLatestDialog();
        ParentControlActivityTest.answer(validator, rightAnswer(validator));
        assertFalse(validator.isShowing());

        editAndSave(manage, addCard(manage), "小明");
        // Idling lets the result handling posted on the main looper run before the table is
        // queried.
        shadowOf(Looper.getMainLooper()).idle();
        try (Cursor rows = manage.getContentResolver().query(RoleInfo.CONTENT_URI, null, null, null, null)) {
            // Exactly one row is stored, with the given nickname and selected set to 1, so the
            // first role added becomes the selected one.
            assertEquals(1, rows.getCount());
            rows.moveToFirst();
            assertEquals("小明", rows.getString(rows.getColumnIndex("nick_name")));
            assertEquals(1, rows.getInt(rows.getColumnIndex("selected")));
        }
    }

    @Test
    public void aChildWithoutANameIsNotSaved() {
        Activity manage = Robolectric.buildActivity(RoleManageActivity.class).setup().get();
        Dialog validator = ShadowDialog.getLatestDialog();
        ParentControlActivityTest.answer(validator, rightAnswer(validator));

        // With an empty nickname the save is refused: the editor stays open, the asserted toast
        // text is shown, and the table stays empty.
        Activity editor = editAndSave(manage, addCard(manage), "");
        assertFalse(editor.isFinishing());
        assertEquals("昵称不能为空", ShadowToast.getTextOfLatestToast());
        try (Cursor rows = manage.getContentResolver().query(RoleInfo.CONTENT_URI, null, null, null, null)) {
            assertEquals(0, rows.getCount());
        }
    }

    @Test
    public void theEditorsRowsShowTheirTextsAndOkOnTheFocusedRowOpensItsDialog() {
        Activity manage = Robolectric.buildActivity(RoleManageActivity.class).setup().get();
        Dialog validator = ShadowDialog.getLatestDialog();
        ParentControlActivityTest.answer(validator, rightAnswer(validator));
        addCard(manage).getChildAt(0).performClick();
        Activity editor = Robolectric.buildActivity(RoleEditActivity.class, shadowOf(manage).getNextStartedActivityForResult().intent).setup().get();
        // Each text field sits inside its row, so key focus moves between the rows rather than the
        // fields.
        assertEquals(editor.findViewById(R.id.ll_nick_name), editor.findViewById(R.id.et_nick_name).getParent());
        assertEquals(editor.findViewById(R.id.ll_gender), editor.findViewById(R.id.et_gender).getParent());
        // The editor's window is given focus so that the key presses below are routed to its
        // focused view.
        AndroidKeys.focusWindow(editor);

        // One press down from the initial focus must land on the birthday row.
        AndroidKeys.press(editor, KeyEvent.KEYCODE_DPAD_DOWN);
        View row = AndroidKeys.focus(editor);
        assertEquals(R.id.ll_birthday, row.getId());
        assertEquals(row, editor.findViewById(R.id.et_birthday).getParent());
        // A positive height shows the row was laid out and really took part in focus search.
        assertTrue(row.getHeight() > 0);
        // The centre key on the focused birthday row opens the birth and gender dialog, which must
        // be showing.
        AndroidKeys.press(editor, KeyEvent.KEYCODE_DPAD_CENTER);
        assertTrue(ShadowDialog.getLatestDialog() instanceof BirthGenderEditDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }
}
