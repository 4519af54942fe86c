/*
 * Parses action URIs of the form action:params, where params is a list separated by '|'. The first
 * params field is a mode code, returned only for the modechoose action. The second field is a
 * config string that getChildFlag tests and getConfig wraps in ActionConfig.
 */
package com.lanvezo.widget.utils;

import android.text.TextUtils;

import com.lanvezo.ott.ui.model.ActionConfig;
import com.lanvezo.ott.utils.LogUtils;

import java.util.regex.Pattern;

public class ModeActionUtils {

    public static String getModeCode(String actionUri, String parmsUri) {
        String modeCode = null;

        if (!TextUtils.isEmpty(actionUri) && actionUri.contains("bestv.ott.action.modechoose")) {
            if (!TextUtils.isEmpty(parmsUri)) {
                // "|" splits into a zero-length array because trailing empty strings are dropped,
                // hence the length check.
                String[] modeCodes = parmsUri.split("\\|");
                if (modeCodes.length > 0) {
                    modeCode = modeCodes[0];
                }
            }
        }
        return modeCode;
    }

    public static String getModeCode(String actionUri) {
        // actionUri must be non-null. Only the first two ':' fields are used: for
        // modechoose:M1|001 the code is M1.
        String[] strings = actionUri.split("\\:");
        String action = null;
        String params = null;
        if (strings.length >= 2) {
            action = strings[0];
            params = strings[1];
        }

        String modeCode = null;
        if (!TextUtils.isEmpty(action) && action.contains("bestv.ott.action.modechoose")) {
            if (!TextUtils.isEmpty(params)) {
                String[] modeCodes = params.split("\\|");
                if (modeCodes.length > 0) {
                    modeCode = modeCodes[0];
                }
            }
        }
        return modeCode;
    }

    public static String getActionFromUri(String actionUri) {
        String[] strings = actionUri.split("\\:");
        String action = null;
        // A URI without ':' yields the whole string, while ":" alone splits into zero fields and
        // gives null.
        if (strings.length >= 1) {
            action = strings[0];
        }

        return action;
    }

    public static String getParamsFromUri(String actionUri) {
        String[] strings = actionUri.split("\\:");
        String params = null;
        // "a" and "a:" both split into one field, so params is null for both.
        if (strings.length >= 2) {
            params = strings[1];
        }

        return params;

    }

    public static boolean getChildFlag(String action, String parmsUri) {
        boolean isChildFlag = false;

        if (!TextUtils.isEmpty(parmsUri)) {
            String[] parms = parmsUri.split("\\|");
            if (parms.length > 1) {
                String childFlag = parms[1];
                // The second field must start with two digits and then 1: 001x gives true and 010
                // gives false; fewer than two fields also give false.
                if (!TextUtils.isEmpty(childFlag) && Pattern.matches("^\\d\\d1.*$", childFlag)) {
                    isChildFlag = true;
                } else {
                    isChildFlag = false;
                }
            }
        }

        LogUtils.debug("ModeActionUtils", "getChildFlag isChildFlag = "+ isChildFlag);

        return isChildFlag;
    }

    public static ActionConfig getConfig(String parmsUri) {
        String config = "";

        if (!TextUtils.isEmpty(parmsUri)) {
            String[] parms = parmsUri.split("\\|");
            if (parms.length > 1) {
                // A missing second field gives an empty config.
                config = parms[1];
            }
        }
        return new ActionConfig(config);
    }
}
