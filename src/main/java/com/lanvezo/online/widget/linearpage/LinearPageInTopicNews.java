/*
 * Builds, entirely in code, a topic panel around a LinearPage list: a stretched background image,
 * the list, an index label, a "now playing" title bar with its text, a hidden hint image and two
 * hidden up and down arrows. Every position and size is a design value for a 1920x1080 screen,
 * scaled once at build time by the real display's width or height, so the layout keeps its
 * proportions on other resolutions. Children carry resource ids (list, index text, title text,
 * arrows) through which they can be found with findViewById. show, hide and isShow only switch the
 * panel's own visibility.
 */
package com.lanvezo.online.widget.linearpage;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanvezo.baseplayer.view.IBaseControl;
import com.lanvezo.baseplayer.view.IViewBase;
import com.lanvezo.online.R;
import com.lanvezo.ott.ui.utils.ImageUtils;
import com.lanvezo.ott.ui.view.linearpage.LinearPage;
import com.lanvezo.ott.utils.LogUtils;

/**
 * 专题-相关资讯列表view
 */
public class LinearPageInTopicNews extends RelativeLayout implements IViewBase {
    private LinearPage linearPage;

    /**
     * Reference design resolution: the pixel constants below belong to a 1920x1080 layout and are
     * scaled by screen size divided by these values.
     */
    private final int resolution_height = 1080;
    private final int resolution_width = 1920;
    /**
     * Top-left corner of the list, in design pixels.
     */
    private final int start_x = 39;
    private final int start_y = 156;
    //横向列表宽度
    private final int list_width = 540;
    //横向列表高度
    private final int list_height = 820;
    //文字大小
    private final int font_size = 32;
    //index建议的topMargin
    private final int index_topmargin = 115;

    //"播放："文字背景的宽和高
    private final int title_width = 1202;
    private final int title_height = 120;

    /**
     * Design values for the hint image: bottom padding, right margin, width and height.
     */
    private final int hint_bottommargin = 40;
    private final int hint_rightmargin = 495;
    private final int hint_width = 452;
    private final int hint_height = 30;

    /**
     * Design offset of the "now playing" title bar from the panel's top-left corner.
     */
    private final int bg_leftmargin = 597;
    private final int bg_topmargin = 837;

    public LinearPageInTopicNews(Context context) {
        super(context);
        // Only this constructor calls init(), which creates the child views.
        init();
    }

