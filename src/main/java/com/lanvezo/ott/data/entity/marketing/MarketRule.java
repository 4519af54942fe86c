/*
 * Describes one marketing rule. It holds what to show (id, url, size, developer), when it applies
 * (type, time window, frequency) and how (position, animation). Its typeParams narrow the rule to
 * categories and item codes. MarketRuleResult.getMatchedMarketRule calls matchCategoryCode or
 * matchParams depending on the rule type. matchParams in turn uses isItemCodeInRule, where an
 * empty item list or the "*" wildcard sets which item codes pass. equals compares every field,
 * using TextUtils.equals for strings and treating two null typeParams lists as equal.
 */
package com.lanvezo.ott.data.entity.marketing;

import android.text.TextUtils;

import com.lanvezo.ott.utils.LogUtils;

import java.io.Serializable;
import java.util.List;

/**
 * Market rule item
 */
public class MarketRule implements Serializable {
    // 主页启动时动画无
    public static final int NO_ANI = 0;
    // 淡入淡出动画
    public static final int FADE_IN_OUT = 1;
    // 从左下角进来
    public static final int LEFT_DOWN = 2;
    // 从右上角进来
    public static final int RIGHT_UP = 3;
    // 从右下角进来
    public static final int RIGHT_DOWN = 4;
    // 从左边中间(退出)
    public static final int LEFT_EDGE = 5;
    // 从右边中间(退出)
    public static final int RIGHT_EDGE = 6;
    // 从上面中间(退出)
    public static final int UP_EDGE = 7;
    // 从下面中间(退出)
    public static final int DOWN_EDGE = 8;
    // 从左上角进来
    public static final int LEFT_UP = 1;
    // 从中间(进入)
    public static final int CENTER = 9;
    //选秀详情页
    public static final int PAGE_FLOW_ENTER = 10;
    /**
     * Values repeat across these constants: CENTER and TOPIC_ACTIVITY_EXIT are both 9, and
     * LEFT_UP, FADE_IN_OUT and LAUNCHER_ACTIVITY_ENTER are all 1. A number therefore has meaning
     * only against the field it is read from. getMatchedMarketRule compares a rule's type with the
     * activity, page-flow, switch-mode, competition and sport-board constants.
     */
    public static final int PAGE_FLOW_EXIT= 11;
    //切换模式
    public static final int SWITCH_MODE_ENTER = 12;
    // 主页推荐进入
    public static final int RECOMMEND_CLICK = 6;
    // 主页启动时
    public static final int LAUNCHER_ACTIVITY_ENTER = 1;
    // 主页退出时
    public static final int LAUNCHER_ACTIVITY_EXIT = 2;
    // 播放器暂停时
    public static final int MOVIE_ACTIVITY_PAUSE = 3;
    // 播放器退出时
    public static final int MOVIE_ACTIVITY_EXIT = 4;
    //从中间边中间(退出)
    public static final int EDGE_CENTER = 2;
    // 大海报页面进入
    public static final int POSTER_ACTIVITY_ENTER = 7;
    // 大海报页面退出
    public static final int POSTER_ACTIVITY_EXIT = 5;
    // 专题页进入
    public static final int TOPIC_ACTIVITY_ENTER = 8;
    // 专题页退出
    public static final int TOPIC_ACTIVITY_EXIT = 9;
    //赛程模板入场动画
    public static final int COMPETITION_TEMPLATE_ENTER = 13;
    //赛程模板退场动画
    public static final int COMPETITION_TEMPLATE_EXIT = 14;
    //赛事看板入场动画
    public static final int SPORT_BOARD_ENTER = 15;
    //赛事看板退场动画
    public static final int SPORT_BOARD_EXIT= 16;


    private String id;
    private int contentId;
    private String name;
    private String url;
    private int marketType;
    private String developer;
    private int width;
    private int height;
    /**
     * Compared with the rule-type constants in MarketRuleResult.getMatchedMarketRule to pick a
     * rule.
     */
    private int type;
    /**
     * When null, both matchParams and matchCategoryCode return false for any input.
     */
    private List<MarketTypeParam> typeParams;
    private int position;
    private int animation;
    private int frequency;

    /**
     * hashCode keeps only the low 32 bits of this value, while equals compares the full long.
     */
    private long timeStart;

    private long timeEnd;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getContentId() {
        return contentId;
    }

