/*
 * Supplies the error-screen UI pieces for this adapter: a QR bitmap for an error code, dialog
 * titles and mode labels, all read from app resources through GlobalContext. getQrCodeImage
 * returns null unless a parent user account is set and the error code matches ERROR_CODES. When
 * both hold, it asks AhydEncryptTool for a diagnosis URL and draws it with a logo through
 * QRCodeKit. No state is kept between calls apart from the fixed code list.
 */
package com.lanvezo.ott.b2badapter.ahyd;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.lanvezo.ott.b2badapter.config.AhydSysUtil;
import com.lanvezo.ott.ui.utils.IUIManager;
import com.lanvezo.ott.utils.GlobalContext;
import com.lanvezo.ott.utils.LogUtils;
import com.lanvezo.ott.utils.StringUtils;

import java.util.Arrays;
import java.util.List;

public class AhydUIManager implements IUIManager {

    /**
     * Codes that earn a QR image, matched by substring, so an error string such as "E-8006-1" also
     * qualifies. Index 8 is read by position in getQrCodeImage, so reordering this list changes
     * which code takes the other URL branch.
     */
    private static List<String> ERROR_CODES = Arrays.asList("9999", "8006", "0096", "2107", "8017", "0097", "8020", "8007", "0089");

    @Override
    public Bitmap getQrCodeImage(String errorCode) {

        Bitmap qrCodeBitmap = null;

        if (StringUtils.isNull(AhydSysUtil.getInstance().getParentUserAccount())) {
            LogUtils.debug("AhydUIManager", "ParentUserAccount is null");
            return qrCodeBitmap;
        }

        if (!isValidQrErrorCode(errorCode)) {
            LogUtils.debug("AhydUIManager", "errorCode in not show Qr : " + errorCode);
            return qrCodeBitmap;
        }

        String content = null;
        // For codes containing "0089" the URL is built with type "2" and a fixed "-1" in place of
        // the code; every other listed code goes in as type "1" with the full error string.
        if (errorCode.contains(ERROR_CODES.get(8))) {
            LogUtils.debug("AhydUIManager", "network error : " + errorCode);
            content = AhydEncryptTool.INSTANCE.buildAhydDiagnosisQrUrl("2", "-1");
        } else {
            content = AhydEncryptTool.INSTANCE.buildAhydDiagnosisQrUrl("1", errorCode);
        }
        LogUtils.debug("AhydUIManager", "ahyd errorCode : " + errorCode);

        LogUtils.debug("AhydUIManager", "ahyd qrUrl : " + content);

        Bitmap qrLogoImage = BitmapFactory.decodeResource(GlobalContext.getInstance().getContext().getResources(), R.drawable.ahyd_qr_logo);

        // getDimensionPixelSize turns err_code_qr_size into pixels for the current display.
        int qrImageSize = GlobalContext.getInstance().getContext().getResources().getDimensionPixelSize(R.dimen.err_code_qr_size);

        LogUtils.debug("AhydUIManager", "ahyd qrImageSize : " + qrImageSize);

        qrCodeBitmap = QRCodeKit.createQRCodeWithLogo(content, qrImageSize, qrLogoImage);

        return qrCodeBitmap;
    }

    @Override
    public String getQrTitle() {
        return GlobalContext.getInstance().getContext().getString(R.string.errcode_qr_title);
    }

    @Override
    public String getUpgradeTitle() {
        return GlobalContext.getInstance().getContext().getString(R.string.errcode_update_title);
    }

    @Override
    public void sendErrorCodeFor3rd(String errorCode) {

    }

    private boolean isValidQrErrorCode(String errorCode) {

        boolean isValid = false;

        // Codes that StringUtils reports as null are rejected before contains is called on them.
        if (StringUtils.isNull(errorCode)) {
            return isValid;
        }

        for (String code : ERROR_CODES) {
            if (errorCode.contains(code)) {
                isValid = true;
                break;
            }
        }

        return isValid;
    }

    @Override
    public boolean showFunMenuForUpKey() {
        return false;
    }

    @Override
    public String getStatusBarModeText() {
        return GlobalContext.getInstance().getContext().getString(R.string.ahyd_mode);
    }

    @Override
    public String getFunMenuModeText() {
        return GlobalContext.getInstance().getContext().getString(R.string.ahyd_title_mode);
    }

}
