/*
 * Static helpers that classify media URLs by scheme and suffix, fetch M3U playlists and flatten
 * them into playable entries, and probe the device and external storage. expandM3U relies on
 * isM3UUrl to pick the entries it fetches and on fetchPlaylist to download them. parseURLType
 * folds the three URL checks into one MediaPlayerV3Constant code.
 */
package com.lanvezo.ott.mediaplayer.v3;

import android.os.Environment;
import android.text.TextUtils;

import com.lanvezo.ott.mediaplayer.m3u.M3UElement;
import com.lanvezo.ott.mediaplayer.m3u.M3UFetcher;
import com.lanvezo.ott.mediaplayer.utils;

import java.util.ArrayList;
import java.util.List;

public class MediaPlayerUtils {

    private static final String TAG = MediaPlayerUtils.class.getSimpleName();

    /**
     * Returns null for an empty url or when the content is not an M3U list; the finally block
     * releases the fetcher even when fetchlist throws.
     */
    public static List<M3UElement> fetchPlaylist(String url) {
        M3UFetcher fetcher = null;
        if (!TextUtils.isEmpty(url)) {
            try {
                fetcher = new M3UFetcher(url);
                if (fetcher != null && fetcher.isM3UList()) {
                    return fetcher.fetchlist();
                }
            } finally {
                fetcher.release();
            }
        }

        return null;
    }

    /**
     * Null or empty input comes back as the same reference; any other input yields a new list.
     */
    public static List<M3UElement> expandM3U(List<M3UElement> modifyList) {
        if (modifyList == null || modifyList.size() <= 0) {
            return modifyList;
        }

        List<M3UElement> dstList = new ArrayList<>();

        for (M3UElement e1 : modifyList) {
            if (e1 != null && !TextUtils.isEmpty(e1.url)) {
                if (isM3UUrl(e1.url)) {
                    List<M3UElement> list = fetchPlaylist(e1.url);
                    if (list != null && list.size() > 0) {
                        for (M3UElement e2 : list) {
                            if (e2 != null && !TextUtils.isEmpty(e2.url)) {
                                utils.LOGD(TAG, "[expandM3U] new playlist element, url=" + e2.url);
                                dstList.add(e2);
                            } else {
                                utils.LOGW(TAG, "[expandM3U] found invalid element");
                            }
                        }
                    } else {
                        utils.LOGW(TAG, "[expandM3U] fetch m3u playlist error");
                    }
                } else {
                    dstList.add(e1);
                    utils.LOGD(TAG, "[expandM3U] new playlist element, url=" + e1.url);
                }
            } else {
                utils.LOGW(TAG, "[expandM3U] found invalid element");
            }
        }

        return dstList;
    }

    public static int parseURLType(String url) {
        int type = -1;
        if (url != null) {
            if (isBsdUrl(url)) {
                type = MediaPlayerV3Constant.VIDEO_BSD_URL;
            } else if (isM3UUrl(url)) {
                type = MediaPlayerV3Constant.VIDEO_M3U_URL;
            } else if (isM3U8Url(url)) {
                type = MediaPlayerV3Constant.VIDEO_M3U8_URL;
            }
        }

        return type;
    }

    public static boolean isBsdUrl(String url) {
        boolean isBSD = false;

        if (url != null && url.indexOf("bsd://") == 0) {
            isBSD = true;
        }

        return isBSD;
    }

    public static boolean isM3UUrl(String url) {
        boolean isM3U = false;

        if (url != null) {
            boolean found = (url.endsWith(".m3u") || url.indexOf("flag=.m3u") != -1);
            if (found) {
                // a "flag=.m3u8" marker only rules out urls that don't end in ".m3u"
                if (found && !url.endsWith(".m3u") && (url.indexOf("flag=.m3u8") != -1)) {
                    found = false;
                }
                if (found && (url.startsWith("http://") || url.startsWith("https://"))) {
                    isM3U = true;
                }
            }
        }

        return isM3U;
    }

    public static boolean isM3U8Url(String url) {
        boolean isM3U8 = false;

        if (url != null) {
            boolean found = (url.indexOf(".m3u8") != -1);
            if (found) {
                if (found && (url.startsWith("http://") || url.startsWith("https://"))) {
                    isM3U8 = true;
                }
            }
        }

        return isM3U8;
    }

    public static boolean isBesTVBox() {
        String brand = android.os.Build.BRAND;
        String model = android.os.Build.BOARD;
        if ("BESTV".equalsIgnoreCase(brand) && "AMLOGIC-8726M3".equalsIgnoreCase(model)) {
            return true;
        }

        return false;
    }

    public static boolean existSDCard() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }
}