    public void setContentId(int contentId) {
        this.contentId = contentId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getMarketType() {
        return marketType;
    }

    public void setMarketType(int marketType) {
        this.marketType = marketType;
    }

    public String getDeveloper() {
        return developer;
    }

    public void setDeveloper(String developer) {
        this.developer = developer;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public List<MarketTypeParam> getTypeParams() {
        return typeParams;
    }

    public void setTypeParams(List<MarketTypeParam> typeParams) {
        this.typeParams = typeParams;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public int getAnimation() {
        return animation;
    }

    public void setAnimation(int animation) {
        this.animation = animation;
    }

    public int getFrequency() {
        return frequency;
    }

    public void setFrequency(int frequency) {
        this.frequency = frequency;
    }

    public long getTimeStart() {
        return timeStart;
    }

    public void setTimeStart(long timeStart) {
        this.timeStart = timeStart;
    }

    public long getTimeEnd() {
        return timeEnd;
    }

    public void setTimeEnd(long timeEnd) {
        this.timeEnd = timeEnd;
    }

    //是否包含某个栏目和集合
    public boolean matchParams(String categoryCode, String itemCode) {
        // The first non-null param whose category equals categoryCode and whose item list accepts
        // itemCode gives true; null params are skipped. TextUtils.equals lets a null categoryCode
        // match a param with a null category. Example: params [{cat "A", items ["x"]}, {cat "A",
        // items ["*"]}] with ("A", "y") fails the first entry and passes the second, giving true;
        // ("B", "y") gives false.
        if (typeParams != null) {
            for (MarketTypeParam marketTypeParam : typeParams) {
                if (marketTypeParam != null) {
                    if (TextUtils.equals(marketTypeParam.getCategoryCode(), categoryCode)
                            && isItemCodeInRule(marketTypeParam.getItemCodes(), itemCode)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * True when some param has exactly this category code. An empty or null categoryCode gives
     * false. Like matchParams, a null typeParams gives false.
     */
    public boolean matchCategoryCode(String categoryCode) {
        // The isEmpty guard is what makes null or "" return false; without it, TextUtils.equals
        // would let a null categoryCode match a param whose category is null, as matchParams does.
        if (!TextUtils.isEmpty(categoryCode) && typeParams != null) {
            for (MarketTypeParam typeParam : typeParams) {
                if (typeParam != null) {
                    if (TextUtils.equals(typeParam.getCategoryCode(), categoryCode)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    //栏目下是否有某个item集
    private boolean isItemCodeInRule(List<String> ruleItemCodes, String itemCodeToCheck) {
        // Decides whether one param's item list admits itemCodeToCheck; only matchParams calls it.
        boolean ret = false;
        // With no item list, only an empty or null item code passes. Example: [] with "" gives
        // true, [] with "x" gives false.
        if (ruleItemCodes == null || ruleItemCodes.size() == 0) {
            ret = TextUtils.isEmpty(itemCodeToCheck);
        } else {
            for (String ruleItemCode : ruleItemCodes) {
                // "*" admits any item code, even null; otherwise the match must be exact. ["a",
                // "*"] with "z" gives true.
                if (TextUtils.equals(ruleItemCode, itemCodeToCheck) || TextUtils.equals(ruleItemCode, "*")) {
                    ret = true;
                    break;
                }
            }
        }
        // Logs every check, including the list, the item code and the result.
        LogUtils.debug("Market", "Market>>> isItemCodeInRule " + ruleItemCodes + " | " + itemCodeToCheck + " " + ret);
        return ret;
    }

    @Override
    public String toString() {
        // Builds the param text by concatenating in a loop, leaving a trailing comma after the
        // last entry.
        String typeParamStr = "";
        if (typeParams != null) {
            for (MarketTypeParam item : typeParams) {
                typeParamStr += ("{" + item + "},");
            }
        }
        return "{"
                + "id:" + id
                + ",contentId:" + contentId
                + ",name:" + name
                + ", url:" + url
                + ", marketType:" + marketType
                + ", developer:" + developer
                + ", width:" + width
                + ", height:" + height
                + ", type:" + type
                + ", typeParamStr:" + typeParamStr
                + ", position:'" + position
                + ", animation:'" + animation
                + ", frequency:" + frequency
                + ", timeStart:'" + timeStart
                + ", timeEnd:" + timeEnd
                + "}";
    }

    @Override
    public int hashCode() {
        // Combines the fields with the usual 17 and 31 multipliers in the same order as equals.
        // The long times are cast to int, so two times that differ only above bit 31 hash alike.
        int hash = 17;
        hash = 31 * hash + id.hashCode();
        hash = 31 * hash + contentId;
        hash = 31 * hash + name.hashCode();
        hash = 31 * hash + url.hashCode();
        hash = 31 * hash + marketType;
        hash = 31 * hash + developer.hashCode();
        hash = 31 * hash + width;
        hash = 31 * hash + height;
        hash = 31 * hash + type;
        hash = 31 * hash + typeParams.hashCode();
        hash = 31 * hash + position;
        hash = 31 * hash + animation;
        hash = 31 * hash + frequency;
        hash = 31 * hash + (int) timeStart;
        hash = 31 * hash + (int) timeEnd;
        return hash;
    }

    @Override
    public boolean equals(Object o) {
        // Starts true so that comparing with itself skips all field checks. A non-MarketRule
        // argument, null included, gives false.
        boolean ret = true;
        if (o != this) {
            if (!(o instanceof MarketRule)) {
                ret = false;
            } else {
                MarketRule that = (MarketRule) o;
                // Any single differing field makes the rules unequal. For typeParams, two nulls
                // count as equal and one null as unequal; otherwise List.equals compares the
                // entries in order using MarketTypeParam.equals.
                if (!TextUtils.equals(that.getId(), getId())
                        || that.getContentId() != getContentId()
                        || !TextUtils.equals(that.getName(), getName())
                        || !TextUtils.equals(that.getUrl(), getUrl())
                        || that.getMarketType() != getMarketType()
                        || !TextUtils.equals(that.getDeveloper(), getDeveloper())
                        || that.getWidth() != getWidth()
                        || that.getHeight() != getHeight()
                        || that.getType() != getType()
                        || ((!(that.getTypeParams() == null && getTypeParams() == null))
                        && (that.getTypeParams() == null || getTypeParams() == null || !that.getTypeParams().equals(getTypeParams())))
                        || that.getPosition() != getPosition()
                        || that.getAnimation() != getAnimation()
                        || that.getFrequency() != getFrequency()
                        || that.getTimeStart() != getTimeStart()
                        || that.getTimeEnd() != getTimeEnd()) {
                    ret = false;
                }
            }
        }
        return ret;
    }

}
