/*
 * Runs the screen that lists and manages child profiles, which are rows held by a content
 * provider. A parent validation dialog opens first: success makes the root view visible, failure
 * finishes the activity. addRoleItems turns up to three rows into role cards and, when there are
 * two or fewer rows, adds an "add" card after them. Card callbacks either launch RoleEditActivity
 * or write to the provider directly, and adding or deleting a profile rebuilds the container by
 * querying again. Edit results come back only through request code 1, and each insert, update or
 * delete sends a QoS log with action 2, 1 or 3 respectively.
 */
package com.lanvezo.ott.parentcenter;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.lanvezo.ott.parentcenter.dialog.DeleteAlertDialog;
import com.lanvezo.ott.parentcenter.dialog.ParentValidatorDialog;
import com.lanvezo.ott.parentcenter.model.RoleInfo;
import com.lanvezo.ott.parentcenter.view.RoleItemView;
import com.lanvezo.ott.proxy.qos.QosManagerProxy;
import com.lanvezo.ott.qos.logs.ChildUserInfoQosLog;
import com.lanvezo.ott.ui.base.BesTVBaseActivity;
import com.lanvezo.ott.ui.utils.ImageUtils;
import com.lanvezo.ott.utils.LogUtils;

public class RoleManageActivity extends BesTVBaseActivity implements RoleItemView.RoleItemActionListener {

