/*
 * Shows and edits a child's viewing limits: minutes per session, minutes per day, and a lock type.
 * The screen stays hidden until a parent validation dialog succeeds. Settings load from the role
 * provider row marked selected, or from the "parent_control_info" preferences when no such row
 * exists. Each picker change is written to the role row or to those preferences, depending on
 * whether the role has a nonzero id, and then ParentControlManager is reset. Tapping the role card
 * opens RoleEditActivity, whose result inserts a new role carrying the current limits or updates
 * the existing one. QoS logs are sent on each role change and when the activity is destroyed.
 */
package com.lanvezo.ott.parentcenter;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanvezo.ott.parentcenter.dialog.LockTypePickerDialog;
import com.lanvezo.ott.parentcenter.dialog.ParentValidatorDialog;
import com.lanvezo.ott.parentcenter.dialog.TimePickerDialog;
import com.lanvezo.ott.parentcenter.model.RoleInfo;
import com.lanvezo.ott.parentcenter.view.RoleCardView;
import com.lanvezo.ott.proxy.authen.AuthenProxy;
import com.lanvezo.ott.proxy.qos.QosManagerProxy;
import com.lanvezo.ott.qos.logs.ChildUserInfoQosLog;
import com.lanvezo.ott.qos.logs.ParentControlQosLog;
import com.lanvezo.ott.ui.base.BesTVBaseActivity;
import com.lanvezo.ott.utils.GlobalContext;
import com.lanvezo.ott.utils.HomeKeyWatcher;
import com.lanvezo.ott.utils.LogUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ParentControlActivity extends BesTVBaseActivity implements
        View.OnClickListener {
    private static final String TAG = "Child:ParentControlActivity";

    /**
     * Choices offered for a single session, in minutes. A 0 meaning unlimited is added to the
     * front when the picker list is built.
     */
    private static final List<Integer> WATCH_ONCE_TIME = new ArrayList<>();
    private static final List<Integer> WATCH_EVERYDAY_TIME = new ArrayList<>();
    /**
     * Maps a lock type code (1 or 2) to its label string resource. The same code is stored in
     * preferences and on the role.
     */
    private static final SparseIntArray LOCK_TYPES = new SparseIntArray();
    /**
     * Recommended minutes keyed by age 0 to 16. SparseIntArray.get returns 0 for any age without a
     * key, so ages above 16 yield 0 in the tips text.
     */
    private static final SparseIntArray RECOMMEND_WATCH_TIME_ONCE = new SparseIntArray();
    private static final SparseIntArray RECOMMEND_WATCH_TIME_EVERYDAY = new SparseIntArray();
    static {
        LOCK_TYPES.put(1, R.string.text_lock);
        LOCK_TYPES.put(2, R.string.text_tips);

        WATCH_ONCE_TIME.add(15);
        WATCH_ONCE_TIME.add(30);
        WATCH_ONCE_TIME.add(45);
        WATCH_ONCE_TIME.add(60);
        WATCH_ONCE_TIME.add(90);

        WATCH_EVERYDAY_TIME.add(30);
        WATCH_EVERYDAY_TIME.add(60);
        WATCH_EVERYDAY_TIME.add(90);
        WATCH_EVERYDAY_TIME.add(120);
        WATCH_EVERYDAY_TIME.add(180);
    }
    static {
        RECOMMEND_WATCH_TIME_ONCE.put(0, 15);
        RECOMMEND_WATCH_TIME_ONCE.put(1, 15);
        RECOMMEND_WATCH_TIME_ONCE.put(2, 15);
        RECOMMEND_WATCH_TIME_ONCE.put(3, 30);
        RECOMMEND_WATCH_TIME_ONCE.put(4, 30);
        RECOMMEND_WATCH_TIME_ONCE.put(5, 30);
        RECOMMEND_WATCH_TIME_ONCE.put(6, 45);
        RECOMMEND_WATCH_TIME_ONCE.put(7, 45);
        RECOMMEND_WATCH_TIME_ONCE.put(8, 45);
        RECOMMEND_WATCH_TIME_ONCE.put(9, 60);
        RECOMMEND_WATCH_TIME_ONCE.put(10, 60);
        RECOMMEND_WATCH_TIME_ONCE.put(11, 60);
        RECOMMEND_WATCH_TIME_ONCE.put(12, 60);
        RECOMMEND_WATCH_TIME_ONCE.put(13, 60);
        RECOMMEND_WATCH_TIME_ONCE.put(14, 60);
        RECOMMEND_WATCH_TIME_ONCE.put(15, 60);
        RECOMMEND_WATCH_TIME_ONCE.put(16, 60);

        RECOMMEND_WATCH_TIME_EVERYDAY.put(0, 30);
        RECOMMEND_WATCH_TIME_EVERYDAY.put(1, 30);
        RECOMMEND_WATCH_TIME_EVERYDAY.put(2, 30);
        RECOMMEND_WATCH_TIME_EVERYDAY.put(3, 60);
        RECOMMEND_WATCH_TIME_EVERYDAY.put(4, 60);
        RECOMMEND_WATCH_TIME_EVERYDAY.put(5, 60);
        RECOMMEND_WATCH_TIME_EVERYDAY.put(6, 90);
        RECOMMEND_WATCH_TIME_EVERYDAY.put(7, 90);
        RECOMMEND_WATCH_TIME_EVERYDAY.put(8, 90);
        RECOMMEND_WATCH_TIME_EVERYDAY.put(9, 120);
        RECOMMEND_WATCH_TIME_EVERYDAY.put(10, 120);
        RECOMMEND_WATCH_TIME_EVERYDAY.put(11, 120);
        RECOMMEND_WATCH_TIME_EVERYDAY.put(12, 120);
        RECOMMEND_WATCH_TIME_EVERYDAY.put(13, 120);
        RECOMMEND_WATCH_TIME_EVERYDAY.put(14, 120);
        RECOMMEND_WATCH_TIME_EVERYDAY.put(15, 120);
        RECOMMEND_WATCH_TIME_EVERYDAY.put(16, 120);
    }

    private View mRootView;
    private RoleCardView mRoleCardView;
    private TextView mTvOnceTime;
    private TextView mTvEverydayTime;
    private LinearLayout mLockTypeContainer;
    private TextView mTvLockType;

    private RoleInfo mRoleInfo;
    /**
     * Minutes allowed per session and per day. In both fields, 0 means unlimited and is shown as
     * text_unlimited.
     */
    private int mOnceTime;
    private int mEverydayTime;
    private int mLockType;
    /**
     * The default of 3 is replaced in loadSettings and after every role edit by the age computed
     * from the role's birth year and month.
     */
    private int mAge = 3;
    // 0: an existing role is shown, 1: no role yet (add card)
    private int mCardType;
    private HomeKeyWatcher mHomeKeyWatcher;
    /**
     * Read from the "source" intent extra and used only as the control source in the QoS log sent
     * on destroy.
     */
    private int mSource = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_parent);

        // Settings must load before initViews, because the views read mCardType, mRoleInfo and the
        // limits to render their initial text.
        parseSource();
        loadSettings();

        initViews();

        initHomeKeyWatcher();

        // Runs last so that mRootView is already assigned when the validation callback makes it
        // visible.
        validate();
    }

    private void parseSource () {
        Intent intent = getIntent();
        if (intent != null) {
            mSource = intent.getIntExtra("source", 1);
        }
    }

    /**
     * Fills mRoleInfo, the three limit fields, mCardType and mAge, either from the selected role
     * or from stored preferences.
     */
    private void loadSettings () {
        String where = "selected=1";
        Cursor sc = getContentResolver().query(RoleInfo.CONTENT_URI, null, where, null, null);
        // Only the first row matching selected=1 is read; any further selected rows are ignored.
        if (sc != null && sc.moveToNext()) {

            int roleId;
            String nickName;
            int gender;
            int birthYear;
            int birthMonth;
            int selected;

            mRoleInfo = new RoleInfo();
            roleId = sc.getInt(sc.getColumnIndex("_id"));
            mRoleInfo.setId(roleId);
            nickName = sc.getString(sc.getColumnIndex("nick_name"));
            mRoleInfo.setNickName(nickName);
            gender = sc.getInt(sc.getColumnIndex("gender"));
            mRoleInfo.setGender(gender);
            birthYear = sc.getInt(sc.getColumnIndex("birth_year"));
            mRoleInfo.setBirthYear(birthYear);
            birthMonth = sc.getInt(sc.getColumnIndex("birth_month"));
            mRoleInfo.setBirthMonth(birthMonth);
            mOnceTime = sc.getInt(sc.getColumnIndex("watch_once_time"));
            mRoleInfo.setWatchOnceTime(mOnceTime);
            mEverydayTime = sc.getInt(sc.getColumnIndex("watch_everyday_time"));
            mRoleInfo.setWatchEverydayTime(mEverydayTime);
            selected = sc.getInt(sc.getColumnIndex("selected"));
            mRoleInfo.setSelected(selected);
            mLockType = sc.getInt(sc.getColumnIndex("lock_type"));
            mRoleInfo.setLockType(mLockType);

            sc.close();
            // The limits come from the role itself here, so later dialog changes go through
            // updateRole rather than preferences.
            mCardType = 0;
        } else {
            if (sc != null) {
                sc.close();
            }
            LogUtils.error(TAG, "loadSettings, cursor is null or no selected role info");
            SharedPreferences sharedPref = GlobalContext.getInstance().getContext().getSharedPreferences(
                    "parent_control_info", Context.MODE_PRIVATE);
            // Without a role, limits default to 0 (unlimited) and lock type defaults to 2. These
            // keys are the same ones the picker listeners write while no role exists.
            mOnceTime = sharedPref.getInt("watch_once_time", 0);
            mEverydayTime = sharedPref.getInt("watch_everyday_time", 0);
            mLockType = sharedPref.getInt("lock_type", 2);

            mRoleInfo = RoleInfo.generateEmptyRoleInfo();
            mRoleInfo.setWatchOnceTime(mOnceTime);
            mRoleInfo.setWatchEverydayTime(mEverydayTime);
            mRoleInfo.setLockType(mLockType);

            mCardType = 1;
        }

        // Age is derived from the role's birth year and month on both branches, including the
        // generated empty role.
        mAge = evaluateAgeByBirthday(mRoleInfo.getBirthYear(), mRoleInfo.getBirthMonth());
    }

    /**
     * Computes whole years from the server time rather than the device clock. Example: with
     * birthYear five below the current year and curMonth below birthMonth, age becomes 5 - 1 = 4.
     * When the year difference is 1 or less in that branch, the age is set to 0.
     */
    private int evaluateAgeByBirthday(int birthYear, int birthMonth) {
        int age;
        long curTimeInMillis = AuthenProxy.getInstance().getServerTime();
        Date curDate = new Date(curTimeInMillis);
        // Date.getYear counts from 1900 and Date.getMonth is zero-based; only the year is shifted
        // here.
        int curYear = curDate.getYear() + 1900;
        int curMonth = curDate.getMonth();
        age = curYear - birthYear;
        if (curMonth < birthMonth) {
            if (age > 1) {
                age -= 1;
            } else {
                age = 0;
            }
        }
        return age;
    }

    private void initViews () {
        mRootView = findViewById(R.id.layout_root_view);

        mRoleCardView = (RoleCardView)findViewById(R.id.roleCardView);
        mRoleCardView.setCardType(mCardType);
        mRoleCardView.setRoleInfo(mRoleInfo);
        mRoleCardView.setOnClickListener(this);
        // An id of 0 marks a role not yet stored, so the card shows a month description instead of
        // a birthday.
        if (mRoleInfo.getId() == 0) {
            mRoleCardView.setBirthdayDesc(getString(R.string.text_role_month_desc));
        }

        LinearLayout llOnceTime = (LinearLayout) findViewById(R.id.ll_once_time);
        llOnceTime.setOnClickListener(this);
        mTvOnceTime = (TextView) findViewById(R.id.tv_once_time);
        if (mOnceTime == 0) {
            mTvOnceTime.setText(getString(R.string.text_unlimited));
        } else {
            mTvOnceTime.setText(getString(R.string.text_minutes, mOnceTime));
        }
        // Gives the first setting row initial focus for remote-control navigation.
        llOnceTime.requestFocus();

        LinearLayout llEverydayTime = (LinearLayout) findViewById(R.id.ll_everyday_time);
        llEverydayTime.setOnClickListener(this);
        mTvEverydayTime = (TextView) findViewById(R.id.tv_everyday_time);
        if (mEverydayTime == 0) {
            mTvEverydayTime.setText(getString(R.string.text_unlimited));
        } else {
            mTvEverydayTime.setText(getString(R.string.text_minutes, mEverydayTime));
        }

        mLockTypeContainer = (LinearLayout) findViewById(R.id.ll_lock_type);
        mLockTypeContainer.setOnClickListener(this);
        mTvLockType = (TextView) findViewById(R.id.tv_lock_type);
        // The picker values are codes 1 and 2, which are looked up here to get the label resource.
        mTvLockType.setText(LOCK_TYPES.get(mLockType));

        updateLockTypeEnableState();

        updateExpertWatchTvTips();
    }

    /**
     * The lock type only matters when a limit is set. The row is disabled and unfocusable while
     * both limits are 0, and it is re-evaluated after each limit change.
     */
    private void updateLockTypeEnableState() {
        boolean enable = (mOnceTime != 0 || mEverydayTime != 0);
        mLockTypeContainer.setFocusable(enable);
        mLockTypeContainer.setEnabled(enable);
        mLockTypeContainer.findViewById(R.id.tv_lock_type_title).setEnabled(enable);
        mTvLockType.setEnabled(enable);
    }

    /**
     * Fills the tips text from the age-based recommendation tables. With no role (card type 1), a
     * fixed no-role tip is shown instead, and the looked-up values go unused.
     */
    private void updateExpertWatchTvTips() {
        TextView tvTips = (TextView) findViewById(R.id.tv_expert_watch_tips);
        int recommendWatchOnceTime = RECOMMEND_WATCH_TIME_ONCE.get(mAge);
        int recommendWatchEverydayTime = RECOMMEND_WATCH_TIME_EVERYDAY.get(mAge);
        String watchTips;
        if (mCardType == 1) {
            watchTips = getString(R.string.text_age_3_no_role_tips);
        } else {
            watchTips = getString(R.string.text_expert_watch_time,
                    mAge, recommendWatchOnceTime, recommendWatchEverydayTime);
        }

        tvTips.setText(watchTips);
    }

    /**
     * The validation callbacks gate the whole screen: success reveals the root view, and failure
     * closes the activity before any setting can be changed.
     */
    private void validate () {
        ParentValidatorDialog dialog = new ParentValidatorDialog(this);
        dialog.setValidatorListener(new ParentValidatorDialog.ValidatorListener() {
            @Override
            public void onSuccess() {
                LogUtils.debug(TAG, "validate, onSuccess");
                mRootView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onFailed() {
                LogUtils.debug(TAG, "validate, onFailed");
                finish();
            }
        });
        dialog.show();
    }

    /**
     * Pressing Home finishes the activity, which triggers onDestroy and its QoS log. A long press
     * is only logged.
     */
    private void initHomeKeyWatcher() {
        mHomeKeyWatcher = new HomeKeyWatcher(this);
        mHomeKeyWatcher.setOnHomePressedListener(new HomeKeyWatcher.OnHomePressedListener() {
            @Override
            public void onHomePressed() {
                LogUtils.debug(TAG, "[initHomeKeyWatcher], onHomePressed ");
                finish();
            }

            @Override
            public void onHomeLongPressed() {
                LogUtils.debug(TAG, "[initHomeKeyWatcher], onHomeLongPressed ");
            }
        });
        mHomeKeyWatcher.startWatch();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        LogUtils.debug(TAG, "onActivityResult, requestCode: " + requestCode + ", resultCode: " + resultCode);

        // Only results with request code 1 and RESULT_OK are handled. The returned role replaces
        // mRoleInfo whether it is being added or updated.
        if (requestCode == 1 && resultCode == RESULT_OK) {
            if (data != null) {
                RoleInfo roleInfo = data.getParcelableExtra("role_info");
                int actionType = data.getIntExtra("action_type", 1);
                if (roleInfo != null) {
                    mRoleInfo = roleInfo;
                    // Action 1 adds a role. The new role takes the current limits and lock type
                    // and is marked selected, so settings chosen before it existed carry over to
                    // it.
                    if (actionType == 1) {
                        mRoleInfo.setSelected(1);
                        mRoleInfo.setWatchOnceTime(mOnceTime);
                        mRoleInfo.setWatchEverydayTime(mEverydayTime);
                        mRoleInfo.setLockType(mLockType);
                        addRole(mRoleInfo);
                        // The card switches to the existing-role type, and the dialogs then show
                        // age recommendations instead of the no-role tip.
                        mCardType = 0;
                        mRoleCardView.setCardType(mCardType);

                    } else if (actionType == 0){
                        updateRole(mRoleInfo);
                    }

                    // Both age and tips are recomputed because the edit may have changed the birth
                    // year or month.
                    mAge = evaluateAgeByBirthday(roleInfo.getBirthYear(), roleInfo.getBirthMonth());
                    updateExpertWatchTvTips();
                    mRoleCardView.setRoleInfo(roleInfo);
                } else {
                    LogUtils.error(TAG, "onActivityResult, role action, roleInfo is null !!");
                }
            } else {
                LogUtils.debug(TAG, "onActivityResult, data is null");
            }
        }
    }

    /**
     * Inserts the role and stores the provider-assigned id (the last URI path segment) on it. The
     * nonzero id then routes later picker changes to updateRole instead of preferences.
     */
    private void addRole(RoleInfo roleInfo) {
        ContentValues values = roleInfo.toContentValues();
        Uri uri = getContentResolver().insert(RoleInfo.CONTENT_URI, values);
        int roleId = (int)ContentUris.parseId(uri);
        roleInfo.setId(roleId);

        sendRoleOperationQosLog(1, roleInfo);
    }

    /**
     * Action 1 is logged for an add and 2 for an update.
     */
    private void sendRoleOperationQosLog (int action, RoleInfo roleInfo) {
        ChildUserInfoQosLog qosLog = new ChildUserInfoQosLog();
        qosLog.setAction(action);
        qosLog.setNickName(roleInfo.getNickName());
        // Formats birth year and month as year-dash-two-digit month; for example, month 3 becomes
        // "-03".
        String birthday = String.format("%d-%02d", roleInfo.getBirthYear(), roleInfo.getBirthMonth());
        qosLog.setBirthday(birthday);
        // The logged gender is the stored value plus one.
        qosLog.setGender(roleInfo.getGender() + 1);

        QosManagerProxy qosManagerProxy = QosManagerProxy.getInstance();
        // init is called before every send on the shared proxy instance.
        qosManagerProxy.init();
        qosManagerProxy.send(qosLog);
    }

    /**
     * Rewrites every column of the row matching the role id, then resets ParentControlManager so
     * it picks up the new values.
     */
    private void updateRole(RoleInfo roleInfo) {
        LogUtils.debug(TAG, "updateRole, role id: " + roleInfo.getId());
        String where = "_id=" + roleInfo.getId();
        ContentValues values = roleInfo.toContentValues();
        getContentResolver().update(RoleInfo.CONTENT_URI, values, where, null);
        ParentControlManager.getInstance().reset();

        sendRoleOperationQosLog(2, roleInfo);
    }

    @Override
    protected void onDestroy() {
        LogUtils.debug(TAG, "onDestroy");
        // Sent before the watcher stops, so the log records the limits and lock type as they stand
        // when the screen closes.
        sendParentControlQosLog();
        if (mHomeKeyWatcher != null) {
            mHomeKeyWatcher.stopWatch();
        }
        super.onDestroy();
    }

    private void sendParentControlQosLog () {
        ParentControlQosLog qosLog = new ParentControlQosLog();
        qosLog.setControlSource(mSource);
        qosLog.setWatchEachTime(mOnceTime);
        qosLog.setWatchAlldayTime(mEverydayTime);
        qosLog.setLockType(mLockType);

        QosManagerProxy qosManagerProxy = QosManagerProxy.getInstance();
        qosManagerProxy.init();
        qosManagerProxy.send(qosLog);
    }

    /**
     * The role card opens RoleEditActivity with the current role and mode 1 (add) or 0 (edit),
     * chosen by mCardType. The other rows open their pickers.
     */
    @Override
    public void onClick(View v) {
        LogUtils.debug(TAG, "onClick");
        int viewId = v.getId();
        if (viewId == R.id.ll_once_time) {
            showWatchOnceTimeDialog();
        } else if (viewId == R.id.ll_everyday_time) {
            showWatchEverydayTimeDialog();
        } else if (viewId == R.id.ll_lock_type) {
            showLockTypeDialog();
        } else if (viewId == R.id.roleCardView) {
            if (mCardType == 1) {
                RoleEditActivity.startRoleEditActivity(this, mRoleInfo, 1);
            } else if (mCardType == 0) {
                RoleEditActivity.startRoleEditActivity(this, mRoleInfo, 0);
            }
        }
    }

    /**
     * Opens the per-session picker with the current value selected. The list is capped by the
     * daily limit so that a session can never be chosen longer than the day.
     */
    private void showWatchOnceTimeDialog () {
        int recommendWatchOnceTime = RECOMMEND_WATCH_TIME_ONCE.get(mAge);
        String recommendWatchTime = "";
        // The age-based recommendation appears only for an existing role; with no role, a fixed
        // no-recommendation tip is passed instead.
        if (mCardType == 0) {

            recommendWatchTime = getString(R.string.text_age_3_recommend_tips,
                    mAge, recommendWatchOnceTime);

        } else if (mCardType == 1) {
            recommendWatchTime = getString(R.string.text_no_recommend_tips);
        }
        TimePickerDialog dialog = new TimePickerDialog(this,
                R.string.text_watch_time_once_title, mOnceTime, recommendWatchTime,
                getAvailableOnceTimeList());
        dialog.setOnTimeChangeListener(new TimePickerDialog.OnTimeChangeListener() {
            @Override
            public void onTimeChange(int timeValue) {
                LogUtils.debug(TAG, "onTimeChange, timeValue: " + timeValue);
                mOnceTime = timeValue;
                if (mOnceTime == 0) {
                    mTvOnceTime.setText(R.string.text_unlimited);
                } else {
                    mTvOnceTime.setText(getString(R.string.text_minutes, mOnceTime));
                }

                updateLockTypeEnableState();

                // A role id of 0 means no role row exists yet, so the value is kept under the
                // preference key that loadSettings reads back.
                if (mRoleInfo.getId() == 0) {    // no role yet, keep the setting in preferences
                    SharedPreferences sharedPref = GlobalContext.getInstance().getContext().getSharedPreferences(
                            "parent_control_info", Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = sharedPref.edit();
                    editor.putInt("watch_once_time", mOnceTime);
                    editor.apply();
                } else {    // current state is in modifying the exist role
                    mRoleInfo.setWatchOnceTime(mOnceTime);
                    updateRole(mRoleInfo);
                }
                // ParentControlManager is reset on both branches, even when only preferences
                // changed; on the role branch, updateRole has already reset it once.
                ParentControlManager.getInstance().reset();
            }
        });
        dialog.show();
    }

    /**
     * Builds the session choices up to the daily limit, with 0 treated as no cap. Example:
     * mEverydayTime = 60 keeps 15, 30, 45 and 60, and the unlimited 0 is then prepended, giving
     * [0, 15, 30, 45, 60].
     */
    private List<Integer> getAvailableOnceTimeList () {
        List<Integer> availableTimeList = new ArrayList<>();
        int maxTime;
        if (mEverydayTime == 0) {
            maxTime = Integer.MAX_VALUE;
        } else {
            maxTime = mEverydayTime;
        }

        for (Integer time : WATCH_ONCE_TIME) {
            if (time <= maxTime) {
                availableTimeList.add(time);
            }
        }
        // Unlimited (0) always heads the list, even when the daily cap would otherwise exclude it.
        availableTimeList.add(0, 0);

        return availableTimeList;
    }

    /**
     * Mirrors the session picker for the daily limit, with options filtered by the current session
     * limit.
     */
    private void showWatchEverydayTimeDialog () {
        int recommendWatchEverydayTime = RECOMMEND_WATCH_TIME_EVERYDAY.get(mAge);
        String recommendWatchTime = "";
        if (mCardType == 0) {

            recommendWatchTime = getString(R.string.text_age_3_all_day_recommend_tips,
                    mAge, recommendWatchEverydayTime);

        } else if (mCardType == 1) {
            recommendWatchTime = getString(R.string.text_no_recommend_tips);
        }
        TimePickerDialog dialog = new TimePickerDialog(this,
                2131428622, mEverydayTime, recommendWatchTime,
                    getAvailableEverydayTimeList());
        dialog.setOnTimeChangeListener(new TimePickerDialog.OnTimeChangeListener() {
            @Override
            public void onTimeChange(int timeValue) {
                LogUtils.debug(TAG, "onTimeChange, timeValue: " + timeValue);
                mEverydayTime = timeValue;
                if (mEverydayTime == 0) {
                    mTvEverydayTime.setText(R.string.text_unlimited);
                } else {
                    mTvEverydayTime.setText(getString(R.string.text_minutes, mEverydayTime));
                }
                updateLockTypeEnableState();

                if (mRoleInfo.getId() == 0) {    // no role yet, keep the setting in preferences
                    SharedPreferences sharedPref = GlobalContext.getInstance().getContext().getSharedPreferences(
                            "parent_control_info", Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = sharedPref.edit();
                    editor.putInt("watch_everyday_time", mEverydayTime);
                    editor.apply();
                } else {    // current state is in modifying the exist role
                    mRoleInfo.setWatchEverydayTime(mEverydayTime);
                    updateRole(mRoleInfo);
                }

                ParentControlManager.getInstance().reset();
            }
        });
        dialog.show();
    }

    /**
     * Keeps daily choices at least as long as the session limit. Example: mOnceTime = 45 keeps 60,
     * 90, 120 and 180, giving [0, 60, 90, 120, 180] after the prepend. With mOnceTime = 0, every
     * choice remains.
     */
    private List<Integer> getAvailableEverydayTimeList() {
        List<Integer> availableTimeList = new ArrayList<>();
        for (Integer time : WATCH_EVERYDAY_TIME) {
            if (time >= mOnceTime) {
                availableTimeList.add(time);
            }
        }
        availableTimeList.add(0, 0);

        return availableTimeList;
    }

    private void showLockTypeDialog () {
        LockTypePickerDialog dialog = new LockTypePickerDialog(this, mLockType);
        dialog.setOnLockTypeChangeListener(new LockTypePickerDialog.OnLockTypeChangeListener() {

            @Override
            public void onLockTypeChange(int type) {
                LogUtils.debug(TAG, "onLockTypeChange, type: " + type);
                mLockType = type;
                // The picked type must be a key in LOCK_TYPES for the label lookup to resolve.
                int resId = LOCK_TYPES.get(mLockType);
                mTvLockType.setText(resId);

                // Same persistence rule as the time pickers: preferences while no role is stored,
                // otherwise the role row.
                if (mRoleInfo.getId() == 0) {    // no role yet, keep the setting in preferences
                    SharedPreferences sharedPref = GlobalContext.getInstance().getContext().getSharedPreferences(
                            "parent_control_info", Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = sharedPref.edit();
                    editor.putInt("lock_type", mLockType);
                    editor.apply();
                } else {    // current state is in modifying the exist role
                    mRoleInfo.setLockType(mLockType);
                    updateRole(mRoleInfo);
                }
                ParentControlManager.getInstance().reset();
            }
        });
        dialog.show();
    }
}
