/*
 * View bean for one poster in a ranking list. It holds the poster image path, the ranking type
 * title, a second caption, a corner badge image path with its position, and the uri opened when
 * the poster is clicked; RankListModel fills it from each backend item.
 */
package com.lanvezo.online.model;

import com.lanvezo.ott.ui.model.BaseViewBean;

public class RankListPosterBean extends BaseViewBean {

    //最新上映海报的底图路径
    private String posterImagePath=null;
    //榜单的类型
    private String rankTypeTitle=null;
    //最新上映占位文字
    private String rankChampionTitle=null;
    //保存最新上映角标产品推荐的图片路径
    private String superscriptPicPath=null;
    //保存最新上映角标产品推荐的图片位置
    private int superscriptPos=0;

    // 点击海报跳转的影片uri
    private String uri = null;

    public RankListPosterBean() {
        super();
        // Every bean of this class sets the inherited viewType to 10, so code reading viewType can
        // tell these beans apart from other BaseViewBean kinds.
        viewType = 10;
    }

    public String getPosterImagePath() {
        return posterImagePath;
    }

    public void setPosterImagePath(String posterImagePath) {
        this.posterImagePath = posterImagePath;
    }

    public String getSuperscriptPicPath() {
        return superscriptPicPath;
    }

    public void setSuperscriptPicPath(String superscriptPicPath) {
        this.superscriptPicPath = superscriptPicPath;
    }

    public int getSuperscriptPos() {
        return superscriptPos;
    }

    public void setSuperscriptPos(int superscriptPos) {
        this.superscriptPos = superscriptPos;
    }

    public String getRankTypeTitle() {
        return rankTypeTitle;
    }

    public void setRankTypeTitle(String rankTypeTitle) {
        this.rankTypeTitle = rankTypeTitle;
    }

    public String getRankChampionTitle() {
        return rankChampionTitle;
    }

    public void setRankChampionTitle(String rankChampionTitle) {
        this.rankChampionTitle = rankChampionTitle;
    }

    public String getUri() {
        return uri;
    }

    public void setUri(String uri) {
        this.uri = uri;
    }
    @Override
    public String toString() {
        // Only the image path, the two titles and the uri appear; the badge fields are left out,
        // and no separator comes between a value and the next name, as in
        // "posterImagePath=a.jpgrankTypeTitle=...".
        return "RankListPosterBean[posterImagePath="+this.posterImagePath+"rankTypeTitle="+
               this.rankTypeTitle+"rankChampionTitle="+this.rankChampionTitle+"uri="+
               this.uri+"]";
    }

}
