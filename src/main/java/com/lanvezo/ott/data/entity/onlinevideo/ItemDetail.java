/*
 * Holds the detail-page data for one content item: names, episode counts, credits, images, rating,
 * display flags, and nested star, spotlight, episode-mark and clip lists. Fields are read through
 * getters, and only type and name have setters. Several getters derive their values. Tags and
 * actors are split out of delimited strings, and the rating level is read from the nested Rating.
 * Four style checks read numbered slots of the pipe-separated custom string through
 * getCustomOrDefault, which falls back to 1 when a slot is absent or not a number.
 */
package com.lanvezo.ott.data.entity.onlinevideo;

import android.text.TextUtils;

import com.lanvezo.ott.utils.LogUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ItemDetail implements Serializable {
    /**
     * Each constant is 1, the same value that the style checks below compare a custom slot
     * against.
     */
    public static final class ItemDetailConstants {
        // 集数倒叙排列时，custom对应位置的值
        public static final int VIDEO_CLIP_ASC_STYLE = 1;
        // 集数紧凑排列时，custom对应位置的值
        public static final int VIDEO_CLIP_NUM_STYLE = 1;
        // 集数更新时，custom对应位置的值
        public static final int UPDATE_NUM_STYLE = 1;
        // 导演演员靠左显示时，custom对应位置的值
        public static final int DIRECTOR_ACTOR_STYLE = 1;
    }

    /**
     * 内容code
     */
    private String code;
    /**
     * iptv内容code
     */
    private String iptvCode;
    /**
     * 名称
     */
    private String name;
    /**
     * 副标题
     */
    private String subtitle;
    /**
     * 内容描述
     */
    private String desc;
    /**
     * 内容播放类型
     * 0：单片
     */
    private int type;
    /**
     * 内容类型
     */
    private String contentType;

    /**
     * 总集数
     */
    private int episodeNum;
    /**
     * 更新至多少集
     */
    private int updateEpisodeNum;
    /**
     * 更新文字替换
     */
    private String updateEpisodeTitle;
    /**
     * 可播放时长
     */
    private int length;
    /**
     * 导演
     */
    private String director;
    /**
     * 演员，“,”或空白分隔
     */
    private String actor;
    /**
     * 发行年份
     */
    private String issueYear;
    /**
     * 内容地区（内地、美国....）
     */
    private String region;
    /**
     * 语言（国语"、"英语"、"日语"）
     */
    private String language;
    /**
     * 节目类型，标签，“;”或空白分隔
     */
    private String programType;
    /**
     * 评级
     */
    private Rating rating;
    /**
     * 缩略图（竖图，详情页用的图）
     */
    private String thumbnail;
    /**
     * 海报图（横图，详情页用的图）
     */
    private String poster;
    /**
     * 标签页八大类内容角角标显示位置(一、二、三、四--1、2、3、4)
     */
    private int markPosition;
    /**
     * 标签页八大类内容角标图
     */
    private String markImageUrl;

    /**
     * 特殊格式，各样式值以“|”分隔
     */
    private String custom;
    /**
     * 明星列表
     */
    private List<Star> stars;
    /**
     * 精彩看点（剧照）
     */
    private List<Spotlight> spotlights;
    /**
     * 剧集角标列表
     */
    private List<EpisodeMark> episodeMarks;
    /**
     * 内容原始ID
     */
    private String originalID;
    /**
     * 视频片段信息
     */
    private List<VideoClip> videoClips;

    public String getCode() {
        return code;
    }

    public String getIptvCode() {
        return iptvCode;
    }

    public String getName() {
        return name;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public String getDesc() {
        return desc;
    }

    public int getType() {
        return type;
    }

    public String getContentType() {
        return contentType;
    }

    public int getEpisodeNum() {
        return episodeNum;
    }

    public int getUpdateEpisodeNum() {
        return updateEpisodeNum;
    }

    public String getUpdateEpisodeTitle() {
        return updateEpisodeTitle;
    }

    public int getLength() {
        return length;
    }

    public String getDirector() {
        return director;
    }

    public String getActor() {
        return actor;
    }

    public String getIssueYear() {
        return issueYear;
    }

    public String getRegion() {
        return region;
    }

    public String getLanguage() {
        return language;
    }

    public String getProgramType() {
        return programType;
    }

    public Rating getRating() {
        return rating;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public String getPoster() {
        return poster;
    }

    public int getMarkPosition() {
        return markPosition;
    }

    public String getMarkImageUrl() {
        return markImageUrl;
    }

    public String getCustom() {
        return custom;
    }

    public List<Star> getStars() {
        return stars;
    }

    public List<Spotlight> getSpotlights() {
        return spotlights;
    }

    public List<EpisodeMark> getEpisodeMarks() {
        return episodeMarks;
    }

    public List<VideoClip> getVideoClip() {
        return videoClips;
    }

    /**
     * Semicolons become spaces, then the string is split on runs of whitespace, so "Drama; Comedy"
     * gives ["Drama", "Comedy"]. A null or empty programType gives a new empty ArrayList, while
     * otherwise the result is a fixed-size Arrays.asList view. A value starting with a separator
     * or space yields an empty first element.
     */
    public List<String> getTags() {
        return !TextUtils.isEmpty(programType) ? Arrays.asList(
                programType.replace(";", " ").split("\\s+")) : new ArrayList<String>();
    }

    /**
     * Works like getTags but with commas as the extra separator, so "A,B C" gives ["A", "B", "C"].
     * The same null, empty and leading-separator rules apply.
     */
    public List<String> getActors() {
        return !TextUtils.isEmpty(actor) ? Arrays.asList(
                actor.replace(",", " ").split("\\s+")) : new ArrayList<String>();
    }

    /**
     * Always returns an empty string, whatever the item holds.
     */
    public String getServiceCodes() {
        return "";
    }

    /**
     * Returns an empty string when there is no Rating. With a Rating present it passes on its
     * level, which can itself be null.
     */
    public String getRatingLevel() {
        return rating != null ? rating.getLevel() : "";
    }

    /**
     * Returns 1 for every item.
     */
    public int getItemDisplayTemplate() {
        return 1;
    }

    /**
     * Setting type to 0 makes isSingle return true.
     */
    public void setType(int type) {
        this.type = type;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getOriginalID() {
        return originalID;
    }


    /**
     * 详情页积分列表是否采用数字列表样式
     * @return custom中对应值为1时返回true，否则返回false
     */
    public boolean isNumSelectionStyle() {
        // 详情页样式，目前兼容老版本，是数字列表样式
        return getCustomOrDefault(0, 1) == 1;
    }

    /**
     * 详情页积分列表是否是最新更新到xx集的样式
     * @return custom中对应值为1时返回true，否则返回false
     */
    public boolean isNumUpdateStyle() {
        // Reads slot 1 of custom. As with the other checks, a missing or unparsable slot counts as
        // 1, so a null custom makes this true.
        return getCustomOrDefault(1, 1) == 1;
    }
    /**
     * 详情页是否支持演员导演部分是否靠左显示
     * @return custom中对应值为1时返回true，否则返回false
     */
    public boolean isDirectorActorStyle() {
        // Reads slot 2 of custom, so "1|1|0" makes this false.
        return getCustomOrDefault(2, 1) == 1;
    }

    /**
     * 集数是否使用倒序展示
     * @return custom中对应值为1时返回true，否则返回false
     */
    public boolean isAscStyle() {
        // Reads slot 3, the fourth value. A custom with only three values leaves this at the
        // default, true.
        return getCustomOrDefault(3, 1) == 1;
    }

    /**
     * 从custom字段中根据index获取指定的值，如果custom字段为null，或数组不够大或其他异常，则使用默认值
     * 默认值是为了兼容老版本
     * @param index custom中的位置
     * @param defaultVal 默认值
     * @return index 对应的值
     */
    private int getCustomOrDefault(int index, int defaultVal) {
        // Integer.parseInt throws on blank, padded or non-numeric text, such as "" or " 1". The
        // catch then logs the error and keeps the default.
        try {
            if (custom != null) {
                // The pipe is escaped because split takes a regular expression, where a bare |
                // means alternation. Trailing empty fields are dropped, so "1|0||" splits into two
                // values.
                String[] splits = custom.split("\\|");
                // Bounds check. For custom "0|1" and index 3, splits.length - 1 is 1, so the
                // default is kept. A negative index passes this test and then throws inside the
                // try, which also falls back to the default.
                if (splits != null && index <= splits.length - 1) {
                    String value = splits[index];
                    if (value != null) {
                        // The parsed value replaces the default. With custom "0|1|1|0", index 0
                        // yields 0, so isNumSelectionStyle returns false.
                        defaultVal = Integer.parseInt(value);
                    }
                }
            }
        } catch (Exception e) {
            LogUtils.error("ItemDetail", "exception in getCustomOrDefault. exception = "
                    + e.getMessage());
        }
        return defaultVal;
    }

    /**
     * Type 0 marks a single-part item, per the field's own note.
     */
    public boolean isSingle() {
        return type == 0;
    }

    /**
     * Nested lists and Rating print through their own toString. Any null field prints as "null".
     */
    @Override
    public String toString() {
        return "ItemDetail{" +
                "code='" + code + '\'' +
                ", iptvCode='" + iptvCode + '\'' +
                ", name='" + name + '\'' +
                ", subtitle='" + subtitle + '\'' +
                ", desc='" + desc + '\'' +
                ", type=" + type +
                ", contentType='" + contentType + '\'' +
                ", episodeNum=" + episodeNum +
                ", updateEpisodeNum=" + updateEpisodeNum +
                ", updateEpisodeTitle='" + updateEpisodeTitle + '\'' +
                ", length=" + length +
                ", director='" + director + '\'' +
                ", actor='" + actor + '\'' +
                ", issueYear='" + issueYear + '\'' +
                ", region='" + region + '\'' +
                ", language='" + language + '\'' +
                ", programType='" + programType + '\'' +
                ", rating=" + rating +
                ", thumbnail='" + thumbnail + '\'' +
                ", poster='" + poster + '\'' +
                ", markPosition=" + markPosition +
                ", markImageUrl='" + markImageUrl + '\'' +
                ", custom='" + custom + '\'' +
                ", stars=" + stars +
                ", spotlights=" + spotlights +
                ", episodeMarks=" + episodeMarks +
                ", originalID='" + originalID + '\'' +
                ", videoClips=" + videoClips +
                '}';
    }
}
