/*
 * A focusable card view that shows either a child role's nick name, gender and birth year and
 * month, or an add-role prompt. It is built in code as three stacked, centred white text lines.
 * The card type, role and birthday-text setters each store their value and call refresh. They may
 * therefore be called in any order, and the last call decides what is shown.
 */
package com.lanvezo.ott.parentcenter.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanvezo.ott.parentcenter.R;
import com.lanvezo.ott.parentcenter.model.RoleInfo;

/**
 * Role card of the parent control screen: nick name, gender and birthday of the selected child.
 * Card type 0 shows a stored role, type 1 the "add a role" prompt (no role yet).
 */
public class RoleCardView extends LinearLayout {

    private final TextView mTvName;
    private final TextView mTvGender;
    private final TextView mTvBirthday;
    /**
     * Defaults to 0. Any value other than 1 counts as a stored-role card as long as a role is set.
     */
    private int mCardType = 0;
    private RoleInfo mRoleInfo;
    /**
     * Null means no override. The placeholder card then shows an empty birthday line, and a role
     * shows its formatted year and month.
     */
    private String mBirthdayDesc = null;

    public RoleCardView(Context context) {
        this(context, null);
    }

    public RoleCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        setFocusable(true);
        setClickable(true);
        setBackgroundResource(R.drawable.bg_parental_role_year_month_item);
        // Sizes are in sp, so the 28sp name line stays larger than the 22sp gender and birthday
        // lines under any font scale.
        mTvName = newText(context, 28);
        mTvGender = newText(context, 22);
        mTvBirthday = newText(context, 22);
        addView(mTvName);
        addView(mTvGender);
        addView(mTvBirthday);
    }

    private TextView newText(Context context, int sp) {
        TextView tv = new TextView(context);
        tv.setTextColor(Color.WHITE);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
        tv.setGravity(Gravity.CENTER);
        return tv;
    }

    public void setCardType(int cardType) {
        mCardType = cardType;
        refresh();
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

    /** Text shown in place of the birthday (the placeholder role has none). */
    public void setBirthdayDesc(String desc) {
        mBirthdayDesc = desc;
        refresh();
    }

    private void refresh() {
        // A null role is handled like card type 1, so a card whose role was never set shows the
        // add prompt instead of reaching the role getters below.
        if (mCardType == 1 || mRoleInfo == null) {
            mTvName.setText(R.string.title_add_role);
            mTvGender.setText("");
            mTvBirthday.setText(mBirthdayDesc == null ? "" : mBirthdayDesc);
            return;
        }
        mTvName.setText(mRoleInfo.getNickName() == null ? "" : mRoleInfo.getNickName());
        // Gender 0 shows the prince string; every other value, not only 1, shows princess.
        mTvGender.setText(mRoleInfo.getGender() == 0 ? R.string.prince : R.string.princess);
        // The override applies only to a role whose id is 0. For example, with a description set,
        // a role of id 0 shows that description, while a role of id 5 still shows its birth year
        // and month.
        if (mBirthdayDesc != null && mRoleInfo.getId() == 0) {
            mTvBirthday.setText(mBirthdayDesc);
        } else {
            // role_edit_birthday takes the birth year, then the birth month, as its two format
            // arguments.
            mTvBirthday.setText(getContext().getString(R.string.role_edit_birthday,
                    mRoleInfo.getBirthYear(), mRoleInfo.getBirthMonth()));
        }
    }
}
