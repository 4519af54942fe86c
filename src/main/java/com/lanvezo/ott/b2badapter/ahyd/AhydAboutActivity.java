/*
 * Builds the name/value rows for the about screen and shows a promotion image. initSysinfoData
 * appends one HashMap per row to the inherited mSysInfoList, each holding a "name" string resource
 * and a "value" text. Rows are added in a fixed order, so the add order is the list order. Some
 * rows are skipped when their source value is empty, while others are always added.
 * showCustomContent loads an image from a configured URL and falls back to a bundled drawable.
 */
package com.lanvezo.ott.b2badapter.ahyd;

import android.widget.ImageView;

import com.lanvezo.ott.b2badapter.config.AhydSysUtil;
import com.lanvezo.ott.setting.AboutActivity;
import com.lanvezo.ott.setting.manager.AccountManager;
import com.lanvezo.ott.ui.utils.ImageUtils;
import com.lanvezo.ott.utils.LogUtils;
import com.lanvezo.ott.utils.StringUtils;

import java.util.HashMap;

public class AhydAboutActivity extends AboutActivity  {
    /**
     * Row order: model, terminal type, SN, user ID, parent account, sub account, wired MAC,
     * wireless MAC, smart card, firmware version, OS version. Inserting a row here changes where
     * it sits in mSysInfoList.
     */
    @Override
    protected void initSysinfoData() {
        // With no device manager, no rows are added at all, not even the user and account rows
        // that do not depend on it, and only an error is logged.
        if (mDeviceManager != null) {
            //产品型号
            if (StringUtils.isNotNull(mDeviceManager.getProductModel())) {
                // Model and terminal type rows are skipped when empty, while the SN row below is
                // added even when its value is empty.
                HashMap<String, Object> productModel = new HashMap<String, Object>();
                productModel.put("name", getString(R.string.product_model));
                productModel.put("value", StringUtils.safeString(mDeviceManager
                        .getProductModel()));
                mSysInfoList.add(productModel);
            }

            if (StringUtils.isNotNull(mDeviceManager.getTerminalType())) {
                HashMap<String, Object> type = new HashMap<String, Object>();
                type.put("name", getString(R.string.device_type));
                type.put("value", StringUtils.safeString(mDeviceManager
                        .getTerminalType()));
                mSysInfoList.add(type);

            }
            HashMap<String, Object> sn = new HashMap<>();
            sn.put("name", getString(R.string.login_sn));
            sn.put("value", StringUtils.safeString(mDeviceManager.getSN()));
            mSysInfoList.add(sn);

            HashMap<String, Object> user = new HashMap<String, Object>();
            user.put("name", getString(R.string.tw_user));

            // AccountManager is initialised with the application context before getUserID is read,
            // so the value is fetched after init has run.
            AccountManager.getInstance().init(getApplicationContext());
            user.put("value", StringUtils.safeString(
                    AccountManager.getInstance().getUserID()));
            mSysInfoList.add(user);

            //add parent user account && subuser account
            String parentUserAccount = AhydSysUtil.getInstance().getParentUserAccount();

            // Parent and sub account rows are added only when AhydSysUtil returns a non-empty
            // value, so either row may be missing.
            if(StringUtils.isNotNull(parentUserAccount)){
                HashMap<String, Object> parentUser = new HashMap<>();
                parentUser.put("name", getString(R.string.parent_user_acount));
                parentUser.put("value",StringUtils.safeString(parentUserAccount));
                mSysInfoList.add(parentUser);
            }
            String subUserAccount = AhydSysUtil.getInstance().getSubUserAccount();
            if(StringUtils.isNotNull(subUserAccount)){
                HashMap<String, Object> subUser = new HashMap<>();
                subUser.put("name", getString(R.string.subuser_account));
                subUser.put("value",StringUtils.safeString(subUserAccount));
                mSysInfoList.add(subUser);
            }

            HashMap<String, Object> wire = new HashMap<String, Object>();
            wire.put("name", getString(R.string.tw_wiremac));
            wire.put("value", StringUtils.safeString(mDeviceManager
                    .getWireMac()));
            mSysInfoList.add(wire);

            HashMap<String, Object> wireless = new HashMap<String, Object>();
            wireless.put("name", getString(R.string.tw_wirelessmac));
            // An empty wireless MAC shows the tw_none text instead of a blank value, unlike the
            // wired MAC row, which is always added as is.
            if (StringUtils.isNotNull(mDeviceManager.getWirelessMac())) {
                wireless.put("value", StringUtils.safeString(mDeviceManager
                        .getWirelessMac()));
            } else {
                wireless.put("value", getString(R.string.tw_none));
            }
            mSysInfoList.add(wireless);
            // The smart-card row is added only when getGdSN is non-empty.
            if (StringUtils.isNotNull(mDeviceManager.getGdSN())) {
                HashMap<String, Object> gdSn = new HashMap<String, Object>();
                gdSn.put("name", getString(R.string.smart_card));
                gdSn.put("value",
                        StringUtils.safeString(mDeviceManager.getGdSN()));
                mSysInfoList.add(gdSn);
            }
            // The login_config row shows the firmware version.
            HashMap<String, Object> loginConfig = new HashMap<String, Object>();
            loginConfig.put("name", getString(R.string.login_config));
            loginConfig.put("value", StringUtils.safeString(mDeviceManager.getFirmwareVersion()));
            mSysInfoList.add(loginConfig);

            HashMap<String, Object> sysVersion = new HashMap<String, Object>();
            sysVersion.put("name", getString(R.string.version_info));
            sysVersion.put("value", StringUtils.safeString(mDeviceManager.getOSVersion()));
            mSysInfoList.add(sysVersion);

        } else {
            LogUtils.error("AhydAboutActivity", "initDefaultSysInfoData " + "mDeviceManager is null", new Object[0]);
        }
    }

    /**
     * A null or empty URL for the TM_CONTACT_US_PAGE_BACKGROUND_PIC key sets the bundled
     * tm_about_us_default_code drawable directly. Otherwise the URL is loaded through ImageUtils,
     * with the same drawable passed as its default.
     */
    @Override
    protected void showCustomContent(){
        //show image qr
        ImageView cheapImageView = (ImageView) findViewById(R.id.cheap_promotion_img);
        String imgUrl = getImageUrl("TM_CONTACT_US_PAGE_BACKGROUND_PIC");
        if (StringUtils.isNull(imgUrl)) {
            LogUtils.debug("AhydAboutActivity", "Get Qr code fail，show default image", new
                    Object[0]);
            cheapImageView.setImageDrawable(getResources().getDrawable(R.drawable.tm_about_us_default_code));
        } else {
            ImageUtils.loadImageView(imgUrl, cheapImageView, R.
                    drawable.tm_about_us_default_code);
        }
    }
}