    public LinearPageInTopicNews(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LinearPageInTopicNews(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private void init() {
        ImageView img = new ImageView(getContext());
        img.setScaleType(ImageView.ScaleType.FIT_XY);
        img.setId(R.id.top_bg_view);
        // Added first, so every later child draws on top of this full-panel background.
        addView(img, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        ImageUtils.loadRes(R.drawable.item_left_arrow_bg, img);

        linearPage = new LinearPage(getContext());
        linearPage.setId(R.id.categoryLv);

        DisplayMetrics dm = new DisplayMetrics();
        WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        // Uses the whole display size rather than this view's measured size, so the scaling is
        // fixed at this moment and does not follow later layout changes.
        wm.getDefaultDisplay().getMetrics(dm);
        int screenheight = dm.heightPixels;
        int screenwidth = dm.widthPixels;
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        // Multiplies before dividing so integer truncation happens once. On a 1280x720 display:
        // left = 1280*39/1920 = 26, top = 720*156/1080 = 104, width = 1280*540/1920 = 360, height
        // = 720*820/1080 = 546 (546.67 truncated).
        int left = screenwidth * start_x / resolution_width;
        int top = screenheight * start_y / resolution_height;
        int priwidth = screenwidth * list_width / resolution_width;
        int prihegiht = screenheight * list_height / resolution_height;
        // The right and bottom margins are what remains of the screen, so inside a full-screen
        // parent the MATCH_PARENT list ends up exactly priwidth by prihegiht; with the 1280x720
        // numbers, right = 1280-26-360 = 894 and bottom = 720-104-546 = 70.
        int right = screenwidth - left - priwidth;
        int bottom = screenheight - top - prihegiht;
        LogUtils.showLog("LinearPageInTopicNews", "left=" + left + "top=" + top + "width=" + priwidth + "height=" + prihegiht);
        params.setMargins(left, top, right, bottom);
        addView(linearPage, params);

        TextView index_a = new TextView(getContext());
        index_a.setId(R.id.index_text);
        RelativeLayout.LayoutParams params_index = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // MATCH_PARENT is -1, the same value as RelativeLayout.TRUE, so this sets the plain
        // align-parent-right rule.
        params_index.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, LayoutParams.MATCH_PARENT);
        index_a.setTextColor(Color.WHITE);
        index_a.setTextSize(TypedValue.COMPLEX_UNIT_PX, screenheight * font_size / resolution_height);
        // The right margin equals the list's right margin, so the label's right edge lines up with
        // the list's right edge. Text size is 720*32/1080 = 21 px on a 720-line screen.
        params_index.setMargins(0, screenheight * index_topmargin / resolution_height, right, 0);
        addView(index_a, params_index);

        View play_title_img = new View(getContext());
        ImageUtils.loadRes(R.drawable.bg_play_topic_playing_title, play_title_img);
        RelativeLayout.LayoutParams play_title_params = new RelativeLayout.LayoutParams(
                screenwidth * title_width / resolution_width, screenheight * title_height / resolution_height);
        play_title_params.setMargins(screenwidth * bg_leftmargin / resolution_width, screenheight * bg_topmargin / resolution_height, 0, 0);
        addView(play_title_img, play_title_params);

        TextView play_title = new TextView(getContext());
        play_title.setId(R.id.showTitleTv);
        play_title.setTextColor(Color.WHITE);
        play_title.setTextSize(TypedValue.COMPLEX_UNIT_PX, screenheight * font_size / resolution_height);
        // Left and top padding reuse the scaled font size as the inset.
        play_title.setPadding(screenheight * font_size / resolution_height, screenheight * font_size / resolution_height, 0, 0);
        // Shares the background bar's LayoutParams, so the text occupies the same rectangle as the
        // bar.
        addView(play_title, play_title_params);

        ImageView hint_text = new ImageView(getContext());
        hint_text.setScaleType(ImageView.ScaleType.FIT_XY);
        hint_text.setPadding(0, 0, 0, screenheight * hint_bottommargin / resolution_height);
        hint_text.setImageResource(R.drawable.list_hint_valuetext);
        // Starts GONE, taking no space until something makes it visible.
        hint_text.setVisibility(GONE);
        RelativeLayout.LayoutParams hint_params = new RelativeLayout.LayoutParams(screenwidth * hint_width / resolution_width, screenheight * 70 / resolution_height);
        hint_params.setMargins(0, 0, screenwidth * hint_rightmargin / resolution_width, 0);
        hint_params.addRule(ALIGN_PARENT_BOTTOM, LayoutParams.MATCH_PARENT);
        hint_params.addRule(ALIGN_PARENT_RIGHT, LayoutParams.MATCH_PARENT);
        addView(hint_text, hint_params);

        // Arrow size comes from dimension resources and is not scaled by the design ratio.
        int pxarrow_width = getResources().getDimensionPixelOffset(R.dimen.ImgWidthArrow);
        int pxarrow_height = getResources().getDimensionPixelOffset(R.dimen.ImgHeighArrow);
        ImageView frontArrow = new ImageView(getContext());
        frontArrow.setId(R.id.front_arrow);
        // Arrows never take focus, which stays with the list, yet they can still receive clicks.
        frontArrow.setFocusable(false);
        frontArrow.setFocusableInTouchMode(false);
        frontArrow.setClickable(true);
        frontArrow.setImageResource(R.drawable.item_series_arrow_up);
        frontArrow.setVisibility(INVISIBLE);
        RelativeLayout.LayoutParams arrowParams = new RelativeLayout.LayoutParams(pxarrow_width, pxarrow_height);//定义组件的宽和高
        // Centred horizontally on the list, with its bottom edge touching the list's top edge: on
        // 1280x720 with a 40 px arrow, x = (360-40)/2+26 = 186.
        arrowParams.setMargins((priwidth - pxarrow_width) / 2 + left, top - pxarrow_height, 0, 0);
        addView(frontArrow, arrowParams);

        ImageView nextArrow = new ImageView(getContext());
        nextArrow.setId(R.id.next_arrow);
        nextArrow.setFocusable(false);
        nextArrow.setFocusableInTouchMode(false);
        nextArrow.setClickable(true);
        nextArrow.setImageResource(R.drawable.item_series_arrow_down);
        nextArrow.setVisibility(INVISIBLE);
        RelativeLayout.LayoutParams arrowParams1 = new RelativeLayout.LayoutParams(pxarrow_width, pxarrow_height);//定义组件的宽和高
        // Placed directly below the list, starting at its bottom edge.
        arrowParams1.setMargins((priwidth - pxarrow_width) / 2 + left, top + prihegiht, 0, 0);
        addView(nextArrow, arrowParams1);
    }

    @Override
    public View getView() {
        return this;
    }

    public IViewBase getInterface() {
        return null;
    }

    @Override
    public void show() {
        setVisibility(VISIBLE);
    }

    @Override
    public void hide() {
        setVisibility(GONE);
    }

    @Override
    public boolean isShow() {
        // INVISIBLE and GONE both count as not shown.
        return getVisibility() == VISIBLE;
    }

    @Override
    public void setIBaseControl(IBaseControl control) {

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returns true for every key whatever the superclass did, so no key event passes beyond
        // this view.
        super.onKeyDown(keyCode, event);
        return true;
    }
}
