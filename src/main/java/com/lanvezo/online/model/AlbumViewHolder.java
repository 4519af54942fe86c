/*
 * Row holder for a horizontal list of album titles that scales its text size, box size and padding
 * from fixed reference values against the screen width. The constructor fixes these sizes once.
 * bindView then sets the margins and the title, and chooses a background and text colour by
 * whether the row is the selected item, the focused position, both or neither. Finally it tags the
 * row view with its item.
 */
package com.lanvezo.online.model;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.lanvezo.online.R;
import com.lanvezo.ott.data.entity.onlinevideo.AlbumItem;
import com.lanvezo.ott.ui.utils.ImageUtils;

public class AlbumViewHolder extends RecyclerView.ViewHolder {
    /**
     * Reference values in pixels for a 1924-pixel-wide design; each is scaled by screen width /
     * 1924 with integer division.
     */
    private static final int DEFAULT_ITEM_HORIZONTAL_PADDING = 27;
    private static final int DEFAULT_ITEM_PAGESIZE = 5;
    private static final int DEFAULT_ITEM_RELATIVE_HEIGHT = 150;
    private static final int DEFAULT_ITEM_RELATIVE_MARGIN = 4;
    private static final int DEFAULT_ITEM_RELATIVE_WIDTH = 380;
    private static final int DEFAULT_ITEM_TEXT_SIZE = 30;
    private final int relativeTotalWidth;
    private TextView textView;
    private final int width;

    public AlbumViewHolder(View itemView) {
        super(itemView);
        // The row can take focus from key navigation but not from touch.
        itemView.setFocusable(true);
        itemView.setFocusableInTouchMode(false);
        this.textView = (TextView) itemView.findViewById(R.id.text);
        this.textView.setLines(2);
        this.textView.setMinLines(2);
        this.textView.setMaxLines(2);
        this.textView.setEllipsize(TextUtils.TruncateAt.END);
        // The text is kept to exactly two lines with a trailing ellipsis.
        this.textView.setGravity(Gravity.CENTER_VERTICAL);
        FrameLayout.LayoutParams fParams = (FrameLayout.LayoutParams) this.textView.getLayoutParams();
        // On a 1920-pixel screen: text 1920*30/1924 = 29, box 379 by 149, padding 26 and margin 3,
        // each rounded down.
        this.relativeTotalWidth = 1924;
        DisplayMetrics dm = new DisplayMetrics();
        ((WindowManager) itemView.getContext().getSystemService("window")).getDefaultDisplay().getMetrics(dm);
        this.width = dm.widthPixels;
        // Sizes are scaled from a 1924px reference width to the screen width
        this.textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) ((this.width * DEFAULT_ITEM_TEXT_SIZE) / this.relativeTotalWidth));
        fParams.width = (this.width * DEFAULT_ITEM_RELATIVE_WIDTH) / this.relativeTotalWidth;
        fParams.height = (this.width * DEFAULT_ITEM_RELATIVE_HEIGHT) / this.relativeTotalWidth;
        int padding = (this.width * DEFAULT_ITEM_HORIZONTAL_PADDING) / this.relativeTotalWidth;
        this.textView.setPadding(padding, 0, padding, 0);
    }

    public void bindView(AlbumItem data, AlbumItem focusData, int currentPosition, int focusPosition) {
        // The first row gets a margin on both sides and later rows only on the right, so each gap
        // between rows is one margin wide.
        int margin = (this.width * DEFAULT_ITEM_RELATIVE_MARGIN) / this.relativeTotalWidth;
        if (currentPosition == 0) {
            ((FrameLayout.LayoutParams) this.textView.getLayoutParams()).setMargins(margin, 0, margin, 0);
        } else {
            ((FrameLayout.LayoutParams) this.textView.getLayoutParams()).setMargins(0, 0, margin, 0);
        }
        this.textView.setText(data.getTitle());
        // This is a reference comparison, so the selected item must be the same object, not an
        // equal one. Selected rows get a select background, with a focused variant when the row
        // also has focus. A focused unselected row gets the focus background. Other rows take
        // their text colour from the album_item_selector colour list.
        if (focusData == data) {
            this.textView.setTextColor(Color.WHITE);
            if (focusPosition == currentPosition) {
                ImageUtils.loadRes(R.drawable.album_title_select_back_focus_ico, this.textView);
            } else {
                ImageUtils.loadRes(R.drawable.album_title_select_back_ico, this.textView);
            }
        } else if (focusPosition == currentPosition) {
            this.textView.setTextColor(Color.WHITE);
            ImageUtils.loadRes(R.drawable.album_title_focus_back_ico, this.textView);
        } else {
            ColorStateList colorStateList = this.itemView.getResources().getColorStateList(R.color.album_item_selector);
            this.textView.setTextColor(colorStateList);
            ImageUtils.loadRes(R.drawable.album_title_back_ico, this.textView);
        }
        // The item is stored as the row's tag so it can be read back from the view.
        this.itemView.setTag(data);
    }
}
