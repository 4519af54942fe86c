/*
 * Holds the rule list and its MD5 from one marketing-rule payload. getMatchedMarketRule scans the
 * list in order and returns the first rule of the requested type that passes the check for that
 * type. isSameAs tells whether another result carries the same MD5 and a non-null rule list.
 */
package com.lanvezo.ott.data.entity.marketing;

import android.text.TextUtils;

import com.lanvezo.ott.utils.LogUtils;

import java.io.Serializable;
import java.util.List;

/**
 * Market rule bean
 */
public class MarketRuleResult implements Serializable {
    private String MD5;
    private List<MarketRule> Rules;

    public List<MarketRule> getRules() {
        return Rules;
    }

    public void setRules(List<MarketRule> data) {
        this.Rules = data;
    }

    public String getMD5() {
        return MD5;
    }

    public void setMD5(String MD5) {
        this.MD5 = MD5;
    }

    @Override
    public String toString() {
        String marketRuleStr = "";
        if (Rules != null) {
            for (MarketRule item : Rules) {
                marketRuleStr += ("{" + item + "},");
            }
        }
        return "MD5:" + MD5
                + ",\nRules:" + "[" + marketRuleStr + "]";
    }

    /**
     * Has three type groups. Launcher, competition and sport-board types match on type alone.
     * Poster, topic, page-flow and switch-mode types also need matchCategoryCode. Movie pause and
     * exit need matchParams on both codes. Any other type, such as RECOMMEND_CLICK, never matches.
     * Example: type 3 with rules [type 3, cat "A", items ["x"]] then [type 3, cat "A", items
     * ["*"]], called with ("A", "y"): the first rule fails matchParams and the loop continues; the
     * second rule is returned.
     */
    public MarketRule getMatchedMarketRule(int type, String categoryCode, String itemCode) {
        LogUtils.error("Market", "Market>>> getMatchedMarketRule, type: " + type + ", categoryCode: " + categoryCode);
        MarketRule tResult = null;
        List<MarketRule> marketRules = getRules();
        // An empty or null list goes straight to the null return.
        if (marketRules == null || marketRules.size() == 0) {
            tResult = null;
        } else {
            for (MarketRule marketRule : marketRules) {
                if (marketRule != null) {
                    if (marketRule.getType() == type) {
                        if (type == MarketRule.LAUNCHER_ACTIVITY_ENTER
                                || type == MarketRule.LAUNCHER_ACTIVITY_EXIT
                                || type == MarketRule.COMPETITION_TEMPLATE_ENTER
                                || type == MarketRule.COMPETITION_TEMPLATE_EXIT
                                || type == MarketRule.SPORT_BOARD_ENTER
                                || type == MarketRule.SPORT_BOARD_EXIT) {
                            // The first rule of this type in list order wins, with no check of
                            // categoryCode or itemCode.
                            return marketRule;
                        } else if (type == MarketRule.POSTER_ACTIVITY_EXIT
                                || type == MarketRule.POSTER_ACTIVITY_ENTER
                                || type == MarketRule.TOPIC_ACTIVITY_ENTER
                                || type == MarketRule.TOPIC_ACTIVITY_EXIT
                                || type == MarketRule.PAGE_FLOW_ENTER
                                || type == MarketRule.PAGE_FLOW_EXIT
                                || type == MarketRule.SWITCH_MODE_ENTER) {
                            if (!marketRule.matchCategoryCode(categoryCode)) {
                                continue;
                            }
                        } else if (type == MarketRule.MOVIE_ACTIVITY_PAUSE
                                || type == MarketRule.MOVIE_ACTIVITY_EXIT) {
                            if (!marketRule.matchParams(categoryCode, itemCode)) {
                                continue;
                            }
                        } else {
                            // other types never match a rule
                            continue;
                        }
                        return marketRule;
                    }
                }
            }
        }
        // Reached only when no rule matched, so this logs and returns null.
        LogUtils.error("Market", "Market>>> getMatchedMarketRule, tResult = " + tResult);
        return tResult;
    }

    /**
     * Compares only the MD5 (two nulls count as equal) and checks that the argument's rules are
     * non-null. Neither this object's rules nor the rule contents are examined. A null argument
     * gives false.
     */
    public boolean isSameAs(MarketRuleResult marketRuleResult) {
        boolean ret = false;

        if (marketRuleResult == null) {
            ret = false;
        } else {
            if (!TextUtils.equals(getMD5(), marketRuleResult.getMD5())) {
                ret = false;
            } else if (marketRuleResult.getRules() == null) {
                ret = false;
            } else {
                ret = true;
            }
        }
        return ret;
    }
}
