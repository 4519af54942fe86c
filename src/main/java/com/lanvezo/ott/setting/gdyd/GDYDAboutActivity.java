/*
 * Shows a read-only "about" screen of device and account facts as label/value rows, one inflated
 * row per entry. onCreate first fills a list of name/value maps, choosing rows by the carrier
 * checks in OemUtils, and then inflates a row for each map in list order. A hidden key sequence
 * opens a developer tool. On Fjdx builds, pressing centre on the bind-service row opens an unbind
 * screen.
 */
package com.lanvezo.ott.setting.gdyd;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanvezo.ott.proxy.config.ConfigProxy;
import com.lanvezo.ott.setting.manager.AccountManager;
import com.lanvezo.ott.setting.manager.DeviceManager;
import com.lanvezo.ott.setting.view.time.DateView;
import com.lanvezo.ott.setting.view.time.TimeView;
import com.lanvezo.ott.ui.base.BesTVBaseActivity;
import com.lanvezo.ott.utils.LogUtils;
import com.lanvezo.ott.utils.OemUtils;
import com.lanvezo.ott.utils.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class GDYDAboutActivity extends BesTVBaseActivity {
    private LinearLayout mLinearContent = null;
    private LayoutInflater mLayoutInflater = null;
    /**
     * Each map has exactly two keys, "name" (the label) and "value" (the text shown). initViews
     * calls toString on both, so neither may be null.
     */
    private List<HashMap<String, Object>> mDataList = null;
    private DeviceManager mDeviceManager = null;
    private TextView mTxtTitle = null;
    private TextView mTxtTitleSec = null;
    private TimeView mTimeView = null;
    private DateView mDateView = null;
    /**
     * The inflated row whose label matches the bind-service string. It is only set on Fjdx builds
     * and is checked on centre-key presses.
     */
    private View BMCunBindView;

    /**
     * Digits typed since the last reset, with "#" added for pound or delete. It is matched against
     * the developer-tool sequence.
     */
    private String combKeys = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.gdyd_activity_about);

        // initData must run before initViews, because initViews loops over mDataList and that list
        // is only created in initData.
        initData();
        initViews();
    }

    private void initData() {
        mDeviceManager = DeviceManager.getInstance();
        // The device manager is initialised with the application context rather than this
        // activity, so it does not hold on to the activity.
        mDeviceManager.init(getApplicationContext());

        mDataList = new ArrayList<HashMap<String, Object>>();

        initContentData();
    }

    /**
     * Rows appear on screen in the order they are added here. Values go through safeString before
     * storage, which keeps the toString calls in initViews away from null values.
     */
    private void initContentData()
    {
        if (mDeviceManager != null) {
            HashMap<String, Object> mHashMap = new HashMap<String, Object>();
            // Non-Jsdx builds show serial number, device ID, an optional account row, a Gdyd-only
            // password row, and wired and wireless MAC. Jsdx builds show only the device ID, plus
            // the account when one is configured.
            if (!OemUtils.isJsdx()) {

                mHashMap = new HashMap<String, Object>();
                mHashMap.put("name", getString(R.string.Setting_Device_SerialNumber));
                mHashMap.put("value", StringUtils.safeString(mDeviceManager.getSN()));
                mDataList.add(mHashMap);

                mHashMap = new HashMap<String, Object>();
                mHashMap.put("name", getString(R.string.Setting_Device_ID));
                // The account manager is initialised before getUserID is read, the same order the
                // account screen uses.
                AccountManager.getInstance().init(getApplicationContext());
                mHashMap.put("value", StringUtils.safeString(AccountManager.getInstance().getUserID()));
                mDataList.add(mHashMap);

                String useraccount = ConfigProxy.getInstance().getAuthConfig().getUserAccount();
                // These four carriers always get the account row, even with an empty account; for
                // any other build it appears only when an account value exists.
                if (OemUtils.isJsyd() || OemUtils.isGuiZhoudx() || OemUtils.isAhyd() || OemUtils.isGdyd() || StringUtils.isNotNull(useraccount)) {
                    mHashMap = new HashMap<String, Object>();
                    mHashMap.put("name", getUserAccountTitle());
                    mHashMap.put("value", StringUtils.safeString(useraccount));
                    mDataList.add(mHashMap);
                }

                String userpassword = ConfigProxy.getInstance().getAuthConfig().getUserPwd();
                if (OemUtils.isGdyd()) {
                    mHashMap = new HashMap<String, Object>();
                    mHashMap.put("name", getUserPasswordTitle());
                    mHashMap.put("value", StringUtils.safeString(userpassword));
                    mDataList.add(mHashMap);
                }

                mHashMap = new HashMap<String, Object>();
                mHashMap.put("name", getString(R.string.Setting_Device_MAC));
                mHashMap.put("value", StringUtils.safeString(mDeviceManager.getWireMac()));
                mDataList.add(mHashMap);

                mHashMap = new HashMap<String, Object>();
                mHashMap.put("name", getString(R.string.Setting_Device_Wireless_MAC));
                mHashMap.put("value", StringUtils.safeString(mDeviceManager.getWirelessMac()));
                mDataList.add(mHashMap);
            } else {
                mHashMap = new HashMap<String, Object>();
                mHashMap.put("name", getString(R.string.Setting_Device_ID));
                AccountManager.getInstance().init(getApplicationContext());
                mHashMap.put("value", StringUtils.safeString(AccountManager.getInstance().getUserID()));
                mDataList.add(mHashMap);

                String useraccount = ConfigProxy.getInstance().getAuthConfig().getUserAccount();
                if (StringUtils.isNotNull(useraccount)) {
                    mHashMap = new HashMap<String, Object>();
                    mHashMap.put("name", getUserAccountTitle());
                    mHashMap.put("value", StringUtils.safeString(useraccount));
                    mDataList.add(mHashMap);
                }
            }

            // The rows from here on are added for both branches.
            mHashMap = new HashMap<String, Object>();
            mHashMap.put("name", getString(R.string.Setting_Device_Version));
            mHashMap.put("value", StringUtils.safeString(mDeviceManager.getFirmwareVersion()));
            mDataList.add(mHashMap);

            String gdsn = null;
            if (StringUtils.isNotNull(gdsn)) {
                mHashMap = new HashMap<String, Object>();
                mHashMap.put("name", getString(R.string.Setting_Device_Guodian_SN));
                mHashMap.put("value", StringUtils.safeString(gdsn));
                mDataList.add(mHashMap);
            }

            // The value is left blank on purpose. This row acts as a focusable entry that
            // onKeyDown reacts to, and initViews finds it again by its label.
            if (OemUtils.isFjdx()) {
                mHashMap = new HashMap<String, Object>();
                mHashMap.put("name", getString(R.string.Setting_Bind_Binned_Service) );
                mHashMap.put("value", "");
                mDataList.add(mHashMap);
            }

            mHashMap = new HashMap<String, Object>();
            mHashMap.put("name", getString(R.string.Setting_Device_OSType));
            mHashMap.put("value", StringUtils.safeString(mDeviceManager.getOSVersion()));
            mDataList.add(mHashMap);

            // Each contact row is added only when its carrier-specific string passes the non-null
            // check, so a build can hide a row by leaving that resource blank.
            String servicePhone = getCustomServicePhoneValue();
            if (StringUtils.isNotNull(servicePhone)) {
                mHashMap = new HashMap<String, Object>();
                mHashMap.put("name", getString(R.string.AboutActivity_Serilink_Phone));
                mHashMap.put("value", StringUtils.safeString(servicePhone));
                mDataList.add(mHashMap);
            }

            String customWeb = getCustomWebValue();
            if (StringUtils.isNotNull(customWeb)) {
                mHashMap = new HashMap<String, Object>();
                mHashMap.put("name", getString(R.string.AboutActivity_Serilink_Web));
                mHashMap.put("value", StringUtils.safeString(customWeb));
                mDataList.add(mHashMap);
            }

            String customEmail = getCustomEmailValue();
            if (StringUtils.isNotNull(customEmail)) {
                mHashMap = new HashMap<String, Object>();
                // The "@" must come after at least one character to count as an email. Example:
                // "a@b" gives index 1 and the Email label, while "@x" (index 0) or a value with no
                // "@" (index -1) gets the blog label.
                if (StringUtils.safeString(customEmail).indexOf("@") > 0) {
                    mHashMap.put("name", getString(R.string.AboutActivity_Serilink_Email));
                } else {
                    mHashMap.put("name", getString(R.string.AboutActivity_Serilink_SinaBlog));
                }
                mHashMap.put("value", StringUtils.safeString(customEmail));
                mDataList.add(mHashMap);
            }
        }
        else
            LogUtils.error("GDYDAboutActivity", "mDeviceManager is null");
    }

    /**
     * Every row uses the same item layout, and a row is appended for each map in mDataList.
     * Passing null as the parent inflates the row without attaching it, so addView then places it
     * in the list.
     */
    private void initViews() {
        mLayoutInflater = getLayoutInflater();
        mTimeView = (TimeView) findViewById(R.id.time_view);
        mDateView = (DateView) findViewById(R.id.date_view);
        mTxtTitle = (TextView) findViewById(R.id.title);
        mTxtTitle.setText(getString(R.string.Setting_About));
        mTxtTitleSec = (TextView) findViewById(R.id.title_sec);
        mTxtTitleSec.setText(getString(R.string.GDYD_Setting_About));
        mLinearContent = (LinearLayout) findViewById(R.id.linearContent);
        for (HashMap<String, Object> map : mDataList) {
            View v = mLayoutInflater.inflate(R.layout.gdyd_item_value, null);
            TextView txtName = (TextView) v.findViewById(R.id.txtName);
            TextView txtValue = (TextView) v.findViewById(R.id.txtValue);
            txtName.setText(map.get("name").toString());
            txtValue.setText(map.get("value").toString());
            // The bind row is found by comparing label text with the same string resource used in
            // initContentData, so both sides must keep using that resource.
            if (OemUtils.isFjdx()) {
                String txtNameStr = txtName.getText().toString();
                if (txtNameStr.equals(getString(R.string.Setting_Bind_Binned_Service))) {
                    BMCunBindView = v;
                }
            }
            mLinearContent.addView(v);
        }
    }

    /**
     * The time and date views are stopped here; each is null-checked in case initViews never got
     * as far as assigning it.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mTimeView != null)
            mTimeView.stopPreview();
        if (mDateView != null)
            mDateView.stopPreview();
    }

    /**
     * Each handled key still falls through to super.onKeyDown, except a centre press that opens
     * the unbind screen. Back and centre leave combKeys as it is, and any unlisted key clears it.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                finish();
                break;
            case KeyEvent.KEYCODE_0:
            case KeyEvent.KEYCODE_1:
            case KeyEvent.KEYCODE_2:
            case KeyEvent.KEYCODE_3:
            case KeyEvent.KEYCODE_4:
            case KeyEvent.KEYCODE_5:
            case KeyEvent.KEYCODE_6:
            case KeyEvent.KEYCODE_7:
            case KeyEvent.KEYCODE_8:
            case KeyEvent.KEYCODE_9:
                // Android numbers the digit keycodes in a row, so subtracting KEYCODE_0 gives the
                // digit, for example KEYCODE_7 minus KEYCODE_0 is 7. The int is appended to the
                // string as decimal text.
                combKeys += (keyCode - KeyEvent.KEYCODE_0);
                break;
            case KeyEvent.KEYCODE_POUND:
            case KeyEvent.KEYCODE_DEL:
                combKeys += "#";
                String action = null;
                // Only the end of the buffer is checked, so earlier input does not matter.
                // Example: keys 1, 2, 3, 7, 8, # build "12378#", which still ends with "2378#" and
                // matches.
                if(combKeys.endsWith("2378#")){
                    action = "bestv.ott.intent.action.devtool";
                }
                // With no match the buffer is kept, and "#" stays in it. A later "2378#" still
                // matches because only the ending is tested.
                if (action == null)
                    break;
                Intent it = new Intent(action);
                // The new-task flag starts the tool in its own task.
                it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(it);
                // The buffer is cleared only after a successful launch, so the same sequence has
                // to be typed in full again.
                combKeys = "";
                break;
            case KeyEvent.KEYCODE_DPAD_CENTER:
                // This check only applies on Fjdx builds, where BMCunBindView was set, and only
                // while that row has focus. Otherwise the key goes to the default handling.
                if (OemUtils.isFjdx() && BMCunBindView != null) {
                    if (BMCunBindView.hasFocus()) {
                        Intent mIntent = new Intent();
                        mIntent.setAction("TVBOX_BMC_UNBIND_ACTIVITY");
                        mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        try {
                            // startActivity throws if nothing on the device handles this action,
                            // and the catch keeps the screen open in that case.
                            startActivity(mIntent);
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                        // Returning true here consumes the key, so the superclass never sees this
                        // centre press.
                        return true;
                    }
                }
                break;
            default:
                combKeys = "";
                break;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * The first carrier check that matches picks the resource, and the generic string is used when
     * none match. The same order of carrier checks is repeated in the web and email lookups below.
     */
    private String getCustomServicePhoneValue() {
        int StrID = R.string.string_AboutActivity_Serilink_Phone;
        if (OemUtils.isJsyd()) {
            StrID = R.string.string_AboutActivity_Serilink_Phone_JS;
        } else if (OemUtils.isGuiZhoudx()) {
            StrID = R.string.string_AboutActivity_Serilink_Phone_GuiZhou;
        } else if (OemUtils.isAhyd()) {
            StrID = R.string.string_AboutActivity_Serilink_Phone_Ah;
        } else if (OemUtils.isCanada()) {
            StrID = R.string.string_AboutActivity_Serilink_Phone_Canada;
        } else if (OemUtils.isGuiZhoujd()) {
            StrID = R.string.string_AboutActivity_Serilink_Phone_GuiZhou_jd;
        } else if (OemUtils.isJllt()) {
            StrID = R.string.string_AboutActivity_Serilink_Phone_Jl;
        } else if (OemUtils.isCsgan()) {
            StrID = R.string.string_AboutActivity_Serilink_Phone_CSGan;
        } else if (OemUtils.isHeblt()) {
            StrID = R.string.string_AboutActivity_Serilink_Phone_He;
        } else if (OemUtils.isZtejc()) {
            StrID = R.string.string_AboutActivity_Serilink_Phone_Zteic;
        }
        return getString(StrID);
    }

    /**
     * Picks the support web string by the same first-match carrier order as the phone lookup.
     */
    private String getCustomWebValue() {
        int StrID = R.string.string_AboutActivity_Serilink_Web;
        if (OemUtils.isJsyd()) {
            StrID = R.string.string_AboutActivity_Serilink_Web_JS;
        } else if (OemUtils.isGuiZhoudx()) {
            StrID = R.string.string_AboutActivity_Serilink_Web_GuiZhou;
        } else if (OemUtils.isAhyd()) {
            StrID = R.string.string_AboutActivity_Serilink_Web_Ah;
        } else if (OemUtils.isCanada()) {
            StrID = R.string.string_AboutActivity_Serilink_Web_Canada;
        } else if (OemUtils.isGuiZhoujd()) {
            StrID = R.string.string_AboutActivity_Serilink_Web_GuiZhou_jd;
        } else if (OemUtils.isJllt()) {
            StrID = R.string.string_AboutActivity_Serilink_Web_Jl;
        } else if (OemUtils.isCsgan()) {
            StrID = R.string.string_AboutActivity_Serilink_Web_CSGan;
        } else if (OemUtils.isHeblt()) {
            StrID = R.string.string_AboutActivity_Serilink_Web_He;
        } else if (OemUtils.isZtejc()) {
            StrID = R.string.string_AboutActivity_Serilink_Web_Zteic;
        }
        return getString(StrID);
    }

    /**
     * Picks the email string by the same carrier order. The caller decides whether the result is
     * labelled as an email or as a blog.
     */
    private String getCustomEmailValue() {
        int StrID = R.string.string_AboutActivity_Serilink_Email;
        if (OemUtils.isJsyd()) {
            StrID = R.string.string_AboutActivity_Serilink_Email_JS;
        } else if (OemUtils.isGuiZhoudx()) {
            StrID = R.string.string_AboutActivity_Serilink_Email_GuiZhou;
        } else if (OemUtils.isAhyd()) {
            StrID = R.string.string_AboutActivity_Serilink_Email_Ah;
        } else if (OemUtils.isCanada()) {
            StrID = R.string.string_AboutActivity_Serilink_Email_Canada;
        } else if (OemUtils.isGuiZhoujd()) {
            StrID = R.string.string_AboutActivity_Serilink_Email_GuiZhou_jd;
        } else if (OemUtils.isJllt()) {
            StrID = R.string.string_AboutActivity_Serilink_Email_Jl;
        } else if (OemUtils.isCsgan()) {
            StrID = R.string.string_AboutActivity_Serilink_Email_CSGan;
        } else if (OemUtils.isHeblt()) {
            StrID = R.string.string_AboutActivity_Serilink_Email_He;
        } else if (OemUtils.isZtejc()) {
            StrID = R.string.string_AboutActivity_Serilink_Email_Zteic;
        }
        return getString(StrID);
    }

    /**
     * Gdyd builds get their own label; every other build uses the generic user-account label.
     */
    private String getUserAccountTitle() {
        int StrID = R.string.string_Setting_Device_UserAccount;
        if (OemUtils.isGdyd())
            StrID = R.string.string_Setting_Device_UserAccount_Gdyd;

        return getString(StrID);
    }

    /**
     * The password label follows the same rule as the account label. It is only used on Gdyd
     * builds, where the password row is added.
     */
    private String getUserPasswordTitle() {
        int StrID = R.string.string_Setting_Device_UserPassword;
        if (OemUtils.isGdyd())
            StrID = R.string.string_Setting_Device_UserPassword_Gdyd;

        return getString(StrID);
    }

}
