/*
 * A role-manager card built in code: a clickable inner card with name, birthday and in-use lines,
 * above a row of modify and delete buttons. The card type is fixed at construction. Role data
 * arrives later through setRoleInfo and setSelected, and both redraw through refresh. Clicks on
 * the card or on either button go to a single RoleItemActionListener. That listener receives the
 * view itself and reads the role and card type back from it.
 */
package com.lanvezo.ott.parentcenter.view;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanvezo.ott.parentcenter.R;
import com.lanvezo.ott.parentcenter.model.RoleInfo;

/**
 * One card of the role manager. Card type 0 is a stored role: OK selects it, and its modify and
 * delete buttons edit or remove it. Card type 1 is the "add a role" card: OK adds one.
 */
public class RoleItemView extends LinearLayout implements View.OnClickListener {

    /**
     * Each callback gets the clicked view; the role or card type involved is read from that view.
     */
    public interface RoleItemActionListener {
        void onCardClick(RoleItemView roleItemView);

        void onRoleModify(RoleItemView roleItemView);

        void onRoleDelete(RoleItemView roleItemView);
    }

    /**
     * Final, so a view cannot switch between a stored-role card and the add card after it is
     * built.
     */
    private final int mCardType;
    /**
     * Held by reference, so setSelected changes the selected flag on the same RoleInfo object the
     * caller passed in.
     */
    private RoleInfo mRoleInfo;
    private RoleItemActionListener mListener;

    private final LinearLayout mCard;
    private final TextView mTvName;
    private final TextView mTvBirthday;
    private final TextView mTvSelected;
    private final Button mBtnModify;
    private final Button mBtnDelete;

    public RoleItemView(Context context, int cardType) {
        super(context);
        mCardType = cardType;
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);

        mCard = new LinearLayout(context);
        mCard.setOrientation(VERTICAL);
        mCard.setGravity(Gravity.CENTER);
        // Focus and clicks go to the inner card, not this outer layout, which lets onClick tell
        // card clicks apart from button clicks.
        mCard.setFocusable(true);
        mCard.setClickable(true);
        mCard.setBackgroundResource(R.drawable.bg_parental_role_year_month_item);
        mCard.setOnClickListener(this);
        // 24dp converted to pixels for the current screen, e.g. 48px at a density of 2.
        int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 24,
                getResources().getDisplayMetrics());
        mCard.setPadding(pad, pad, pad, pad);
        addView(mCard, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        mTvName = newText(context, 28);
        mTvBirthday = newText(context, 20);
        mTvSelected = newText(context, 20);
        mCard.addView(mTvName);
        mCard.addView(mTvBirthday);
        mCard.addView(mTvSelected);

        LinearLayout buttons = new LinearLayout(context);
        buttons.setOrientation(HORIZONTAL);
        buttons.setGravity(Gravity.CENTER);
        mBtnModify = new Button(context);
        mBtnModify.setText(R.string.title_edit_role);
        mBtnModify.setOnClickListener(this);
        mBtnDelete = new Button(context);
        mBtnDelete.setText(R.string.role_delete);
        mBtnDelete.setOnClickListener(this);
        buttons.addView(mBtnModify);
        buttons.addView(mBtnDelete);
        addView(buttons, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        // INVISIBLE rather than GONE keeps the button row's height, so an add card keeps the same
        // layout height as a role card.
        if (cardType != 0) {
            buttons.setVisibility(View.INVISIBLE);
        }
        // Draws the add-role state at once, because no role is set yet.
        refresh();
    }

    private TextView newText(Context context, int sp) {
        TextView tv = new TextView(context);
        tv.setTextColor(Color.WHITE);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
        tv.setGravity(Gravity.CENTER);
        return tv;
    }

    public void setRoleItemActionListener(RoleItemActionListener l) {
        mListener = l;
    }

    public int getCardType() {
        return mCardType;
    }

    public void setRoleInfo(RoleInfo roleInfo) {
        mRoleInfo = roleInfo;
        refresh();
    }

    public RoleInfo getRoleInfo() {
        return mRoleInfo;
    }

    /** 1 marks the role in use. */
    public void setSelected(int selected) {
        if (mRoleInfo != null) {
            mRoleInfo.setSelected(selected);
        }
        refresh();
    }

    public int getSelected() {
        return mRoleInfo == null ? 0 : mRoleInfo.getSelected();
    }

    private void refresh() {
        // A null role falls back to the add-card look. This branch never calls super.setSelected,
        // so the view's selected state stays as it was.
        if (mCardType == 1 || mRoleInfo == null) {
            mTvName.setText("+");
            mTvBirthday.setText(R.string.title_add_role);
            mTvSelected.setText("");
            return;
        }
        mTvName.setText(mRoleInfo.getNickName() == null ? "" : mRoleInfo.getNickName());
        mTvBirthday.setText(getContext().getString(R.string.role_edit_birthday,
                mRoleInfo.getBirthYear(), mRoleInfo.getBirthMonth()));
        mTvSelected.setText(mRoleInfo.getSelected() == 1 ? getContext().getString(R.string.role_in_use) : "");
        // Drives the view's selected drawable state from the role's own flag. Each card follows
        // only its own role, so selecting one card does not change another.
        super.setSelected(mRoleInfo.getSelected() == 1);
    }

    @Override
    public void onClick(View v) {
        // Without a listener, every click is ignored.
        if (mListener == null) {
            return;
        }
        if (v == mCard) {
            mListener.onCardClick(this);
        } else if (v == mBtnModify) {
            mListener.onRoleModify(this);
        } else if (v == mBtnDelete) {
            mListener.onRoleDelete(this);
        }
    }
}
