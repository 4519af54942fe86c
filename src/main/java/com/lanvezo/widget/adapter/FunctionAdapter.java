/*
 * Binds a list of FunctionBean entries into tiles that show a title with an icon above it. Each
 * bind loads the bean's focusRes image as a bitmap, makes a color-inverted, round-cornered copy
 * with invert, and combines the original and the copy into one selector drawable for the tile's
 * TextView. One click listener is set on each view when its holder is created, and each view
 * carries its bean id as the tag.
 */
package com.lanvezo.widget.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lanvezo.ott.kit.forwardUri.RecommendViewJumpBuilder;
import com.lanvezo.ott.kit.forwardUri.RecommendViewJumpUtil;
import com.lanvezo.ott.ui.utils.ImageUtils;
import com.lanvezo.widget.R;
import com.lanvezo.widget.adapter.holder.ViewHolder;
import com.lanvezo.widget.utils.SelectorUtils;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;

import java.util.List;

public class FunctionAdapter<T> extends RecyclerView.Adapter<ViewHolder> {

    private List<T> mDatas = null;
    private Context mContext;
    private View.OnClickListener mClickLisener; // item点击监听器
    private RecommendViewJumpUtil mJumpUtisl;
    private String mPageName;

    /**
     * The list is raw-typed and kept as given, not copied; onBindViewHolder casts each element to
     * FunctionBean, so any other element type fails there.
     */
    public FunctionAdapter(Context context, List datas, String pageName) {
        mDatas = datas;
        mContext = context;
        mJumpUtisl = RecommendViewJumpBuilder.INSTANCE.getRecommendViewJumpInstance();
        mPageName = pageName;
    }

    /**
     * Replaces the list and page name and redraws every item; the new list has the same
     * FunctionBean requirement as the constructor's.
     */
    public void updateData(List datas, String pageName) {
        mDatas = datas;
        mPageName = pageName;
        notifyDataSetChanged();
    }
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final ViewHolder viewHolder = ViewHolder.createViewHolder(mContext, parent, R.layout.recommend_function_item);
        // The listener field is read here, once per holder, so setClickListener must be called
        // before holders are created or those views keep the earlier, possibly null, listener.
        setListener(viewHolder);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        FunctionBean functionBean = (FunctionBean) mDatas.get(position);
        holder.setText(R.id.tv_function, functionBean.title);
        // The id tag is the only per-item value on the view that the shared click listener
        // receives.
        holder.getConvertView().setTag(functionBean.id);
        final String imageUrl = functionBean.focusRes;

        ImageUtils.displayImageBitmap(imageUrl, new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                // 生成反色图片
                Bitmap changed_bitmap = invert(Bitmap.createBitmap(resource));
                // 给图片设置圆角
                RoundedBitmapDrawable rounded_changed_bitmap = RoundedBitmapDrawableFactory.create(mContext.getResources(), changed_bitmap);
                rounded_changed_bitmap.setCornerRadius(42);
                rounded_changed_bitmap.setAntiAlias(true);
                rounded_changed_bitmap.setDither(true);
                Drawable d = new BitmapDrawable(mContext.getResources(), resource);
                Drawable drawable = SelectorUtils.newSelector(mContext, d, rounded_changed_bitmap);
                // setCompoundDrawables draws with the drawable's own bounds, so this px_141 square
                // sets the icon size; with empty bounds it would draw at zero size.
                drawable.setBounds(0, 0, (int)mContext.getResources().getDimension(R.dimen.px_141), (int)mContext.getResources().getDimension(R.dimen.px_141));
                ((TextView) holder.getView(R.id.tv_function)).setCompoundDrawables(null,drawable,null,null);
            }

            @Override
            public void onLoadFailed(Drawable errorDrawable) {
            }
        },R.drawable.buttom_default);
    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }

    /**
     * Only affects holders created after this call, because setListener reads the field in
     * onCreateViewHolder.
     */
    public void setClickListener(View.OnClickListener listener){
        mClickLisener = listener;
    }
    /**
     * 设置监听
     * @param viewHolder
     */
    protected void setListener(ViewHolder viewHolder) {
        viewHolder.getConvertView().setOnClickListener(mClickLisener);
    }

    /**
     * Draws src onto a new white ARGB_8888 bitmap of the same size through a color matrix that
     * maps each RGB channel c to 255 - c and keeps alpha, so opaque red (255,0,0) becomes cyan
     * (0,255,255); src itself is left unchanged.
     */
    public Bitmap invert(Bitmap src) {
        int height = src.getHeight();
        int width = src.getWidth();
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        // Transparent parts of src are drawn over this white fill, so they come out white rather
        // than transparent.
        bitmap.eraseColor(Color.WHITE);
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint();
        ColorMatrix matrix = new ColorMatrix();
        matrix.setSaturation(1);
        ColorMatrix matrix_back = new ColorMatrix();
        matrix_back.set(new float[]{
                -1, 0, 0, 0, 255,
                0, -1, 0, 0, 255,
                0, 0, -1, 0, 255,
                0, 0, 0, 1, 0});
        matrix_back.preConcat(matrix);
        ColorMatrixColorFilter f = new ColorMatrixColorFilter(matrix_back);
        paint.setColorFilter(f);
        canvas.drawBitmap(src, 0, 0, paint);
        return bitmap;
    }

    /**
     * 栏目功能实体类
     */
    public static class FunctionBean {
        public int id;
        public String title;
        public String res;
        public String focusRes;
        public String url;

        /**
         * Note the argument order: the third argument (focusImage) goes to focusRes, which the
         * adapter loads, and the fourth (image) goes to res.
         */
        public FunctionBean(int item, String title, String focusImage, String image, String url) {
            this.id = item;
            this.title = title;
            this.res = image;
            this.focusRes = focusImage;
            this.url = url;
        }
    }
}
