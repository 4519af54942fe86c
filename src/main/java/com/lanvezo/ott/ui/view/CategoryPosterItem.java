/*
 * A category poster tile inflated from category_poster_item, with an image, a corner mark, a name
 * and an update-time bar that shows only while selected. Both constructors inflate the layout and
 * look up the child views first, then start unselected, so every setter can rely on the fields
 * being set. The update text is built from the first eight characters of the given string.
 */
package com.lanvezo.ott.ui.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanvezo.ott.ui.R;

/**
 * 分类页海报类
 */
public class CategoryPosterItem extends RelativeLayout {
    /**
     * Shorter input gives empty text, since substring(6, 8) needs at least 8 characters.
     */
    private final int MIN_TIME_STR_LENGTH = 8; // 时间字符串最小长度
    private LinearLayout llCategoryUpdateInfo; // 更新时间栏
    private TextView categoryName; // 分类名
    private TextView categoryUpdateInfo; // 更新时间
    public ImageView posterImg;    // 海报图片
    public ImageView posterMark;    // 海报角标


    public CategoryPosterItem(Context context) {
        super(context);
        initView();
        setSelectedState(false);
    }

    public CategoryPosterItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
        setSelectedState(false);
    }

    /**
     * 初始化视图
     */
    private void initView() {
        // attachToRoot is true, so the inflated views become children of this item and the
        // findViewById calls below find them.
        LayoutInflater.from(getContext()).inflate(R.layout.category_poster_item, this, true);

        posterImg = (ImageView) findViewById(R.id.category_item_image);
        posterMark = (ImageView) findViewById(R.id.category_item_mark);
        categoryName = (TextView) findViewById(R.id.category_item_name);
        categoryUpdateInfo = (TextView) findViewById(R.id.category_item_update_info);
        llCategoryUpdateInfo = (LinearLayout) findViewById(R.id.category_item_update_time);
    }

    /**
     * 设置海报图片
     */
    public void setPosterImage(Bitmap posterImage){
        // A null bitmap leaves the current image in place.
        if(posterImage != null){
            posterImg.setImageBitmap(posterImage);
        }


    }

    public void setPosterImage(int imgResId){

        posterImg.setImageResource(imgResId);

    }

    /**
     * 设置分类名文字
     */
    public void setTitleStr(String title){
        categoryName.setText(title);
    }

    public void setTitleStr(int titleResId){

        String title =  getContext().getString(titleResId);

        categoryName.setText(title);
    }

    /**
     * 设置更新时间文字
     */
    public void setUpdateStr(String updateStr){
        String timeStr = "";
        if (null != updateStr && updateStr.length() >= MIN_TIME_STR_LENGTH) {
            // E.g. "12345678" splits into "1234", "56" and "78", which fill the three slots of the
            // format string.
            timeStr = String.format(getContext().getString(R.string.category_item_update_time),
                    updateStr.substring(0, 4), updateStr.substring(4, 6), updateStr.substring(6, 8));
        }

        // Null or short input sets empty text, clearing any earlier value.
        categoryUpdateInfo.setText(timeStr);
    }

    public void setSelectedState(boolean isSelect){
        if (isSelect) {
            llCategoryUpdateInfo.setVisibility(View.VISIBLE);
        } else {
            // GONE rather than INVISIBLE, so the hidden bar takes no space.
            llCategoryUpdateInfo.setVisibility(View.GONE);
        }
    }
}
