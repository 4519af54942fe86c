/*
 * Draws one ranking-list poster cell: a poster image, a rank-type title, a champion title and at
 * most one corner badge. onFinishInflate finds the child views, bindDataToView stores a bean, and
 * updateView copies that bean into the views, so binding must come before updating or nothing
 * changes. Focus changes are forwarded to an optional animation executor after the base class
 * handles them.
 */
package com.lanvezo.online.view;

import android.content.Context;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanvezo.online.R;
import com.lanvezo.online.model.RankListPosterBean;
import com.lanvezo.online.utils.StringUtils;
import com.lanvezo.ott.ui.model.BaseViewBean;
import com.lanvezo.ott.ui.utils.ImageUtils;
import com.lanvezo.ott.ui.view.BasePosterView;
import com.lanvezo.ott.ui.view.multitypeposterwall.listener.OnFocusedViewAnimationExecutor;

/**
 *
 * 排行榜Item
 */
public class RankListPosterView extends BasePosterView{
    //排行榜名称
    private TextView mTextRanklistTitle = null;
    //冠军title
    private TextView mTextChampionTitle = null;
    //数据bean
    private RankListPosterBean mBean = null;
    //海报
    private ImageView mView;
    //角标四个位置
    private ImageView label_lefttop = null;
    private ImageView label_righttop= null;
    private ImageView label_leftbottom= null;
    private ImageView label_rightbottom = null;


    /**
     * Optional; while it is null, focus changes get only the base class behaviour.
     */
    private OnFocusedViewAnimationExecutor focusedViewAnimationExcutor;

    public RankListPosterView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public RankListPosterView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RankListPosterView(Context context) {
        super(context);
    }

    public OnFocusedViewAnimationExecutor getFocusedViewAnimationExcutor() {
        return focusedViewAnimationExcutor;
    }

    public void setFocusedViewAnimationExcutor(
            OnFocusedViewAnimationExecutor focusedViewAnimationExcutor) {
        this.focusedViewAnimationExcutor = focusedViewAnimationExcutor;
    }

    @Override
    protected void onFocusChanged(boolean gainFocus, int direction,
                                  Rect previouslyFocusedRect) {
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
        // Runs after super so base focus handling finishes first; the executor gets this view and
        // whether focus was gained.
        if (focusedViewAnimationExcutor != null) {
            focusedViewAnimationExcutor.executeFocusedViewAnimation(this, gainFocus);
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Child lookups happen only after XML inflation; until then every view field is null and
        // updateView's null checks skip each one.
        initView();
    }



    /**
     * 
     * @Title: initView
     * @Description: 控件初始化
     * 
     */
    public void initView() {

        mView = (ImageView) findViewById(R.id.image_video);
        mTextRanklistTitle = (TextView) findViewById(R.id.ranklist_title);
        mTextChampionTitle = (TextView) findViewById(R.id.ranklist_champion_title);
        label_lefttop = (ImageView) findViewById(R.id.label_lefttop);
        label_righttop = (ImageView) findViewById(R.id.label_righttop);
        label_leftbottom = (ImageView) findViewById(R.id.label_leftbottom);
        label_rightbottom = (ImageView) findViewById(R.id.label_rightbottom);
    }

    /**
     * 
     * @Title: bindDataToView
     * @Description: 数据绑定到view 上
     * @param baseBean
     */
    public void bindDataToView(BaseViewBean baseBean) {
        // The bean must be a RankListPosterBean or the cast throws. Nothing is drawn until
        // updateView runs.
        mBean = (RankListPosterBean) baseBean; 

    }

    /**
     * 
     * @Title: updateView
     * @Description: 页面更新
     * 
     */
    public void updateView() {

        // With no bound bean, updateView leaves every view unchanged.
        if (mBean != null) {
            if(mView !=null){
                String path = mBean.getPosterImagePath();
                // An empty path keeps whatever image the view already shows; otherwise
                // detail_default_vertical is passed as the default image.
                if(!TextUtils.isEmpty(path)){
                    ImageUtils.displayImageView(path, mView, R.drawable.detail_default_vertical);
                }
            }

            if(null != mTextRanklistTitle){
                mTextRanklistTitle.setText(mBean.getRankTypeTitle());
            }

            if(null != mTextChampionTitle){
                mTextChampionTitle.setText(mBean.getRankChampionTitle());
            }

            updateSuperscripe();//显示角标
        }
    }


    public void displayImageByUrl(String str, ImageView imageview){

        // Does nothing for a null view or a path that StringUtils.isTrimEmpty reports as empty.
        if(null == imageview || StringUtils.isTrimEmpty(str)){
            return;
        }
        ImageUtils.displayImageView(str,imageview);

    }
    /**
     * Called only from updateView after its bean null check. It hides all four corners first, so a
     * reused cell never keeps an earlier badge.
     */
    private void updateSuperscripe() {


        if (label_lefttop != null) label_lefttop.setVisibility(View.INVISIBLE);
        if (label_righttop != null) label_righttop.setVisibility(View.INVISIBLE);
        if (label_leftbottom != null) label_leftbottom.setVisibility(View.INVISIBLE);
        if (label_rightbottom != null) label_rightbottom.setVisibility(View.INVISIBLE);

        // Runs only when a corner image path exists and all four label views were found. Otherwise
        // all labels stay hidden.
        if( (!TextUtils.isEmpty(mBean.getSuperscriptPicPath())) &&
                (label_lefttop != null) &&
                (label_righttop != null) &&
                (label_leftbottom != null) &&
                (label_rightbottom != null) ) {

            // 0: left top, 1: right top, 2: left bottom, 3: right bottom
            switch (mBean.getSuperscriptPos()) {
                // Each case loads the badge into one corner and leaves only that corner visible;
                // for example, position 2 shows label_leftbottom. A value outside 0 to 3 matches
                // no case, so all four stay hidden.
                case 0:
                    displayImageByUrl(mBean.getSuperscriptPicPath(), label_lefttop);
                    label_lefttop.setVisibility(View.VISIBLE);
                    label_righttop.setVisibility(View.INVISIBLE);
                    label_leftbottom.setVisibility(View.INVISIBLE);
                    label_rightbottom.setVisibility(View.INVISIBLE);
                    break;
                case 1:
                    displayImageByUrl(mBean.getSuperscriptPicPath(), label_righttop);
                    label_lefttop.setVisibility(View.INVISIBLE);
                    label_righttop.setVisibility(View.VISIBLE);
                    label_leftbottom.setVisibility(View.INVISIBLE);
                    label_rightbottom.setVisibility(View.INVISIBLE);

                    break;
                case 2:
                    displayImageByUrl(mBean.getSuperscriptPicPath(), label_leftbottom);
                    label_lefttop.setVisibility(View.INVISIBLE);
                    label_righttop.setVisibility(View.INVISIBLE);
                    label_leftbottom.setVisibility(View.VISIBLE);
                    label_rightbottom.setVisibility(View.INVISIBLE);
                    break;
                case 3:
                    displayImageByUrl(mBean.getSuperscriptPicPath(), label_rightbottom);

                    label_lefttop.setVisibility(View.INVISIBLE);
                    label_righttop.setVisibility(View.INVISIBLE);
                    label_leftbottom.setVisibility(View.INVISIBLE);
                    label_rightbottom.setVisibility(View.VISIBLE);
                    break;
            }
        }
        
    }


}
