/*
 * Holds the launcher layout: logo image, visibility and alignment, background image and policy,
 * the tab list and extra product logos. The copy constructor deep-copies both lists, building a
 * new TabBean and LogoImageBean for each element, so edits to a copy stay out of the source.
 */
package com.lanvezo.ott.data.entity.launcher;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 布局结构体
 */

public class LayoutInfo implements Serializable {

    /**
     * 配置服务器返回的布局信息
     */
    private String logoImage;
    private int logoVisible;

    /**
     * 产品显示位置，具体值如下表示：TL-topleft; TR-topright; BL-bottomleft; BR-bottomright;
     */
    private String logoAlign;
    private String bgImage;
    private int bgImagePolicy;
    private List<TabBean> tabs;

    /**
     * 产品logo列表
     */
    private List<LogoImageBean> extraLogos;

    /**
     * A null source returns early and leaves tabs and extraLogos null; a non-null source with
     * missing lists gets empty lists, so only the null-source case yields null lists.
     */
    public LayoutInfo(LayoutInfo info) {
        if (info == null) {
            return;
        }
        this.logoImage = info.getLogoImage();
        this.logoVisible = info.getLogoVisible();
        this.logoAlign = info.getLogoAlign();
        this.bgImage = info.getBgImage();
        this.bgImagePolicy = info.getBgImagePolicy();
        List<TabBean> list = info.getTabs();
        if (list != null) {
            this.tabs = new ArrayList<>(list.size());
            for (TabBean tabBean : list) {
                // Each tab is copied through TabBean's copy constructor rather than shared.
                this.tabs.add(new TabBean(tabBean));
            }
        } else {
            this.tabs = new ArrayList<>();
        }
        List<LogoImageBean> logos = info.getExtraLogos();
        if (logos == null) {
            this.extraLogos = new ArrayList<>();
        } else {
            this.extraLogos = new ArrayList<>(logos.size());
            for (LogoImageBean logoImageBean : logos) {
                // A null logo element becomes a LogoImageBean with all fields null rather than a
                // null entry.
                this.extraLogos.add(new LogoImageBean(logoImageBean));
            }
        }

    }

    public String getLogoImage() {
        return logoImage;
    }

    public void setLogoImage(String logoImage) {
        this.logoImage = logoImage;
    }

    public int getLogoVisible() {
        return logoVisible;
    }

    public void setLogoVisible(int logoVisible) {
        this.logoVisible = logoVisible;
    }

    public String getLogoAlign() {
        return logoAlign;
    }

    public void setLogoAlign(String logoAlign) {
        this.logoAlign = logoAlign;
    }

    /**
     * Returns the live list, so changes made by the caller change this layout.
     */
    public List<TabBean> getTabs() {
        return tabs;
    }

    public void setTabs(List<TabBean> tabs) {
        this.tabs = tabs;
    }

    public String getBgImage() {
        return bgImage;
    }

    public int getBgImagePolicy() {
        return bgImagePolicy;
    }

    /**
     * Also the live list; unlike tabs, it has no setter.
     */
    public List<LogoImageBean> getExtraLogos() {
        return extraLogos;
    }

    @Override
    public String toString() {
        return "LayoutInfo{" +
                "logoImage='" + logoImage + '\'' +
                ", logoVisible=" + logoVisible +
                ", logoAlign='" + logoAlign + '\'' +
                ", bgImage='" + bgImage + '\'' +
                ", bgImagePolicy=" + bgImagePolicy +
                ", tabs=" + tabs +
                ", extraLogos=" + extraLogos +
                '}';
    }
}
