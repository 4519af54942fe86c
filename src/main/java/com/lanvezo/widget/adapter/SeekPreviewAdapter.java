/*
 * Shows seek-bar preview thumbnails cut from sprite sheets: setDatas supplies the sheets and their
 * grid size, getPreviewBitMap crops the frame for an item, and onBindViewHolder draws the current
 * position large with its time label and every other item as a thin strip. setDatas must run
 * before items can show frames, and setCurrentPosition moves the highlight by rebinding the old
 * and new items.
 */
package com.lanvezo.widget.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanvezo.widget.R;
import com.lanvezo.widget.utils.TimeFormatUtils;

import java.util.List;

public class SeekPreviewAdapter extends RecyclerView.Adapter<SeekPreviewAdapter.VH> {

    private int currentPosition = 0;
    private Context mContext = null;

    private int mPerPreviewImageInterval;
    private int mPerPreviewImageTotal = 0;

    /**
     * Each bitmap is one sheet of mXPiece columns by mYPiece rows of equal frames; mWidth and
     * mHeight are one frame's size, taken from the first sheet.
     */
    private List<Bitmap> mDatas = null;
    private int mXPiece;
    private int mYPiece;
    private int mLayout;
    private int mWidth;
    private int mHeight;


    public static class VH extends RecyclerView.ViewHolder {
        public final ImageView img;
        public final TextView time;

        public VH(View v) {
            super(v);
            img = (ImageView) v.findViewById(R.id.seek_img);
            time = (TextView) v.findViewById(R.id.seek_time);
        }
    }

    public SeekPreviewAdapter(List<Bitmap> data) {
        mDatas = data;
    }

    @Override
    public void onBindViewHolder(final VH holder, final int position) {

        holder.img.setImageBitmap(getPreviewBitMap(position));

        final ViewGroup.LayoutParams params = holder.img.getLayoutParams();

        if (position == currentPosition) {
            params.width = mContext.getResources().getDimensionPixelOffset(R.dimen.px_611);
            params.height = mContext.getResources().getDimensionPixelOffset(R.dimen.px_152);
            holder.img.setLayoutParams(params);

            // Times are in milliseconds with the interval in seconds; e.g. interval 10 and
            // position 5 give 50000, and the total is built the same way from the item count.
            int currentPosMsec = position * 1000 * mPerPreviewImageInterval;
            int msec = getItemCount() * 1000 * mPerPreviewImageInterval;
            String formatTime = TimeFormatUtils.msecToHMSStr(currentPosMsec, msec);
            holder.time.setText(formatTime);
            holder.time.setVisibility(View.VISIBLE);
        } else {
            params.width = mContext.getResources().getDimensionPixelOffset(R.dimen.px_102);
            params.height = mContext.getResources().getDimensionPixelOffset(R.dimen.px_8);
            holder.img.setLayoutParams(params);

            holder.time.setVisibility(View.INVISIBLE);
        }
    }

    /***
     * 当前预览图所在的位置(n=page*layout+row*xPiece+列号), 出错时返回null
     *
     * @return
     */
    private Bitmap getPreviewBitMap(int n) {
        Bitmap bitmap = null;
        try {

            // With a 10 by 10 grid (mLayout 100), n = 234 gives page 2, column 4 and row 3, so the
            // crop starts at (4*mWidth, 3*mHeight) on the third sheet.
            int page = n / mLayout;
            int xPiece = n % mLayout % mXPiece;
            int row = n % mLayout / mXPiece;
            Bitmap mergeBitmap = mDatas.get(page);

            /**
             * eg:
             *    width = 3000
             *    xPatice = 3
             *    width / xPatice = 1000
             *    0 ~ 1000  -> 0, 1000, ...,
             **/
            bitmap = Bitmap.createBitmap(mergeBitmap, mWidth * xPiece, mHeight * row, mWidth, mHeight);
        } catch (Throwable throwable) {
            // Any failure, including the division by zero when setDatas has not run yet or a page
            // past the end of mDatas, leaves the result null.
            throwable.printStackTrace();
        }

        return bitmap;
    }

    @Override
    public int getItemCount() {
        return mPerPreviewImageTotal;
    }

    @Override
    public VH onCreateViewHolder(final ViewGroup parent, int viewType) {

        // onBindViewHolder reads mContext for dimensions, which works because a holder is created
        // before it is bound.
        mContext = parent.getContext();

        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_seek_preview_item, null);

        return new VH(v);
    }

    public void setDatas(List<Bitmap> data, int x_piece, int y_piece, int per_preview_image_interval, int per_preview_image_total) {

        mDatas = data;
        mPerPreviewImageInterval = per_preview_image_interval;
        mPerPreviewImageTotal = per_preview_image_total;
        // A zero piece count falls back to 10, which also keeps the divisions below and in
        // getPreviewBitMap from dividing by zero.
        mXPiece = x_piece == 0 ? 10 : x_piece;
        mYPiece = y_piece == 0 ? 10 : y_piece;
        mLayout = mXPiece * mYPiece;

        if(null != mDatas) {
            mWidth = mDatas.get(0).getWidth() / mXPiece;
            mHeight = mDatas.get(0).getHeight() / mYPiece;
        }


        notifyDataSetChanged();
    }

    public void setCurrentPosition(int currentPosition) {
        // A position past the end is clamped to the last item; the old and new items are both
        // notified so the old one shrinks and the new one grows.
        int focusPosition = currentPosition >= getItemCount() ? getItemCount() - 1 : currentPosition;
        notifyItemChanged(this.currentPosition);
        this.currentPosition = focusPosition;
        notifyItemChanged(this.currentPosition);
    }
}
