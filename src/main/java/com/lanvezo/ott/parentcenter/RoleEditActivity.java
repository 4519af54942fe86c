/*
 * Edits the RoleInfo passed in the intent, showing its nickname, birthday and gender in three text
 * rows. Clicking a row opens a dialog whose callback writes the new values into mRoleInfo and
 * refreshes the matching text. Save returns the changed role and the action type to the activity
 * that called startActivityForResult. onCreate must run initViews, parseIntent and updateViews in
 * that order, because the text updates need both the views and the parsed role.
 */
package com.lanvezo.ott.parentcenter;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lanvezo.ott.parentcenter.dialog.BirthGenderEditDialog;
import com.lanvezo.ott.parentcenter.dialog.NickNameEditDialog;
import com.lanvezo.ott.parentcenter.model.RoleInfo;
import com.lanvezo.ott.ui.base.BesTVBaseActivity;
import com.lanvezo.ott.utils.LogUtils;

public class RoleEditActivity extends BesTVBaseActivity implements View.OnClickListener, View.OnFocusChangeListener {
    /**
     * Selects the title: 1 shows the edit title, 0 the add title, and any other value leaves the
     * title as the layout sets it.
     */
    private int mActionType;
    private TextView mEtBirthday;
    private TextView mEtGender;
    private TextView mEtNickName;
    private RoleInfo mRoleInfo;
    private TextView mTvTitle;

