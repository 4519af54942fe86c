/*
 * Fills a video cover overlay with a program's poster, title, genre, director, actors and
 * description, and passes its order and list buttons to a Callback. show stores the program, so an
 * order click reports the program last shown; a click before any show reports null.
 */
package com.lanvezo.ott.launcher.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.lanvezo.ott.data.entity.stream.Program;
import com.lanvezo.ott.ui.utils.ImageUtils;
import com.lanvezo.widget.player.VideoOrderCoverView;

public class OrderCoverView extends VideoOrderCoverView<Program> {

    private final String TAG = OrderCoverView.class.getSimpleName();
    private Program mProgram;
    private Callback mCallback;

    public OrderCoverView(Context context) {
        super(context);
    }

    public OrderCoverView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public OrderCoverView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setCallback(Callback callback) {
        mCallback = callback;
    }

    /**
     * A null program is ignored and leaves the overlay unchanged. showInfoView also decides
     * whether the order button takes focus.
     */
    public void show(Program itemInfo, boolean showInfoView) {
        if (null == itemInfo) {
            return;
        }

        mProgram = itemInfo;

        ImageUtils.loadImageView(itemInfo.getPoster(), mVideoPosterImg);

        mTitleTextView.setText(itemInfo.getName());
        mGenreTextView.setText(formatText(itemInfo.getGenre()));
        mDirectorTextView.setText(formatText(itemInfo.getDirector()));
        mActorTextView.setText(formatText(itemInfo.getActor()));
        mDespTextView.setText(itemInfo.getDesc());

        if (showInfoView) {
            mOrderBtn.requestFocus();
        }

        mInfoFrameLayout.setVisibility(showInfoView ? VISIBLE : GONE);

        setVisibility(VISIBLE);
    }

    @Override
    protected void onOrderBtnClick() {
        // Clicks are dropped when no callback is set.
        if (mCallback != null) {
            mCallback.doOrder(mProgram);
        }
    }

    @Override
    protected void onShowListBtnClick() {
        if (mCallback != null) {
            mCallback.doShowList();
        }
    }

    /**
     * 替换text字符串中的特定内容
     *
     * @param oriStr 原始字符串
     */
    private String formatText(String oriStr) {
        if (TextUtils.isEmpty(oriStr)) {
            return "";
        }
        // Example: "Drama;Crime " becomes "Drama Crime" after the replace and trim, then
        // "Drama/Crime". "a; b" gives "a//b", because each space becomes a slash.
        return oriStr.replace(";", " ").trim().replace(" ", "/");
    }

    public interface Callback {
        void doOrder(Program itemInfo);
        void doShowList();
    }

}
