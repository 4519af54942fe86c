/*
 * Keeps a process-wide map from four category keys to sets of IDs, refreshed from a WhiteConfig
 * and queried by membership checks. configWhiteList loads each category through initList. isInList
 * and isDramaInList need an exact match. isGroupInList instead accepts any stored entry that
 * appears inside the given group ID.
 */
package com.bridenia.ad.sdk.internal.utils;

import com.bridenia.sspcm.model.SdkData;
import com.bridenia.sspcm.model.WhiteConfig;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class WhiteListUtils {
    public static final String KEY_DRAMAS = "dramas";
    public static final String KEY_GROUPS = "groups";
    public static final String KEY_CHANNELS = "channels";
    public static final String KEY_USERS = "users";

    /**
     * 本地缓存的白名单，key-dramas,groups,channels,users
     */
    private static volatile Map<String, Set<String>> whiteList = new HashMap<>();

    /**
     * 更新白名单
     *
     * @param white 新的白名单，为null时不更新
     */
    public static synchronized void initList(String key, Set<String> white) {
        // A null set leaves the previous entry for this key in place; a non-null set replaces the
        // whole entry rather than merging into it.
        if (white != null)
            whiteList.put(key, white);
    }

    public static synchronized void configWhiteList(SdkData config) {
        // config and its getConfig() result must be non-null; when there is no white config,
        // nothing changes but the success message is still logged.
        if (config.getConfig().getWhiteConfig() != null) {
            WhiteConfig wconfig = config.getConfig().getWhiteConfig();
            initList(KEY_DRAMAS, wconfig.getDramas());
            initList(KEY_GROUPS, wconfig.getGroups());
            initList(KEY_CHANNELS, wconfig.getChannels());
            initList(KEY_USERS, wconfig.getUsers());
        }
        LogUtil.i("PYSDK", "更新剧目白名单成功");
    }

    /**
     * 获取内容列表
     */
    private static Set<String> getWhiteList(String key) {
        // null for a key that has never been loaded.
        return whiteList.get(key);
    }


    /**
     * 判断当前剧目ID是否在白名单中
     */
    public static boolean isDramaInList(String dramaID) {
        return isInList(KEY_DRAMAS, dramaID);
    }

    /**
     * 判断当前分组ID是否在白名单中
     */
    public static boolean isGroupInList(String groupID) {

        boolean result = false;

        // 对 groupID 为空的情况，默认返回 false
        if (StringUtils.isEmpty(groupID))
            return result;

        Set<String> list = getWhiteList(KEY_GROUPS);
        if (list == null || list.size() <= 0) {
            return result;
        }

        for (String itr : list) {
            // Substring match: groupID "abc123" matches the entry "abc".
            if (groupID.contains(itr)) {
                result = true;
                break;
            }
        }

        return result;
    }

    /**
     * 判断当前对象是否在白名单中
     */
    public static boolean isInList(String key, String str) {
        // Exact, case-sensitive match; an unloaded key or a null str gives false.
        Set<String> list = getWhiteList(key);
        boolean result = false;
        if (list != null && str != null) {
            result = list.contains(str);
        }
        return result;
    }


}