    private static final String TAG = "Child:RoleManageActivity";
    private LinearLayout mRoleContainer;
    /**
     * The card that modify, delete or click last acted on; onActivityResult writes the returned
     * RoleInfo into it, so it must be set before the edit activity starts.
     */
    private RoleItemView mCurEditRoleItemView;
    /**
     * Card whose row has selected equal to 1; when several loaded rows are marked, the last one
     * read wins.
     */
    private RoleItemView mCurSelectedRoleItemView;
    /**
     * Container position of the selected card, with -1 meaning no card is selected.
     */
    private int mSelectedIndex = -1;
    /**
     * Row count from the latest query; it can exceed the three cards actually shown.
     */
    private int mRoleCount;
    private View mRootView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_role_manage);

        // Views must exist before cards are added to mRoleContainer and before the dialog callback
        // touches mRootView.
        initViews();
        addRoleItems();
        validate();
    }

    private void validate() {
        ParentValidatorDialog validatorDialog = new ParentValidatorDialog(this);
        validatorDialog.setValidatorListener(new ParentValidatorDialog.ValidatorListener() {
            @Override
            public void onSuccess() {
                LogUtils.debug(TAG, "onClick, onSuccess");
                mRootView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onFailed() {
                LogUtils.debug(TAG, "validate, onFailed");
                finish();
            }
        });
        validatorDialog.show();
    }

    private void initViews() {
        mRootView = findViewById(R.id.ll_RoleManageActivity_root);
        mRoleContainer = (LinearLayout) findViewById(R.id.ll_RoleManageActivity_roleContainer);
        // Loads the background drawable onto the root view.
        ImageUtils.loadRes(R.drawable.parent_details_bg, mRootView);
    }

    private void addRoleItems() {
        LogUtils.debug(TAG, "addRoleItem");

        Uri uri = RoleInfo.CONTENT_URI;
        Cursor cursor = getContentResolver()
                .query(uri, null, null, null, null);

        if (cursor != null) {
            mRoleCount = cursor.getCount();
            if (mRoleCount < 1) {
                LogUtils.debug(TAG, "addRoleItem, no role info");
            }

            // One params object is shared by every card in a build; weight 1 makes the cards split
            // the container's width equally.
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            int margin = getResources().getDimensionPixelSize(R.dimen.margin_very_large);
            layoutParams.leftMargin = margin;
            layoutParams.rightMargin = margin;
            layoutParams.weight = 1;


            int i = 0;
            while (cursor.moveToNext()) {
                RoleInfo roleInfo = new RoleInfo();
                // Each column is read by name, so the provider must expose these exact column
                // names.
                int id = cursor.getInt(cursor.getColumnIndex("_id"));
                roleInfo.setId(id);
                String nickName = cursor.getString(cursor.getColumnIndex("nick_name"));
                roleInfo.setNickName(nickName);
                int gender = cursor.getInt(cursor.getColumnIndex("gender"));
                roleInfo.setGender(gender);
                int birthYear = cursor.getInt(cursor.getColumnIndex("birth_year"));
                roleInfo.setBirthYear(birthYear);
                int birthMonth = cursor.getInt(cursor.getColumnIndex("birth_month"));
                roleInfo.setBirthMonth(birthMonth);
                int watchOnceTime = cursor.getInt(cursor.getColumnIndex("watch_once_time"));
                roleInfo.setWatchOnceTime(watchOnceTime);
                int watchEverydayTime = cursor.getInt(cursor.getColumnIndex("watch_everyday_time"));
                roleInfo.setWatchEverydayTime(watchEverydayTime);
                int selected = cursor.getInt(cursor.getColumnIndex("selected"));
                roleInfo.setSelected(selected);
                int lockType = cursor.getInt(cursor.getColumnIndex("lock_type"));
                roleInfo.setLockType(lockType);
                
                LogUtils.debug(TAG, "addRoleItems, id = " + id + ", nickName: " + nickName + ", gender:  " + gender + ", birthYear: " + birthYear +
                ", birthMonth: " + birthMonth + ", watchOnceTime: " + watchOnceTime + ", watchEverydayTime: " + watchEverydayTime +", selected: " + selected + ", lockType: " + lockType);

                // Card type 0 is a role card; onCardClick treats type 0 as selection and type 1 as
                // the add card.
                RoleItemView roleItemView = new RoleItemView(this, 0);
                roleItemView.setRoleInfo(roleInfo);
                // The tag holds the card's position in the container, which onRoleDelete and
                // onCardClick read back as an index.
                roleItemView.setTag(i);
                roleItemView.setRoleItemActionListener(this);

                if (selected == 1) {
                    mCurSelectedRoleItemView = roleItemView;
                    mSelectedIndex = i;
                }

                // Inserting at index i keeps cards in cursor order, because the container was
                // empty when the build started.
                mRoleContainer.addView(roleItemView, i, layoutParams);

                i++;
                // Shows at most three role cards: with five rows only the first three appear,
                // though mRoleCount stays 5.
                if (i >= 3) {
                    break;
                }
            }
            cursor.close();

            // The add card takes the next slot, so two rows give role cards at 0 and 1 and the add
            // card at 2; with three or more rows there is no add card.
            if (mRoleCount <= 2) {
                RoleItemView roleItemView = new RoleItemView(this, 1);
                RoleInfo roleInfo = RoleInfo.generateEmptyRoleInfo();
                roleItemView.setRoleInfo(roleInfo);
                roleItemView.setRoleItemActionListener(this);
                mRoleContainer.addView(roleItemView, i, layoutParams);
            }

            // With no rows there is nothing to select, so the index goes back to -1.
            if (mRoleCount == 0) {
                mSelectedIndex = -1;
            }

        } else {
            LogUtils.error(TAG, "addRoleItems, cursor is null !");
        }
    }

    @Override
    public void onRoleModify(RoleItemView roleItemView) {
        LogUtils.debug(TAG, "onRoleModify");
        // Recorded so onActivityResult knows which card to refresh.
        mCurEditRoleItemView = roleItemView;
        RoleInfo roleInfo = roleItemView.getRoleInfo();
        if (roleInfo != null) {
            RoleEditActivity.startRoleEditActivity(this, roleInfo, 0);
        } else {
            LogUtils.error(TAG, "onRoleModify, roleInfo is null !!");
        }
    }

    @Override
    public void onRoleDelete(final RoleItemView roleItemView) {
        LogUtils.debug(TAG, "onRoleDelete");
        mCurEditRoleItemView = roleItemView;
        // Position in the current container, read before it is rebuilt.
        final int index =  (int) roleItemView.getTag();
        final RoleInfo roleInfo = roleItemView.getRoleInfo();
        if (roleInfo != null) {
            String nickName = roleInfo.getNickName();
            final int selected = roleInfo.getSelected();
            final DeleteAlertDialog dialog = new DeleteAlertDialog(this, nickName);
            dialog.setOnDeleteListener(new DeleteAlertDialog.OnDeleteListener() {
                @Override
                public void onDelete() {
                    LogUtils.debug(TAG, "onDelete");
                    deleteRoleInfo(roleInfo);
                    dialog.dismiss();

                    // If the deleted role was selected, selection moves on. Neighbours are picked
                    // from the old container, which has not been rebuilt yet. With three roles,
                    // deleting selected index 1 selects the card at 2, and deleting selected index
                    // 2 wraps to the card at 0.
                    if (selected == 1) {
                        int newIndex;
                        if (index == mRoleCount - 1) {
                            newIndex = 0;
                            mSelectedIndex = 0;
                        } else {
                            newIndex = index + 1;
                        }
                        RoleItemView nextRoleView = (RoleItemView) mRoleContainer.getChildAt(newIndex);
                        RoleInfo rInfo = nextRoleView.getRoleInfo();
                        if (rInfo != null) {
                            LogUtils.debug(TAG, "onRoleDelete, mSelectedIndex = " + newIndex);
                            rInfo.setSelected(1);
                            updateRole(rInfo);
                        }
                    }
                    // Rebuilding queries the provider again, which refreshes mRoleCount, the
                    // selected card and whether the add card appears.
                    updateRoleContainer();
                }
            });
            dialog.show();
        } else {
            LogUtils.error(TAG, "onRoleDelete, roleInfo is null !!");
        }

    }

    private void deleteRoleInfo(RoleInfo roleInfo) {
        StringBuilder sb = new StringBuilder();
        // The where clause matches the single row by its _id.
        String where = sb.append("_id").append("=").append(roleInfo.getId()).toString();
        int count = getContentResolver().delete(RoleInfo.CONTENT_URI, where, null);
        if (count > 0) {
            LogUtils.debug(TAG, "deleteRoleInfo, succeed");
        } else {
            LogUtils.debug(TAG, "deleteRoleInfo, failed");
        }

        // Action 3 marks a delete in the QoS log.
        sendRoleOperationQosLog(3, roleInfo);
    }

    private void updateRoleContainer() {
        // Views are cleared first so that addRoleItems, which inserts by index, does not stack a
        // second set of cards after the old ones.
        mRoleContainer.removeAllViews();
        addRoleItems();
        mRoleContainer.requestFocus();
    }

    @Override
    public void onCardClick(RoleItemView roleItemView) {
        if (roleItemView == null) {
            LogUtils.debug(TAG, "onCardClick, roleItemView is null !!");
            return;
        }

        mCurEditRoleItemView = roleItemView;
        int cardType = roleItemView.getCardType();
        RoleInfo roleInfo = roleItemView.getRoleInfo();
        // Type 1 is the add card and opens the editor in add mode; type 0 is a role card.
        if (cardType == 1) {
            //角色添加
            RoleEditActivity.startRoleEditActivity(this, roleInfo, 1);

        } else if (cardType == 0) {
            // 角色选择
            int selected = roleItemView.getSelected();
            // Only an unselected card does anything. The old card is cleared in both the UI and
            // the provider, and then the new card is marked, so one row stays selected. Clicking
            // the card that is already selected changes nothing.
            if (selected == 0) {
                mCurSelectedRoleItemView.setSelected(0);
                updateRoleSelectedInfo(mCurSelectedRoleItemView.getRoleInfo().getId(), 0);

                mCurSelectedRoleItemView = roleItemView;
                mCurSelectedRoleItemView.setSelected(1);
                updateRoleSelectedInfo(roleInfo.getId(), 1);
                mSelectedIndex = (int)roleItemView.getTag();
            }
        }
    }


    /**
     * Writes only the selected column of the row whose _id matches.
     */
    private void updateRoleSelectedInfo(int id, int selected) {
        ContentValues values = new ContentValues();
        values.put("selected", selected);

        StringBuilder sb = new StringBuilder();
        String where = sb.append("_id").append("=").append(id).toString();
        getContentResolver().update(RoleInfo.CONTENT_URI, values, where, null);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request code 1 is handled here; a cancelled or empty result leaves the provider
        // unchanged.
        if (requestCode == 1) {
            if (resultCode == Activity.RESULT_OK) {
                if (data != null) {
                    RoleInfo roleInfo = data.getParcelableExtra("role_info");
                    // A missing action type defaults to 1, which means add.
                    int actionType = data.getIntExtra("action_type", 1);
                    if (roleInfo != null) {
                        // The card shows the returned values at once; a modify (type 0) is not
                        // followed by a rebuild, so this is how the card gets updated.
                        mCurEditRoleItemView.setRoleInfo(roleInfo);
                        if (actionType == 1) {
                            // An added role needs a rebuild to gain its own card and to reposition
                            // the add card.
                            addRole(roleInfo);
                            updateRoleContainer();
                        } else if (actionType == 0) {
                            updateRole(roleInfo);
                        }
                    } else {
                        LogUtils.error(TAG, "onActivityResult, role action, roleInfo is null !!");
                    }
                } else {
                    LogUtils.debug(TAG, "onActivityResult, data is null");
                }
            } else {
                LogUtils.debug(TAG, "onActivityResult, role edit canceled edit");
            }
        }
    }

    private void addRole(RoleInfo roleInfo) {
        // The first profile ever added becomes the selected one, and index 0 is where it will
        // appear.
        if (mRoleCount == 0) {
            roleInfo.setSelected(1);
            mSelectedIndex = 0;
        }
        // Inserted values come from RoleInfo.toContentValues, so the columns match what
        // addRoleItems reads back.
        ContentValues values = roleInfo.toContentValues();
        getContentResolver().insert(RoleInfo.CONTENT_URI, values);

        sendRoleOperationQosLog(1, roleInfo);

    }

    private void updateRole(RoleInfo roleInfo) {
        StringBuilder sb = new StringBuilder();
        String where = sb.append("_id").append("=").append(roleInfo.getId()).toString();
        ContentValues values = roleInfo.toContentValues();
        getContentResolver().update(RoleInfo.CONTENT_URI, values, where, null);
        // Resets ParentControlManager after each row update.
        ParentControlManager.getInstance().reset();

        // Action 2 marks an update in the QoS log.
        sendRoleOperationQosLog(2, roleInfo);
    }

    private void sendRoleOperationQosLog(int action, RoleInfo roleInfo) {
        ChildUserInfoQosLog childUserInfoQosLog = new ChildUserInfoQosLog();
        childUserInfoQosLog.setAction(action);
        childUserInfoQosLog.setNickName(roleInfo.getNickName());
        // The month is zero-padded to two digits, so year Y with month 7 is logged as "Y-07".
        String birthday = String.format("%d-%02d", roleInfo.getBirthYear(), roleInfo.getBirthMonth());
        childUserInfoQosLog.setBirthday(birthday);
        // The logged gender is the stored value plus one, so stored 0 is sent as 1.
        childUserInfoQosLog.setGender(roleInfo.getGender() + 1);
        QosManagerProxy qosManagerProxy = QosManagerProxy.getInstance();
        // init is called on every send, before the log goes out.
        qosManagerProxy.init();
        qosManagerProxy.send(childUserInfoQosLog);
    }
}
