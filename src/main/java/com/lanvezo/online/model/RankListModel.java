/*
 * Turns a ranking-list Position from the backend into a list of RankListPosterBean view beans.
 * setRankPosition stores a non-null position and parses it straight away. praseRankListData
 * refills the poster list with one bean per PositionItem, copying its image, description, title
 * and uri, and adds a corner badge when the item's mark position is a valid integer.
 */
package com.lanvezo.online.model;

import com.lanvezo.ott.data.entity.onlinevideo.Position;
import com.lanvezo.ott.data.entity.onlinevideo.PositionItem;
import com.lanvezo.ott.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

public class RankListModel{
    private String TAG="RankListModel";
    private Position rankPosition;
    /**
     * The same list object is kept across parses, which clear and refill it, so a reference taken
     * earlier through getRankListPosters sees the new posters; only setRankListPosters swaps the
     * object.
     */
    private List<RankListPosterBean> rankListPosters =new ArrayList<RankListPosterBean>();
    public List<RankListPosterBean> getRankListPosters() {
        return rankListPosters;
    }

    public void setRankListPosters(List<RankListPosterBean> rankListPosters) {
        this.rankListPosters = rankListPosters;
    }

    /**
     * 功	能：解析后台返回的榜单数据
     * @param rankPos   后台返回的原始数据
     */
    public void praseRankListData(Position rankPos) {
        if(rankPos != null ) {
            List<PositionItem> positionItems = rankPos.getPositionItems();
            // Returning here, before clear, leaves the previous posters in place when the new
            // position has no items.
            if(positionItems == null || positionItems.size() == 0)
                return;
            rankListPosters.clear();
            for(PositionItem positionItem:positionItems) {
                RankListPosterBean posterBean=new RankListPosterBean();//每一个海报的数据
                posterBean.setPosterImagePath(positionItem.getBigImageUrl());
                posterBean.setRankChampionTitle(positionItem.getDesc());
                posterBean.setRankTypeTitle(positionItem.getTitle());
                posterBean.setUri(positionItem.getUri());
                try {
                    // A mark position such as "2" gives superscriptPos 2; a null or non-numeric
                    // value throws, skips both badge setters, and the bean is still added with
                    // position 0 and no badge image.
                    int superscriptPos = Integer.parseInt(positionItem.getMarkPosition());
                    posterBean.setSuperscriptPos(superscriptPos);
                    posterBean.setSuperscriptPicPath(positionItem.getMarkImageUrl());
                } catch (Exception e) {
                    LogUtils.error(TAG, "Integer.parseInt(positionItem.getMarkPosition()) execption");
                }
                LogUtils.error(TAG, posterBean.toString());
                rankListPosters.add(posterBean);
            }
        }
    }

    public Position getRankPosition() {
        return rankPosition;
    }

    public void setRankPosition(Position rankPosition) {
        // A null argument is ignored, so the stored position and the parsed posters both stay as
        // they were.
        if(null != rankPosition){
            this.rankPosition = rankPosition;
            praseRankListData(this.rankPosition);
        }
    }
}
