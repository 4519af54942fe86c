/*
 * Shows one page as a single poster beside a vertical list of text rows, inflated from
 * adapter_poster. The constructor inflates the layout and keeps the list container and poster
 * holder. init then sizes the poster, its focus frame and the title strip from the params' height,
 * and gives the list the width that is left. bindView slices the page's items and passes them to
 * the ViewBindProxy. The list accessors let outside code add, count and read rows in the text
 * list.
 */
package com.lanvezo.ott.ui.view.multitypeposterwall.posterwall;

import android.content.Context;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanvezo.ott.ui.R;
import com.lanvezo.ott.ui.view.multitypeposterwall.PosterWallType;
import com.lanvezo.ott.ui.view.multitypeposterwall.listener.BindableView;
import com.lanvezo.ott.ui.view.multitypeposterwall.listener.ViewBindProxy;

import java.util.ArrayList;
import java.util.List;

/**
 * list 列表海报
 *
 */
public class ListPosterWall<T> extends RelativeLayout implements View.OnFocusChangeListener, BindableView<T> {

    private PosterWallParams posterWallParams;

    private ViewBindProxy<T> mViewBindProxy;

    private int lineNum;

    private LinearLayout textList;

    private View posterHolder;

    public ListPosterWall(Context context, PosterWallParams posterWallParams, ViewBindProxy<T> dataProxy) {
        super(context);
        this.posterWallParams = posterWallParams;
        this.mViewBindProxy = dataProxy;
        lineNum = posterWallParams.getColumnNum() * posterWallParams.getRowNum();
        View itemView = View.inflate(context, R.layout.adapter_poster, null);
        addView(itemView);

        textList = (LinearLayout) itemView.findViewById(R.id.text_list);
        posterHolder = itemView.findViewById(R.id.poster_holder);
        // init must run after the inflated layout is added, because it looks up child views by id
        // and edits their layout params.
        init();
    }

    /**
     * Every size here comes from the params' height, so height and width must be set before
     * construction. With height 300, the poster height is (int)(300*0.7804878)=234, the poster
     * width is (int)(234.146*0.6625)=155, and the title strip gets 300-234=66.
     */
    public void init() {
        int height = posterWallParams.getHeight();
        textList.getLayoutParams().width = calculateLinearWidth();
        posterHolder.getLayoutParams().width = (int) (height * 0.7804878f * 0.6625f);

        // The poster holder cannot take focus in key or touch mode, so focus moves past it.
        posterHolder.setFocusable(false);
        posterHolder.setFocusableInTouchMode(false);

        View posterImageview = findViewById(R.id.poster_bg);
        posterImageview.getLayoutParams().width = (int) (height * 0.7804878f * 0.6625f);
        posterImageview.getLayoutParams().height = (int) (height * 0.7804878f);

        View posterFocus = findViewById(R.id.poster_focus);
        posterFocus.getLayoutParams().width = (int) (height * 0.7804878f * 0.6625f);
        posterFocus.getLayoutParams().height = (int) (height * 0.7804878f);

        View titleLayout = findViewById(R.id.rl_poster_title);
        titleLayout.getLayoutParams().height = height - (int) (height * 0.7804878f);
        titleLayout.setBackgroundColor(getContext().getResources().getColor(R.color.transparent_background));
        findViewById(R.id.left_line).setVisibility(VISIBLE);

        TextView titleView = (TextView) findViewById(R.id.tv_title1);
        titleView.setTextColor(getContext().getResources().getColor(R.color.white));

        TextView scoreView = (TextView) findViewById(R.id.tv_title2);
        // Padding is in raw pixels, not scaled for screen density.
        scoreView.setPadding(24, 0, 0, 0);

        scoreView.setTextColor(getContext().getResources().getColor(R.color.episode_text_color_nor));

    }

    /**
     * Gives the text list the width left after the poster column, using the poster width before
     * rounding: with width 1000 and height 300 this is (int)(1000-155.12)=844.
     */
    private int calculateLinearWidth() {
        return (int) (posterWallParams.getWidth() - posterWallParams.getHeight() * 0.7804878f * 0.6625f);
    }

    @Override
    public void bindView(SparseArray<T> sparseArray, PosterWallType posterWallType, int pageIndex) {
        if (sparseArray == null) {
            return;
        }
        int pageSize = posterWallParams.getPageSize();
        List<T> list = new ArrayList<>();
        // Same page slice as the grid wall: keys start at pageIndex*pageSize and the slice stops
        // at the page end or the first missing key.
        for (int i = pageIndex * pageSize; i < (pageIndex + 1) * pageSize; i++) {
            if (sparseArray.get(i) != null) {
                list.add(sparseArray.get(i));
            } else {
                break;
            }
        }

        if (mViewBindProxy != null) {
            mViewBindProxy.bindViewByType(this, list, posterWallType);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onFocusChange(View view, boolean hasFocus) {

    }

    /**
     * A view already in the list is not added again, so repeated calls with the same view have no
     * effect. Each added row gets this wall as its focus listener. Nothing happens if the list
     * container was not found.
     */
    public void addListChild(View child, ViewGroup.LayoutParams params) {
        if (textList != null && textList.indexOfChild(child) < 0) {
            textList.addView(child, params);
            child.setOnFocusChangeListener(this);
        }
    }

    /**
     * Returns null when location is at or past the current row count.
     */
    public View getListChild(int location) {
        if (textList != null && textList.getChildCount() > location) {
            return textList.getChildAt(location);
        }
        return null;
    }

    public int getListChildCount() {
        if (textList != null) {
            return textList.getChildCount();
        }
        return 0;
    }

    /**
     * Returns -1 when the view is not a row or the list container is missing.
     */
    public int listChildIndex(View child) {
        if (textList != null) {
            return textList.indexOfChild(child);
        }
        return -1;
    }
}
