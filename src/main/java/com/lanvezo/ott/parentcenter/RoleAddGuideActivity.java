/*
 * Runs a one-screen guide where the user picks a birth year, a birth month and a gender on three
 * NumberPickerViews, then either saves a new role or skips. Year and month lists come from server
 * time, and each picker's adapter reads its list live, so rebuilding a list changes what the
 * picker shows. onItemSelected copies picker positions into the mSelected fields, and saveRoleInfo
 * reads those fields to insert a RoleInfo through the content resolver and send a QoS log.
 * onCreate sets a shared-preference flag that hasShown reads back.
 */
package com.lanvezo.ott.parentcenter;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.SparseIntArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.lanvezo.ott.parentcenter.model.RoleInfo;
import com.lanvezo.ott.parentcenter.view.NumberPickerView;
import com.lanvezo.ott.proxy.authen.AuthenProxy;
import com.lanvezo.ott.proxy.qos.QosManagerProxy;
import com.lanvezo.ott.qos.logs.ChildUserInfoQosLog;
import com.lanvezo.ott.ui.base.BesTVBaseActivity;
import com.lanvezo.ott.utils.GlobalContext;
import com.lanvezo.ott.utils.LogUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class RoleAddGuideActivity extends BesTVBaseActivity implements View.OnClickListener, View.OnFocusChangeListener, NumberPickerView.OnNumberItemSelectedListener {
    /**
     * Maps gender codes 0 and 1 to label string resources; SparseIntArray keeps keys sorted, so
     * picker index i converts to a code with keyAt(i) and back with indexOfKey.
     */
    private static final SparseIntArray GENDER;
    private List<Integer> DATE_YEAR = new ArrayList<>();
    private List<Integer> DATE_MONTH = new ArrayList<>();
    private NumberPickerView mLvGender;
    private NumberPickerView mLvMonth;
    private NumberPickerView mLvYear;
    /**
     * Stays 0 until initYearMonthList sets it to the current server year.
     */
    private int mSelectedBirthYear;
    /**
     * Defaults to code 1, so the gender picker starts on the second entry.
     */
    private int mSelectedGender = 1;
    private int mSelectedMonth = 1;

    static {
        GENDER = new SparseIntArray();
        GENDER.put(0, R.string.prince);
        GENDER.put(1, R.string.princess);
    }

    /**
     * Uses an explicit intent limited to this app's package, with the DEFAULT category added.
     */
    public static void startRoleAddGuideActivity(Activity activity) {
        Intent intent = new Intent(activity, RoleAddGuideActivity.class);
        intent.setPackage(activity.getPackageName());
        intent.addCategory("android.intent.category.DEFAULT");
        activity.startActivity(intent);
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_role_add_guide);
        // The lists must be filled before initViews, which looks up the year index in DATE_YEAR
        // and installs adapters that read both lists. saveShown runs on every create, so the flag
        // is set as soon as the screen opens, whether the user later saves or skips.
        initYearMonthList();
        initViews();
        saveShown();
    }

    /**
     * Date.getYear counts from 1900, hence the +1900. The year loop runs i from 14 down to 0,
     * giving the 15 years Y-14 through Y in ascending order for server year Y. The month loop
     * stops before 12 and adds months 1 through 11; resetMonthList rebuilds the month list later.
     */
    private void initYearMonthList() {
        Date date = new Date(AuthenProxy.getInstance().getServerTime());
        int curYear = date.getYear() + 1900;
        this.mSelectedBirthYear = curYear;
        for (int i = 14; i >= 0; i--) {
            this.DATE_YEAR.add(Integer.valueOf(curYear - i));
        }
        for (int month = 1; month < 12; month++) {
            this.DATE_MONTH.add(Integer.valueOf(month));
        }
        // Month 1 is index 0, which matches the month picker's initial selection.
        this.mSelectedMonth = 1;
    }

    private void initViews() {
        int sIndex = 0;
        this.mLvYear = (NumberPickerView) findViewById(R.id.lv_year);
        // mSelectedBirthYear equals the last list entry, so the year picker starts on index 14,
        // the current year.
        this.mLvYear.setSelection(getSelectedItemIndex(this.DATE_YEAR, this.mSelectedBirthYear));
        this.mLvYear.setOnFocusChangeListener(this);
        this.mLvYear.setOnNumberItemSelectedListener(this);
        this.mLvYear.setSelectedDrawable(R.drawable.bg_parental_role_year_month_item);
        this.mLvYear.setMaxVisibleItemCount(5);
        this.mLvYear.setPickerViewAdapter(new NumberPickerView.PickerViewAdapter() {
            public int getCount() {
                return RoleAddGuideActivity.this.DATE_YEAR.size();
            }

            public String getItemText(int index) {
                return RoleAddGuideActivity.this.getString(R.string.role_birth_year, new Object[]{RoleAddGuideActivity.this.DATE_YEAR.get(index)});
            }
        });
        this.mLvMonth = (NumberPickerView) findViewById(R.id.lv_month);
        // sIndex is 0, which selects month 1 and agrees with mSelectedMonth.
        this.mLvMonth.setSelection(sIndex);
        this.mLvMonth.setOnFocusChangeListener(this);
        this.mLvMonth.setOnNumberItemSelectedListener(this);
        this.mLvMonth.setSelectedDrawable(R.drawable.bg_parental_role_year_month_item);
        this.mLvMonth.setMaxVisibleItemCount(1);
        this.mLvMonth.setPickerViewAdapter(new NumberPickerView.PickerViewAdapter() {
            public int getCount() {
                return RoleAddGuideActivity.this.DATE_MONTH.size();
            }

            public String getItemText(int index) {
                return RoleAddGuideActivity.this.getString(R.string.role_birth_month, new Object[]{RoleAddGuideActivity.this.DATE_MONTH.get(index)});
            }
        });
        this.mLvGender = (NumberPickerView) findViewById(R.id.lv_gender);
        // With mSelectedGender at 1, indexOfKey returns 1.
        this.mLvGender.setSelection(GENDER.indexOfKey(this.mSelectedGender));
        this.mLvGender.setOnFocusChangeListener(this);
        this.mLvGender.setOnNumberItemSelectedListener(this);
        this.mLvGender.setSelectedDrawable(R.drawable.bg_parental_role_year_month_item);
        this.mLvGender.setMaxVisibleItemCount(1);
        this.mLvGender.setPickerViewAdapter(new NumberPickerView.PickerViewAdapter() {
            public int getCount() {
                return RoleAddGuideActivity.GENDER.size();
            }

            public String getItemText(int index) {
                Resources r = RoleAddGuideActivity.this.getResources();
                return r.getString(RoleAddGuideActivity.GENDER.valueAt(index));
            }
        });
        Button btnSave = (Button) findViewById(R.id.btn_save);
        btnSave.setOnClickListener(this);
        ((Button) findViewById(R.id.btn_skip)).setOnClickListener(this);
    }

    /**
     * Scans linearly for the first equal value and falls back to index 0 when the value is absent
     * or the list is empty.
     */
    private int getSelectedItemIndex(List<Integer> list, int value) {
        int size = list.size();
        for (int i = 0; i < size; i++) {
            if (value == list.get(i).intValue()) {
                return i;
            }
        }
        return 0;
    }

    /**
     * Every branch ends by writing lp.height, starting from the normal dimension. A focused or
     * unfocused button therefore also gets the normal picker height, plus a width change. A
     * focused picker grows and shows more items; losing focus collapses it to one item. The height
     * values come from dimens whose names say width.
     */
    public void onFocusChange(View v, boolean hasFocus) {
        int id = v.getId();
        LogUtils.debug("Child:RoleAddGuideActivity", "onFocusChange, id: " + id + ", hasFocus: " + hasFocus, new Object[0]);
        Resources resource = getResources();
        ViewGroup.LayoutParams lp = v.getLayoutParams();
        int height = resource.getDimensionPixelSize(R.dimen.role_add_guide_pickerview_width_normal);
        int width;
        if (hasFocus) {
            if (id == R.id.lv_year) {
                height = resource.getDimensionPixelSize(R.dimen.role_add_guide_pickerview_width_big);
                this.mLvYear.setMaxVisibleItemCount(5);
            } else if (id == R.id.lv_month) {
                // The small size with 3 items applies only to short month lists. For example, if
                // the current year is selected and getMonth() is 2, the list has 3 entries. The
                // full lists of 11 or 12 entries take the big size with 5 items.
                int size = this.DATE_MONTH.size();
                if (size < 5) {
                    height = resource.getDimensionPixelSize(R.dimen.role_add_guide_pickerview_width_small);
                    this.mLvMonth.setMaxVisibleItemCount(3);
                } else {
                    height = resource.getDimensionPixelSize(R.dimen.role_add_guide_pickerview_width_big);
                    this.mLvMonth.setMaxVisibleItemCount(5);
                }
            } else if (id == R.id.lv_gender) {
                height = resource.getDimensionPixelSize(R.dimen.role_add_guide_pickerview_width_small);
                this.mLvGender.setMaxVisibleItemCount(3);
            } else if (id == R.id.btn_save || id == R.id.btn_skip) {
                width = resource.getDimensionPixelSize(R.dimen.role_add_guide_button_width_focus);
                lp.width = width;
            }
        } else if (id == R.id.lv_year) {
            height = resource.getDimensionPixelSize(R.dimen.role_add_guide_pickerview_width_normal);
            this.mLvYear.setMaxVisibleItemCount(1);
            // Rebuilding the months when the year picker loses focus means the month picker shows
            // the months valid for the chosen year by the time focus reaches it.
            resetMonthList();
        } else if (id == R.id.lv_month) {
            height = resource.getDimensionPixelSize(R.dimen.role_add_guide_pickerview_width_normal);
            this.mLvMonth.setMaxVisibleItemCount(1);
        } else if (id == R.id.lv_gender) {
            height = resource.getDimensionPixelSize(R.dimen.role_add_guide_pickerview_width_normal);
            this.mLvGender.setMaxVisibleItemCount(1);
        } else if (id == R.id.btn_save || id == R.id.btn_skip) {
            width = resource.getDimensionPixelSize(R.dimen.role_add_guide_button_width_normal);
            lp.width = width;
        }
        lp.height = height;
        // requestLayout is needed for the changed LayoutParams to take effect.
        v.requestLayout();
    }

    /**
     * Clears the list before refilling it, so repeated calls never stack duplicates. getMonth is
     * 0-based, so with getMonth() 4 in the current year the list becomes 1 through 5; any other
     * year gets 1 through 12. Neither mSelectedMonth nor the picker selection is touched here.
     */
    private void resetMonthList() {
        Date date = new Date(AuthenProxy.getInstance().getServerTime());
        int curYear = date.getYear() + 1900;
        int maxMonth = 12;
        this.DATE_MONTH.clear();
        if (this.mSelectedBirthYear == curYear) {
            maxMonth = date.getMonth() + 1;
        }
        for (int i = 1; i <= maxMonth; i++) {
            this.DATE_MONTH.add(Integer.valueOf(i));
        }
    }

    /**
     * position indexes the same lists the adapters read, so each list must match what its picker
     * currently shows.
     */
    public void onItemSelected(View view, int position) {
        int viewId = view.getId();
        LogUtils.debug("Child:RoleAddGuideActivity", "onItemSelected, viewId: " + viewId + ", position: " + position, new Object[0]);
        if (viewId == R.id.lv_year) {
            this.mSelectedBirthYear = this.DATE_YEAR.get(position).intValue();
            updateSelectedMonthIfNeeded();
        } else if (viewId == R.id.lv_month) {
            this.mSelectedMonth = this.DATE_MONTH.get(position).intValue();
        } else if (viewId == R.id.lv_gender) {
            this.mSelectedGender = GENDER.keyAt(position);
        }
    }

    /**
     * mSelectedMonth is 1-based while getMonth() is 0-based. With getMonth() 4 in the current
     * year, a selected month of 5 or more triggers the rebuild, and the selection lands on 5, the
     * last entry. Earlier months and other years are left unchanged.
     */
    private void updateSelectedMonthIfNeeded() {
        Date date = new Date(AuthenProxy.getInstance().getServerTime());
        int curYear = date.getYear() + 1900;
        int month = date.getMonth();
        if (this.mSelectedBirthYear == curYear && this.mSelectedMonth > month) {
            resetMonthList();
            // The picker selection and mSelectedMonth both move to the newest valid month.
            this.mLvMonth.setSelection(this.DATE_MONTH.size() - 1);
            this.mSelectedMonth = this.DATE_MONTH.get(this.DATE_MONTH.size() - 1).intValue();
            // invalidate redraws the picker so it shows the rebuilt list and new selection.
            this.mLvMonth.invalidate();
        }
    }

    /**
     * Both buttons close the screen; only save persists a role first.
     */
    public void onClick(View v) {
        int id = v.getId();
        LogUtils.debug("Child:RoleAddGuideActivity", "onClick, id: " + id, new Object[0]);
        if (id == R.id.btn_save) {
            saveRoleInfo();
        }
        finish();
    }

    /**
     * Builds a role from the selected fields, marked as selected, and uses the gender's label
     * string as its nickname. The QoS log receives the gender code plus one, so 0 is sent as 1 and
     * 1 as 2.
     */
    private void saveRoleInfo() {
        RoleInfo mRoleInfo = RoleInfo.generateEmptyRoleInfo();
        mRoleInfo.setBirthYear(this.mSelectedBirthYear);
        mRoleInfo.setBirthMonth(this.mSelectedMonth);
        mRoleInfo.setGender(this.mSelectedGender);
        String nickName = getResources().getString(GENDER.get(this.mSelectedGender));
        mRoleInfo.setNickName(nickName);
        mRoleInfo.setSelected(1);
        ContentValues values = mRoleInfo.toContentValues();
        getContentResolver().insert(RoleInfo.CONTENT_URI, values);
        sendRoleAddQosLog(nickName, this.mSelectedBirthYear, this.mSelectedMonth, this.mSelectedGender + 1);
    }

    private void sendRoleAddQosLog(String nickName, int year, int month, int gender) {
        ChildUserInfoQosLog log = new ChildUserInfoQosLog();
        log.setAction(1);
        log.setNickName(nickName);
        // Zero-pads the month to two digits, so year Y and month 3 give "Y-03".
        log.setBirthday(String.format("%d-%02d", new Object[]{Integer.valueOf(year), Integer.valueOf(month)}));
        log.setGender(gender);
        QosManagerProxy qosManagerProxy = QosManagerProxy.getInstance();
        // init is called before every send.
        qosManagerProxy.init();
        qosManagerProxy.send(log);
    }

    /**
     * apply writes the flag to the "parent_control_info" preferences asynchronously.
     */
    private static void saveShown() {
        SharedPreferences sp = GlobalContext.getInstance().getContext().getSharedPreferences("parent_control_info", Context.MODE_PRIVATE);
        SharedPreferences.Editor e = sp.edit();
        e.putBoolean("has_show_guide", true);
        e.apply();
    }

    /**
     * Reads the same key with a default of false, so it returns false until saveShown has run
     * once.
     */
    public static boolean hasShown() {
        boolean hasShow = GlobalContext.getInstance().getContext().getSharedPreferences("parent_control_info", Context.MODE_PRIVATE).getBoolean("has_show_guide", false);
        LogUtils.debug("Child:RoleAddGuideActivity", "hasShown, shouldShow: " + hasShow, new Object[0]);
        return hasShow;
    }
}
