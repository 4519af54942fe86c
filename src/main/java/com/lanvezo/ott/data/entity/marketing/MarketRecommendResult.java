/*
 * Carries one marketing recommendation: the page url to show, with its content id, name, marketing
 * type and developer. Values arrive only through the setters, and nothing here checks them.
 */
package com.lanvezo.ott.data.entity.marketing;

import java.io.Serializable;

/**
 * The marketing content recommended for one key: the page url to show, its content id, name,
 * marketing type and the developer (third system) that made it.
 */
public class MarketRecommendResult implements Serializable {
    /**
     * The content id is a long that stays 0 until set, so 0 is also what appears when no id was
     * given.
     */
    private long contentId;
    private String name;
    /**
     * The marketing type is kept as a raw int, and this class defines no meanings for its values.
     */
    private int marketType;
    private String url;
    private String developer;

    public long getContentId() {
        return contentId;
    }

    public void setContentId(long contentId) {
        this.contentId = contentId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getMarketType() {
        return marketType;
    }

    public void setMarketType(int marketType) {
        this.marketType = marketType;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getDeveloper() {
        return developer;
    }

    public void setDeveloper(String developer) {
        this.developer = developer;
    }

    @Override
    public String toString() {
        // Prints every field, with the strings in quotes.
        return "MarketRecommendResult{" +
                "contentId=" + contentId +
                ", name='" + name + '\'' +
                ", marketType=" + marketType +
                ", url='" + url + '\'' +
                ", developer='" + developer + '\'' +
                '}';
    }
}