    /**
     * A null role is logged and the activity is not started. Request code 1 identifies the result
     * for the caller.
     */
    public static void startRoleEditActivity(Activity activity, RoleInfo roleInfo, int actionType) {
        if (roleInfo == null) {
            LogUtils.error("Child:RoleEditActivity", "startRoleEditActivity, roleInfo is null", new Object[0]);
            return;
        }
        Intent intent = new Intent(activity, RoleEditActivity.class);
        intent.setPackage(activity.getPackageName());
        intent.putExtra("role_info", roleInfo);
        intent.putExtra("action_type", actionType);
        activity.startActivityForResult(intent, 1);
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_role_edit);
        initViews();
        parseIntent();
        updateViews();
    }

    private void initViews() {
        this.mTvTitle = (TextView) findViewById(R.id.tv_title);
        LinearLayout llNickName = (LinearLayout) findViewById(R.id.ll_nick_name);
        llNickName.setOnClickListener(this);
        this.mEtNickName = (TextView) findViewById(R.id.et_nick_name);
        LinearLayout llBirthday = (LinearLayout) findViewById(R.id.ll_birthday);
        llBirthday.setOnClickListener(this);
        this.mEtBirthday = (TextView) findViewById(R.id.et_birthday);
        LinearLayout llGender = (LinearLayout) findViewById(R.id.ll_gender);
        llGender.setOnClickListener(this);
        this.mEtGender = (TextView) findViewById(R.id.et_gender);
        Button btnSave = (Button) findViewById(R.id.btn_save);
        btnSave.setOnClickListener(this);
    }

    private void parseIntent() {
        Intent intent = getIntent();
        if (intent != null) {
            RoleInfo roleInfo = (RoleInfo) intent.getParcelableExtra("role_info");
            if (roleInfo != null) {
                this.mRoleInfo = roleInfo;
            } else {
                LogUtils.error("Child:RoleEditActivity", "parseIntent, roleInfo is null.", new Object[0]);
            }
            // Falls back to 1, edit mode, when the extra is absent.
            this.mActionType = intent.getIntExtra("action_type", 1);
            return;
        }
        LogUtils.error("Child:RoleEditActivity", "parseIntent, intent is null.", new Object[0]);
    }

    private void updateViews() {
        if (this.mActionType == 1) {
            this.mTvTitle.setText(R.string.title_edit_role);
        } else if (this.mActionType == 0) {
            this.mTvTitle.setText(R.string.title_add_role);
        }
        // With no role, the fields stay blank and gender stays -1. Gender 0 gets one fixed label;
        // every other value, -1 included, gets the other.
        String nickName = "";
        String birthday = "";
        int gender = -1;
        if (this.mRoleInfo != null) {
            nickName = this.mRoleInfo.getNickName();
            birthday = getString(R.string.role_edit_birthday, new Object[]{Integer.valueOf(this.mRoleInfo.getBirthYear()), Integer.valueOf(this.mRoleInfo.getBirthMonth())});
            gender = this.mRoleInfo.getGender();
        }
        this.mEtNickName.setText(nickName);
        this.mEtBirthday.setText(birthday);
        TextView genderView = this.mEtGender;
        String genderText = "小公主";
        if (gender == 0) {
            genderText = "小王子";
        }
        genderView.setText(genderText);
    }

    /**
     * The birthday row and the gender row open the same dialog, with type 0 and type 1
     * respectively.
     */
    public void onClick(View v) {
        LogUtils.debug("Child:RoleEditActivity", "onClick", new Object[0]);
        int id = v.getId();
        if (id == R.id.ll_nick_name) {
            showEditNickNameDialog();
        } else if (id == R.id.ll_birthday) {
            showBirthGenderEditDialog(0);
        } else if (id == R.id.ll_gender) {
            showBirthGenderEditDialog(1);
        } else if (id == R.id.btn_save) {
            CharSequence nickName = this.mEtNickName.getText();
            // Save is refused with a toast while the nickname text is empty.
            if (TextUtils.isEmpty(nickName)) {
                Toast.makeText(this, "昵称不能为空", Toast.LENGTH_SHORT).show();
                return;
            }
            Intent data = new Intent();
            // mRoleInfo has been changed in place by the dialog callbacks, so it carries every
            // edit. The result code -1 equals Activity.RESULT_OK.
            data.putExtra("role_info", this.mRoleInfo);
            data.putExtra("action_type", this.mActionType);
            setResult(-1, data);
            finish();
        }
    }

    private void showEditNickNameDialog() {
        // Dereferences mRoleInfo, so parseIntent must have found a role, as must the birthday and
        // gender dialogs.
        NickNameEditDialog dialog = new NickNameEditDialog(this, this.mRoleInfo.getNickName());
        dialog.setOnNickNameChangeListener(new NickNameEditDialog.OnNickNameChangeListener() {
            public void onNickNameChange(String nickName) {
                RoleEditActivity.this.mEtNickName.setText(nickName);
                RoleEditActivity.this.mRoleInfo.setNickName(nickName);
            }
        });
        dialog.show();
    }

    private void showBirthGenderEditDialog(int type) {
        BirthGenderEditDialog dialog = new BirthGenderEditDialog(this, this.mRoleInfo.getBirthYear(), this.mRoleInfo.getBirthMonth(), this.mRoleInfo.getGender(), type);
        dialog.setOnBirthGenderChangeListener(new BirthGenderEditDialog.OnBirthGenderChangeListener() {
            // Writes all three fields and refreshes both texts, whichever type opened the dialog.
            public void onBirthGenderChange(int year, int month, int gender) {
                LogUtils.debug("Child:RoleEditActivity", "onBirthGenderChange, birthYear: " + year + ", birthMonth: " + month + ", gender: " + gender, new Object[0]);
                RoleEditActivity.this.mRoleInfo.setBirthYear(year);
                RoleEditActivity.this.mRoleInfo.setBirthMonth(month);
                RoleEditActivity.this.mRoleInfo.setGender(gender);
                String birthday = RoleEditActivity.this.getString(R.string.role_edit_birthday, new Object[]{Integer.valueOf(year), Integer.valueOf(month)});
                RoleEditActivity.this.mEtBirthday.setText(birthday);
                RoleEditActivity.this.mEtGender.setText(gender == 0 ? "小王子" : "小公主");
            }
        });
        dialog.show();
    }

    public void onFocusChange(View v, boolean hasFocus) {
        int id = v.getId();
        LogUtils.debug("Child:RoleEditActivity", "v.id: " + id + ", hasFocus: " + hasFocus, new Object[0]);
        Resources resource = getResources();
        ViewGroup.LayoutParams lp = v.getLayoutParams();
        // Only the save button resizes, toggling between its focus width and its normal width;
        // other ids are ignored.
        if (id == R.id.btn_save) {
            int width;
            if (hasFocus) {
                width = resource.getDimensionPixelSize(R.dimen.role_edit_button_width_focus);
            } else {
                width = resource.getDimensionPixelSize(R.dimen.role_edit_button_width_normal);
            }
            lp.width = width;
            v.requestLayout();
        }
    }
}
