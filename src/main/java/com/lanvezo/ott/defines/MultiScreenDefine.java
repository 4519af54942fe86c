/*
 * Maps a configuration key name to a fixed position from 0 to 8.
 */
package com.lanvezo.ott.defines;

import android.text.TextUtils;

public class MultiScreenDefine {
    public static int getIndexWithValue(String value) {
        // Returns -1 for null, for empty, or for any name not listed. Matching is exact and
        // case-sensitive, so "CloudHisFav" gives 8 but "cloudhisfav" gives -1.
        int index = -1;
        if (!TextUtils.isEmpty(value)) {
            if ("ForceUseLocal".equals(value)) {
                index = 0;
            } else if ("SupportMultiScreen".equals(value)) {
                index = 1;
            } else if ("HisAndFavSrvAddress".equals(value)) {
                index = 2;
            } else if ("HisAndFasUdsMd5Key".equals(value)) {
                index = 3;
            } else if ("XMPPSrvAddress".equals(value)) {
                index = 4;
            } else if ("XMPPSrvName".equals(value)) {
                index = 5;
            } else if ("BestvPhoneAppAddress".equals(value)) {
                index = 6;
            } else if ("XMPPConfig".equals(value)) {
                index = 7;
            } else if ("CloudHisFav".equals(value)) {
                index = 8;
            }

        }

        return index;
    }
}
