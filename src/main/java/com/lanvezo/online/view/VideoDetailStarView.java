/*
 * Shows one cast member as a round head image above a name, for the scrolling star rows. setStar
 * stores the Star and then takes one of two paths. With no head picture it draws a colored circle
 * holding the name's last character; otherwise Glide loads the picture through RoundTransition,
 * which crops a centered square and clips it to a circle. mRadius, computed once from the header
 * view's declared width, sizes both paths, and checkGrayBitmap applies the app's gray filter to
 * either result when gray mode is on. Focus scales the view and toggles the name marquee.
 */
package com.lanvezo.online.view;

import static com.lanvezo.online.view.VideoDetailRowFactory.ROW_ITEM_GAP;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Shader;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanvezo.online.R;
import com.lanvezo.online.utils.VideoDetailScaleUtils;
import com.lanvezo.ott.data.entity.onlinevideo.Star;
import com.lanvezo.ott.ui.utils.CustomGlideExtension;
import com.lanvezo.ott.ui.utils.ImageUtils;
import com.lanvezo.ott.ui.utils.MarqueeSwitcher;
import com.lanvezo.ott.voice.view.BestvLinearLayout;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.request.RequestOptions;

import java.security.MessageDigest;

public class VideoDetailStarView extends BestvLinearLayout implements View.OnFocusChangeListener, IItemView {

    /**
     * Background colors for the placeholder circle, indexed by the name's last character modulo
     * the array length.
     */
    private static int[] HASH_BACKGROUND = new int[]{
            android.R.color.holo_green_light,
            android.R.color.holo_blue_bright,
            android.R.color.holo_orange_light,
            android.R.color.holo_red_light
    };

    private ImageView mImgHeader;
    private TextView mTvName;
    private Star mStar;
    private int mRadius;

    public VideoDetailStarView(Context context) {
        this(context, null);
    }

    public VideoDetailStarView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VideoDetailStarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        setOrientation(LinearLayout.VERTICAL);

        // Inflating with attachToRoot true places the star layout's children inside this vertical
        // layout.
        LayoutInflater.from(context).inflate(R.layout.view_videodetail_item_star, this, true);
        mImgHeader = (ImageView) findViewById(R.id.iv_header);
        mTvName = (TextView) findViewById(R.id.tv_name);

        setGravity(Gravity.CENTER);
        setClipChildren(false);
        setClipToPadding(false);
        setFocusable(true);
        setOnFocusChangeListener(this);

        setLayoutParams(getDefaultLayoutParams());

