/*
 * Shows an about screen with two switchable pages: a list of device and account details, and a
 * custom page with a QR image. onCreate builds mSysInfoList from DeviceManager, AccountManager and
 * ConfigProxy and loads the custom image. It then inflates one row per list entry and picks the
 * starting page from the intent action. Rows are matched back by their label text to attach click
 * handlers for password change, unbinding and a six-click developer-tools trigger. Key presses
 * first go through ShortcutKeyUtils with a fixed list of shortcut keys before falling back to
 * default handling.
 */
package com.lanvezo.ott.setting;

import android.content.Intent;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanvezo.ott.proxy.authen.AuthenProxy;
import com.lanvezo.ott.proxy.config.ConfigProxy;
import com.lanvezo.ott.setting.env.OttContext;
import com.lanvezo.ott.setting.manager.AccountManager;
import com.lanvezo.ott.setting.manager.DeviceManager;
import com.lanvezo.ott.shortcutkey.CommonDealShortcutUtil;
import com.lanvezo.ott.shortcutkey.CustomShortcutKey;
import com.lanvezo.ott.shortcutkey.IShortcutListener;
import com.lanvezo.ott.shortcutkey.ShortcutKeyUtils;
import com.lanvezo.ott.ui.utils.ImageUtils;
import com.lanvezo.ott.utils.LogUtils;
import com.lanvezo.ott.utils.OemUtils;
import com.lanvezo.ott.utils.StringUtils;
import com.lanvezo.ott.utils.uiutils;
import com.lanvezo.ott.voice.listener.VoiceHoverListenerImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class AboutActivity extends SettingBaseActivity implements OnClickListener, OnTouchListener {

    private View mAboutLayerView = null;
    private LinearLayout mAboutContent = null;
    private LinearLayout mCustomLayout = null;
    private LinearLayout mCustomContent = null;
    /**
     * Each entry maps "name" to the row label and "value" to the shown text; list order is display
     * order, and initSysinfoViews calls toString on both keys, so every entry must carry both.
     */
    protected List<HashMap<String, Object>> mSysInfoList = null;
    protected List<HashMap<String, Object>> mCusInfoList = null;

    protected DeviceManager mDeviceManager = null;

    private TextView mSysInfo = null;
    private TextView mCustom = null;
    /**
     * Gains one '*' per click on the firmware row and is cleared on the sixth, so it never holds
     * more than six characters.
     */
    private String mCombKeys = "";

    /**
     * One hover listener instance is shared by both tab labels.
     */
    VoiceHoverListenerImpl mVoiceHoverListener = new VoiceHoverListenerImpl(
            1);
    private IShortcutListener mIShortcutListener = null;
    List<CustomShortcutKey> mAllCustomShortcutKeys;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setContentView must come first because initData reaches showCustomContent, which looks
        // up iv_qrcode; initData must precede initViews because initSysinfoViews iterates
        // mSysInfoList, which stays null until initData creates it.
        setContentView(R.layout.activity_about_layout);
        initData();
        initViews();

        OttContext.getInstance().initlauncherCachepath(getApplicationContext());
        initCutomShortcutkeys();
    }


    /**
     * Builds the shortcut list and the callback that onKeyDown hands to ShortcutKeyUtils; both
     * fields stay null until this runs in onCreate.
     */
    private void initCutomShortcutkeys() {
        mAllCustomShortcutKeys = new ArrayList<>();
        mAllCustomShortcutKeys.add(CustomShortcutKey.DEV_TOOL_SHUTCUT);
        mAllCustomShortcutKeys.add(CustomShortcutKey.DEV_TOOL_SHUTCUT2);
        mAllCustomShortcutKeys.add(CustomShortcutKey.DEV_TOOL_SHUTCUT3);
        mAllCustomShortcutKeys.add(CustomShortcutKey.DEV_TOOL_SHUTCUT4);
        mAllCustomShortcutKeys.add(CustomShortcutKey.CLEAR_ALLCACHE_SHUTCUT);
        mIShortcutListener = new IShortcutListener() {
            @Override
            public void callDealShortcutCommend(CustomShortcutKey commend) {
                LogUtils.showLog("AboutActivity", "CustomShortcutKey:" + commend.getShortcutkey());
                // All four DEV_TOOL variants lead to the same developer-tools start; any other
                // enum value falls through the switch and does nothing.
                switch (commend) {
                    case DEV_TOOL_SHUTCUT:
                    case DEV_TOOL_SHUTCUT2:
                    case DEV_TOOL_SHUTCUT3:
                    case DEV_TOOL_SHUTCUT4:
                        CommonDealShortcutUtil.INSTANCE.startDevTools(AboutActivity.this);
                        break;
                    case CLEAR_ALLCACHE_SHUTCUT:
                        CommonDealShortcutUtil.INSTANCE.clearAllOttDataManagerCacheData(AboutActivity.this);
                        break;
                }
            }
        };
    }

    private void initData() {
        mDeviceManager = DeviceManager.getInstance();
        mDeviceManager.init(getApplicationContext());

        // Created before the two init calls because initDefaultSysInfoData appends to it directly.
        mSysInfoList = new ArrayList<HashMap<String, Object>>();
        initSysinfoData();
        initCusinfoData();
    }

    protected void initSysinfoData() {
        initDefaultSysInfoData();
    }

    private OnClickListener alertPasswordListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            // The application context is not an Activity, so FLAG_ACTIVITY_NEW_TASK is needed for
            // this start to be accepted.
            Intent intent = new Intent(getApplicationContext(), HBLTAlertPasswordActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            uiutils.startActivitySafely(getApplicationContext(), intent);
        }
    };

    private OnClickListener bmcListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent mIntent = new Intent();
            // Implicit intent by action name only, so the target is whatever installed activity
            // answers that action.
            mIntent.setAction("TVBOX_BMC_UNBIND_ACTIVITY");
            mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // Any exception that escapes the start is printed and ignored, leaving the about
            // screen running.
            try {
                LogUtils.debug("AboutActivity", "start bmc activity!!!!");
                uiutils.startActivitySafely(AboutActivity.this, mIntent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };
    // Six clicks on the firmware version row open the developer tools
    private OnClickListener softwareListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            mCombKeys = mCombKeys + "*";
            // Because the string is reset right after a match, it equals exactly six stars at that
            // moment; for example clicks 7 to 12 repeat the same cycle and trigger again on the
            // twelfth.
            if (mCombKeys.endsWith("******")) {
                LogUtils.debug("AboutActivity", "SettingActivity mCombKeys = " + mCombKeys + ", DEV_TOOL_SHUTCUT = ******");
                startDevTools();
                mCombKeys = "";
            }
        }
    };

    /**
     * Appends rows in display order; which rows appear depends on OemUtils flags and on whether
     * values are present. Without a DeviceManager nothing is added, so the system page shows no
     * rows.
     */
    private void initDefaultSysInfoData() {
        if (mDeviceManager != null) {

            // The two negations cancel, so the model row is added only when StringUtils.isNotNull
            // accepts the model; an empty model adds no row. The terminal type check below works
            // the same way.
            if (!StringUtils.isNotNull(mDeviceManager.getProductModel()) == false) {
                HashMap<String, Object> modelmap = new HashMap<String, Object>();
                modelmap.put("name", getString(R.string.product_model_info));
                modelmap.put("value", StringUtils.safeString(mDeviceManager.getProductModel()));
                mSysInfoList.add(modelmap);
            }
            if (!StringUtils.isNotNull(mDeviceManager.getTerminalType()) == false) {
                HashMap<String, Object> modelmap = new HashMap<String, Object>();
                modelmap.put("name", getString(R.string.terminal_type));
                modelmap.put("value", StringUtils.safeString(mDeviceManager.getTerminalType()));
                mSysInfoList.add(modelmap);
            }

            // The isJsdx branch lists only the user ID and, when set, the account; every other
            // build also gets the SN, MAC rows and the OEM-specific account and password rows.
            if (OemUtils.isJsdx() == false) {
                HashMap<String, Object> snMap = new HashMap<String, Object>();
                snMap.put("name", getString(R.string.sn_info));
                snMap.put("value", StringUtils.safeString(mDeviceManager.getSN()));
                mSysInfoList.add(snMap);

                HashMap<String, Object> useridMap = new HashMap<String, Object>();
                useridMap.put("name", getString(R.string.user_id));
                // AccountManager is initialised with the application context right before its user
                // ID is read; the else branch repeats the same pair of calls.
                AccountManager.getInstance().init(getApplicationContext());
                useridMap.put("value", StringUtils.safeString(AccountManager.getInstance().getUserID()));
                mSysInfoList.add(useridMap);

                String useraccount = ConfigProxy.getInstance().getAuthConfig().getUserAccount();
                // For the listed OemUtils flags the account row appears even when the account is
                // empty, showing whatever safeString returns; on other builds only a non-empty
                // account is listed.
                if (OemUtils.isJsyd() || OemUtils.isGuiZhoudx() || OemUtils.isAhyd() || OemUtils.isGdyd() || StringUtils.isNotNull(useraccount)) {
                    HashMap<String, Object> useraccountMap = new HashMap<String, Object>();
                    useraccountMap.put("name", getUserAccountTitle());
                    useraccountMap.put("value", StringUtils.safeString(useraccount));
                    mSysInfoList.add(useraccountMap);
                }

                String userpassword = ConfigProxy.getInstance().getAuthConfig().getUserPwd();
                if (OemUtils.isGdyd()) {
                    HashMap<String, Object> userpasswordMap = new HashMap<String, Object>();
                    userpasswordMap.put("name", getUserPasswordTitle());
                    userpasswordMap.put("value", StringUtils.safeString(userpassword));
                    mSysInfoList.add(userpasswordMap);
                }

                if (OemUtils.isZtejc() == false) {
                    HashMap<String, Object> macMap = new HashMap<String, Object>();
                    macMap.put("name", getString(R.string.wire_mac_info));
                    macMap.put("value", StringUtils.safeString(mDeviceManager.getWireMac()));
                    mSysInfoList.add(macMap);
                }

                HashMap<String, Object> wirelessMac = new HashMap<String, Object>();
                wirelessMac.put("name", getString(R.string.wireless_mac_info));
                // A missing wireless MAC shows the no_netdevice text instead of an empty value.
                if (StringUtils.isNotNull(mDeviceManager.getWirelessMac())) {
                    wirelessMac.put("value", StringUtils.safeString(mDeviceManager.getWirelessMac()));
                } else {
                    wirelessMac.put("value", getString(R.string.no_netdevice));
                }
                mSysInfoList.add(wirelessMac);
            } else {
                HashMap<String, Object> useridMap = new HashMap<String, Object>();
                useridMap.put("name", getString(R.string.user_id));
                AccountManager.getInstance().init(getApplicationContext());
                useridMap.put("value", StringUtils.safeString(AccountManager.getInstance().getUserID()));
                mSysInfoList.add(useridMap);

                String useraccount = ConfigProxy.getInstance().getAuthConfig().getUserAccount();
                if (StringUtils.isNotNull(useraccount)) {
                    HashMap<String, Object> useraccountMap = new HashMap<String, Object>();
                    useraccountMap.put("name", getUserAccountTitle());
                    useraccountMap.put("value", StringUtils.safeString(useraccount));
                    mSysInfoList.add(useraccountMap);
                }
            }

            // Added in either branch, but only when a GD SN is present.
            if (StringUtils.isNotNull(mDeviceManager.getGdSN())) {
                HashMap<String, Object> gdSnMap = new HashMap<String, Object>();
                gdSnMap.put("name", getString(R.string.info_gd_sn));
                gdSnMap.put("value", StringUtils.safeString(mDeviceManager.getGdSN()));
                mSysInfoList.add(gdSnMap);
            }

            // Firmware and OS version rows are always added; the firmware row's label is what
            // initSysinfoViews matches to attach softwareListener.
            HashMap<String, Object> versionMap = new HashMap<String, Object>();
            versionMap.put("name", getString(R.string.firmware_ver_info));
            versionMap.put("value", StringUtils.safeString(mDeviceManager.getFirmwareVersion()));
            mSysInfoList.add(versionMap);
            HashMap<String, Object> osVerMap = new HashMap<String, Object>();
            osVerMap.put("name", getString(R.string.info_os_version));
            osVerMap.put("value", StringUtils.safeString(mDeviceManager.getOSVersion()));
            mSysInfoList.add(osVerMap);

            // These rows carry empty values because they act as buttons; initSysinfoViews finds
            // them by label to attach bmcListener and, for isHeblt, alertPasswordListener.
            if (OemUtils.isFjdx()) {
                HashMap<String, Object> moreinformation = new HashMap<String, Object>();
                moreinformation.put("name", getString(R.string.bmc_unbind));
                moreinformation.put("value", "");
                mSysInfoList.add(moreinformation);
            }

            if (OemUtils.isHeblt()) {
                HashMap<String, Object> passwordAlert = new HashMap<String, Object>();
                passwordAlert.put("name", getString(R.string.alert_password));
                passwordAlert.put("value", "");
                mSysInfoList.add(passwordAlert);
            }

        } else {
            LogUtils.error("AboutActivity", "initDefaultSysInfoData mDeviceManager is null");
        }
    }

    protected void initCusinfoData() {
        showCustomContent();
    }

    private void initViews() {
        mSysInfo = (TextView) findViewById(R.id.tv_sysinfo);
        mSysInfo.setOnClickListener(this);
        mSysInfo.setOnTouchListener(this);
        mSysInfo.setOnHoverListener(mVoiceHoverListener);
        mCustom = (TextView) findViewById(R.id.tv_custom);
        mCustom.setOnClickListener(this);
        mCustom.setOnTouchListener(this);
        mCustom.setOnHoverListener(mVoiceHoverListener);
        mAboutLayerView = findViewById(R.id.about_layer);
        mAboutContent = (LinearLayout) findViewById(R.id.about_content);
        mCustomLayout = (LinearLayout) findViewById(R.id.custom_layout);
        mCustomContent = (LinearLayout) findViewById(R.id.custom_content);
        initSysinfoViews();
        // Only the about action opens the system page; the custom action, any other action and a
        // null action (equalsIgnoreCase returns false for null) all open the custom page.
        String action = getIntent().getAction();

        LogUtils.debug("AboutActivity", "initViews action = " + action);
        if ("bestv.ott.action.bestvsetting.custom".equalsIgnoreCase(action)) {
            mCustom.requestFocus();
            switchContent(101);
        } else if ("bestv.ott.action.bestvsetting.about".equalsIgnoreCase(action)) {
            mSysInfo.requestFocus();
            switchContent(100);
        } else {
            mCustom.requestFocus();
            switchContent(101);
        }

    }

    private void initSysinfoViews() {
        // Inflates one view_custom_layout row per entry and appends it in list order; handlers are
        // attached by comparing the label with resource strings using equalsIgnoreCase.
        for (HashMap<String, Object> item : mSysInfoList) {
            View cusView = LayoutInflater.from(getApplicationContext()).inflate(
                    R.layout.view_custom_layout, null);
            TextView txtName = (TextView) cusView.findViewById(R.id.custom_item_name);
            TextView txtValue = (TextView) cusView.findViewById(R.id.custom_item_value);
            txtName.setText(item.get("name").toString());
            // getDimension already returns pixels, so the size is set with COMPLEX_UNIT_PX to
            // avoid scaling it a second time.
            txtName.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.about_text_size));
            txtValue.setText(item.get("value").toString());
            txtValue.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.about_text_size));
            mAboutContent.addView(cusView);
            if (getString(R.string.alert_password).equalsIgnoreCase(item.get("name").toString())) {
                // The cast requires the row layout's root to be a RelativeLayout, and the handler
                // is set on its first child rather than on the row itself.
                RelativeLayout cusViewPassword = (RelativeLayout) cusView;
                cusViewPassword.getChildAt(0).setOnClickListener(alertPasswordListener);
            }

            if (getString(R.string.bmc_unbind).equalsIgnoreCase(item.get("name").toString())) {
                RelativeLayout cusviewbmc = (RelativeLayout) cusView;
                cusviewbmc.getChildAt(0).setOnClickListener(bmcListener);
            }

            if (getString(R.string.firmware_ver_info).equalsIgnoreCase(item.get("name").toString())) {
                RelativeLayout cusviewSoftware = (RelativeLayout) cusView;
                cusviewSoftware.getChildAt(0).setOnClickListener(softwareListener);
            }
        }
    }


    // 100 shows the system info page, 101 the custom page
    private void switchContent(int infoID) {
        // Any id other than 100 or 101 falls to the default case and shows the system page, the
        // same as 100.
        int id = infoID;
        switch (id) {
            case 100:
                if (mAboutLayerView != null) {
                    mAboutLayerView.setVisibility(View.VISIBLE);
                    mCustomLayout.setVisibility(View.GONE);
                }
                break;
            case 101:
                if (mCustomLayout != null) {
                    mCustomLayout.setVisibility(View.VISIBLE);
                    mAboutLayerView.setVisibility(View.GONE);
                }
                break;
            default:
                if (mAboutLayerView != null) {
                    mAboutLayerView.setVisibility(View.VISIBLE);
                    mCustomLayout.setVisibility(View.GONE);
                }
                break;
        }

    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // When ShortcutKeyUtils reports the event handled, true is returned and super never sees
        // the key; otherwise default key handling proceeds.
        boolean keyDone = ShortcutKeyUtils.INSTANCE.processKey(event, mIShortcutListener, mAllCustomShortcutKeys);
        return keyDone ? true : super.onKeyDown(keyCode, event);
    }

    private void startDevTools() {
        // Implicit intent by action; FLAG_ACTIVITY_NEW_TASK starts it in its own task.
        Intent devIntent = new Intent("bestv.ott.intent.action.inside.devtool");
        devIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        uiutils.startActivitySafely(this, devIntent);
    }

    private String getUserAccountTitle() {
        int StrID = R.string.user_account;
        if (OemUtils.isGdyd()) {
            StrID = R.string.gdyd_user_account;
        }
        return getString(StrID);
    }

    private String getUserPasswordTitle() {
        int StrID = R.string.user_password;
        if (OemUtils.isGdyd()) {
            StrID = R.string.gdyd_user_password;
        }
        return getString(StrID);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        LogUtils.debug("AboutActivity", "onClick id = " + id);
        // Any view other than the two tab labels also switches to the system page.
        if (R.id.tv_sysinfo == id) {
            switchContent(100);
        } else if (R.id.tv_custom == id) {
            switchContent(101);
        } else {
            switchContent(100);
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        int id = v.getId();
        LogUtils.debug("AboutActivity", "onTouch id = " + id);
        // Switches on ACTION_DOWN so the page changes as soon as the touch lands; returning false
        // leaves the event unconsumed, so onClick still runs later and calls switchContent again
        // with the same id.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            if (R.id.tv_sysinfo == id) {
                switchContent(100);
            } else if (R.id.tv_custom == id) {
                switchContent(101);
            } else {
                switchContent(100);
            }
        }
        return false;
    }


    /**
     * Returns whatever AuthenProxy.getLocalModuleService gives for appCode, which may be null or
     * empty.
     */
    protected String getImageUrl(String appCode) {
        AuthenProxy authenProxy = AuthenProxy.getInstance();
        String imageUrl = authenProxy.getLocalModuleService(appCode);
        LogUtils.debug("AboutActivity", "getImageUrl:" + imageUrl);
        return imageUrl;
    }

    protected void showCustomContent() {
        ImageView imageView = (ImageView) findViewById(R.id.iv_qrcode);
        String imageUrl = getImageUrl("TM_CONTACT_US_PAGE_BACKGROUND_PIC");
        // With no URL the bundled about_custom drawable is set directly; otherwise the URL goes to
        // ImageUtils, which is also handed about_custom.
        if (StringUtils.isNull(imageUrl)) {
            LogUtils.debug("AboutActivity", "Get Qr code fail，show default image");
            imageView.setImageDrawable(getResources().getDrawable(R.drawable.about_custom));
        } else {
            ImageUtils.loadImageView(imageUrl, imageView, R.drawable.about_custom);
        }
    }
}