        // The radius is read once from the header's declared layout width, so it stays fixed for
        // the view's lifetime and feeds both the placeholder bitmap and RoundTransition.
        mRadius = (mImgHeader.getLayoutParams().width - mImgHeader.getPaddingLeft() - mImgHeader.getPaddingTop()) / 2;
        Log.d("VideoDetailStarView", "==> WaterfallStarView: mRadius = " + mRadius);
    }

    @Override
    public void bindData(Object object) {
        // The cast is direct, so anything other than a Star or null throws ClassCastException.
        setStar((Star) object);
    }

    public MarginLayoutParams getDefaultLayoutParams() {
        Resources res = getContext().getResources();
        MarginLayoutParams lp = new MarginLayoutParams(0, 0);
        lp.rightMargin = ROW_ITEM_GAP;
        lp.height = res.getDimensionPixelOffset(R.dimen.detail_star_item_height);
        lp.width = res.getDimensionPixelOffset(R.dimen.detail_star_item_width);
        lp.bottomMargin = ROW_ITEM_GAP;
        return lp;
    }

    @Override
    public View get() {
        return this;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // There is no score to toggle here; v is this view because the listener is registered on
        // itself.
        VideoDetailScaleUtils.scaleImmediately(v, hasFocus);
        MarqueeSwitcher.INSTANCE.marquee(mTvName, hasFocus);
        v.requestLayout();
    }

    public void setStar(Star star) {
        this.mStar = star;
        // A non-null star sets the name, head image and tag. A null star resets the image to a
        // fixed drawable and clears the name, but keeps the previous tag.
        if (star != null) {
            mTvName.setText(star.getName());
            loadHeader();
            setTag(star);
        } else {
            mImgHeader.setImageDrawable(getResources().getDrawable(2130837698));
            mTvName.setText("");
        }
    }


    @Override
    public int getBaselineAlignedChildIndex() {
        return super.getBaselineAlignedChildIndex();
    }

    private void loadHeader() {
        if (mStar != null) {
            // A null or empty picture URL falls back to the locally drawn initial circle, which is
            // passed through checkGrayBitmap here since it bypasses the Glide transformation.
            if (TextUtils.isEmpty(mStar.getHeadPic())) {
                Bitmap bitmap = getColorBitmap();
                bitmap = checkGrayBitmap(bitmap);
                mImgHeader.setImageBitmap(bitmap);
            } else {
                // Animation is off, the request times out after 10 seconds, and the loaded bitmap
                // passes through RoundTransition before display, with the placeholder shown while
                // loading.
                RequestOptions requestOptions = new RequestOptions()
                        .dontAnimate()
                        .timeout(10 * 1000)
                        .transform(new RoundTransition(mRadius))
                        .placeholder(2130837698);
                Glide.with(getContext())
                        .load(ImageUtils.buildFinalImageUrl(mStar.getHeadPic()))
                        .apply(requestOptions)
                        .into(mImgHeader);
            }
        }
    }

    private Bitmap getColorBitmap() {
        int bgColor;
        // A null or empty name uses the first color and draws no character.
        if (TextUtils.isEmpty(mStar.getName())) {
            bgColor = HASH_BACKGROUND[0];
        } else {
            //取名字最后一个字符，其hashCode即该字符的编码值
            int hash = mStar.getName().substring(mStar.getName().length() - 1).hashCode();
            // A one-character String's hashCode equals its char value, which is never negative, so
            // the index stays within 0 to 3. Example: a name ending in "A" (65) gives 65 % 4 = 1,
            // the second color.
            int bgIndex = hash % HASH_BACKGROUND.length;
            Log.d("VideoDetailStarView", "==> loadHeader: star name = " + mStar.getName() + ",last char hashCode = "
                    + hash + ",bgIndex = " + bgIndex);
            bgColor = HASH_BACKGROUND[bgIndex];
        }
        Paint circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

        circlePaint.setStyle(Paint.Style.FILL);
        circlePaint.setColor(getResources().getColor(bgColor));
        // A square of side 2 * mRadius lets the circle centered at (mRadius, mRadius) touch all
        // four edges.
        Bitmap bitmap = Bitmap.createBitmap(mRadius * 2, mRadius * 2, Bitmap.Config.ARGB_8888);

        Canvas canvas = new Canvas(bitmap);
        canvas.drawCircle(mRadius, mRadius, mRadius, circlePaint);
        // drawText
        if (!TextUtils.isEmpty(mStar.getName())) {
            // Resetting drops the fill color and style before the text settings are applied.
            circlePaint.reset();
            circlePaint.setAntiAlias(true);
            circlePaint.setColor(Color.WHITE);
            circlePaint.setTextSize(getResources().getDimensionPixelSize(R.dimen.detail_star_text_size));
            circlePaint.setFakeBoldText(true);
            circlePaint.setTextAlign(Paint.Align.CENTER);

            // Align CENTER handles x. For y, subtracting the mean of ascent (negative) and descent
            // centers the glyph vertically; for example, with ascent -30 and descent 8 the
            // baseline lands at mRadius + 11.
            canvas.drawText(mStar.getName().substring(mStar.getName().length() - 1), mRadius,
                    mRadius - (circlePaint.ascent() + circlePaint.descent()) / 2, circlePaint);
        }
        return bitmap;
    }

    /**
     * Glide transformation that turns any loaded bitmap into a circle of radius targetRadius;
     * outWidth and outHeight are not used.
     */
    private static class RoundTransition extends BitmapTransformation {

        private Paint mBitMapPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private int targetRadius;

        RoundTransition(int targetRound) {
            targetRadius = targetRound;
        }

        @Override
        protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
            mBitMapPaint.reset();
            mBitMapPaint.setAntiAlias(true);
            // Step one copies a band 2r wide, centered horizontally and starting at the top of the
            // source, into a pooled 2r square. Example: a 300 px wide source with r = 60 copies x
            // from 90 to 210 and y from 0 to 120.
            Bitmap rectBitMap = pool.get(targetRadius * 2, targetRadius * 2, Bitmap.Config.ARGB_8888);
            Canvas rectCanvas = new Canvas(rectBitMap);
            Rect src = new Rect(toTransform.getWidth() / 2 - targetRadius, 0, toTransform.getWidth() / 2 + targetRadius, targetRadius * 2);
            Rect dest = new Rect(0, 0, targetRadius * 2, targetRadius * 2);
            rectCanvas.drawBitmap(toTransform, src, dest, mBitMapPaint);

            Bitmap circleBitMap = pool.get(targetRadius * 2, targetRadius * 2, Bitmap.Config.ARGB_8888);
            Canvas circleCanvas = new Canvas(circleBitMap);
            // Step two paints a circle filled by the square through a shader, so only pixels
            // within targetRadius of the center survive and the corners stay transparent.
            BitmapShader shader = new BitmapShader(rectBitMap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
            mBitMapPaint.setShader(shader);

            circleCanvas.drawCircle(targetRadius, targetRadius, targetRadius, mBitMapPaint);
            circleBitMap = checkGrayBitmap(circleBitMap);
            return circleBitMap;
        }

        @Override
        public void updateDiskCacheKey(MessageDigest messageDigest) {

        }
    }

    /**
     * When gray mode is off, the same bitmap is returned untouched. Otherwise it is drawn through
     * the gray color filter into a new bitmap of equal size, and that new bitmap is returned.
     */
    public static Bitmap checkGrayBitmap(Bitmap oriBitmap) {
        Bitmap tempBitmap = oriBitmap;
        if (ImageUtils.checkGrayModel()) {
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            ColorFilter grayColorFilter = CustomGlideExtension.getGrayColorFilter();
            paint.setColorFilter(grayColorFilter);
            tempBitmap = Bitmap.createBitmap(oriBitmap.getWidth(), oriBitmap.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(tempBitmap);
            canvas.drawBitmap(oriBitmap, 0, 0, paint);
        }
        return tempBitmap;
    }
}
