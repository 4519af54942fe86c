/*
 * Renders one launcher recommendation cell as a poster image above a text strip, with four
 * optional corner badges and a download/plugin mask on top. The constructor reads the cell's grid
 * span, position and UI type from a CellBean, inflates the shared layout and styles the text strip
 * by that UI type. Each measure pass splits the height between poster and text area using the
 * subclass's getTextAreaHeight, then rebinds the stored CellDataBean. That applies the first
 * item's image, badges, title and subclass-formatted description. Clicks forward the current item
 * to the Launcher presenter, and focus changes drive the mask, a plugin data request and a title
 * marquee.
 */
package com.lanvezo.ott.launcher.ui.view.widget;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanvezo.ott.data.entity.launcher.CellBean;
import com.lanvezo.ott.data.entity.launcher.CellDataBean;
import com.lanvezo.ott.data.entity.launcher.ItemBean;
import com.lanvezo.ott.intf.AdapterManager;
import com.lanvezo.ott.launcher.Launcher;
import com.lanvezo.ott.launcher.R;
import com.lanvezo.ott.launcher.contract.LauncherContract;
import com.lanvezo.ott.launcher.data.plugin.PluginRepository;
import com.lanvezo.ott.launcher.ui.view.RecommendView;
import com.lanvezo.ott.ui.utils.MarqueeSwitcher;
import com.lanvezo.ott.ui.view.FocusStateListener;
import com.lanvezo.ott.utils.ImageUtils;
import com.lanvezo.ott.voice.view.BestvFrameLayout;
import com.lanvezo.widget.DrawableObservable;
import com.lanvezo.widget.DrawableObserver;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

import java.util.List;

/**
 * 海报式推荐位控件
 */
public abstract class PosterRecommendViewGroup extends BestvFrameLayout implements RecommendView,
		PluginUIContainer, FocusStateListener, DrawableObservable {
	/**
	 * Read once, when the class is initialized, from the user profile of the auth object held by
	 * AdapterManager.
	 */
	private static final String IMAGE_SERVER = AdapterManager.getInstance().getAuth().getUserProfile().getIMGSrvAddress();

	/**
	 * Receives every drawable that a poster or corner-badge load delivers; set through
	 * setDrawableObserver and may stay null.
	 */
	private DrawableObserver drawableObserver;
	/**
	 * owner info
	 * */
	private final String mTabCode;
	private final String mCellCode;
	/**
	 * Span and position come straight from the CellBean in the constructor and are only exposed
	 * through the getters below.
	 */
	private int mSpanWidth;
	private int mSpanHeight;
	private int mLeftPosition;// left postition
	private int mTopPosition;// top postition
	/**
	 * attr info
	 * */
	private final int mBgType;
	/**
	 * children
	 * */
	private final View mPosterHolder;// 海报容器
	private final ImageView mPosterImage;// 海报图片
	/**
	 * Made visible on each bind that has items, and hidden again only when the poster load
	 * succeeds.
	 */
	private final ImageView mDefaultIconView;// 默认图片

	private final ImageView mConnerLeftUp;
	private final ImageView mConnerRightUp;
	private final ImageView mConnerLeftDown;
	private final ImageView mConnerRightDown;

	private final View mRecommendTextHolder;// 显示推荐位文字描述区
	protected final TextView mRecommendTitle;// 推荐位标题
	protected final TextView mRecommendDesc;// 推荐位描述
	private final View mShadowView;//海报立体效果

	/**
	 * Also returned by getState and given focus changes; its UI state decides whether gaining
	 * focus requests plugin data.
	 */
	private final DownloadStateView mMaskView;// 遮罩，显示应用安装进度

	// dimens and configs
	protected int mTextAreaHeight;
	/**
	 * Never assigned in this class, so it stays zero unless a subclass sets it; onLayout adds it
	 * to the text strip's top margin.
	 */
	protected int mDrawablePadding;

	// extra info
	protected CellDataBean mDataBean;
	// 缓存控件所在的Activity
	private Launcher activity;

	protected Resources mRes;
	/**
	 * Filled in the constructor from the abstract getters; the subclasses shown return these same
	 * fields from those getters, so both hold zero after construction.
	 */
	protected long mLoopInterval;
	protected int mTransitionDuration;

	public PosterRecommendViewGroup(Context ctx, CellBean cellBean, String tabCode) {
		super(ctx);
		// Only a Launcher context is cached; with any other context onClick does nothing.
		if (ctx instanceof Launcher) {
			activity = (Launcher) ctx;
		}

		// 控件标识设置Tag
		setTag(tabCode + cellBean.getCode());
		// The tag set just above joins tab code and cell code, so tab "t1" with cell "c5" gives
		// "t1c5".
		mTabCode = tabCode;
		mCellCode = cellBean.getCode();
		mSpanWidth = cellBean.getWidth();
		mSpanHeight = cellBean.getHeight();
		mLeftPosition = cellBean.getLeft();
		mTopPosition = cellBean.getTop();
		// The cell's UI type, which setTextBackgroundByType switches on; getBgType is not
		// consulted for this.
		mBgType = cellBean.getUiType();

		// Inflates with this view as root, so the findViewById calls below search this layout.
		View view = View.inflate(ctx, R.layout.recommend_view_layout, this);
		mPosterHolder = view.findViewById(R.id.flt_recommend_poster_holder);
		mPosterImage = (ImageView) view.findViewById(R.id.img_recommend_poster);
		mDefaultIconView = (ImageView) view.findViewById(R.id.img_default_icon);

		mConnerLeftUp = (ImageView) view.findViewById(R.id.img_recommend_conner_left_up);
		mConnerRightUp = (ImageView) view.findViewById(R.id.img_recommend_conner_right_up);
		mConnerLeftDown = (ImageView) view.findViewById(R.id.img_recommend_conner_left_down);
		mConnerRightDown = (ImageView) view.findViewById(R.id.img_recommend_conner_right_down);

		mRecommendTextHolder = view.findViewById(R.id.ll_recommend_text_holder);
		mRecommendTitle = (TextView) view.findViewById(R.id.tv_poster_recommend_title);
		mRecommendDesc = (TextView) findViewById(R.id.tv_poster_recommend_desc);
		mShadowView=view.findViewById(R.id.v_shadow_recommend);
		mMaskView = (DownloadStateView) view.findViewById(R.id.v_recommend_mask);
		mRes = getResources();
		
		

		// Focusable only outside touch mode; clicks are routed to onClick below.
		setFocusable(true);
		setFocusableInTouchMode(false);
		setClickable(true);
		mLoopInterval = getLoopInterval();
		mTransitionDuration = getTransitionDuration();

		setOnClickListener(this);

		// Must run after the children are found, since it styles the text holder, title and
		// description.
		setTextBackgroundByType();
	}

	/**
	 * Cell UI type 2 gives a one-line ellipsized description on white, 3 a two-line description on
	 * white, and any other value hides the description and uses the selector background with the
	 * single-line title color.
	 */
	private void setTextBackgroundByType() {
		switch (mBgType) {
		case 2:// 单行描述
			mRecommendTextHolder.setPadding(
                    mRes.getDimensionPixelSize(R.dimen.px23),
                    mRes.getDimensionPixelSize(R.dimen.px6),
                    mRes.getDimensionPixelSize(R.dimen.px23),
                    0);
            mRecommendDesc.setEllipsize(TextUtils.TruncateAt.END);
            mRecommendDesc.setLines(1);
            mRecommendTitle.setLineSpacing(mRes.getDimensionPixelSize(R.dimen.px7), 1.0f);
            mRecommendTitle.setTextColor(getResources().getColor(R.color.multi_line_recommend_view_title_color));
            mRecommendTextHolder.setBackgroundColor(0xffffffff);
			break;
		case 3:// 多行描述
			mRecommendTextHolder.setPadding(mRes.getDimensionPixelSize(R.dimen.px27),
					mRes.getDimensionPixelSize(R.dimen.px13), mRes.getDimensionPixelSize(R.dimen.px27), 0);
			mRecommendDesc.setLines(2);
			mRecommendTitle.setLineSpacing(mRes.getDimensionPixelSize(R.dimen.px8), 1.0f);
			mRecommendTitle.setTextColor(getResources().getColor(R.color.multi_line_recommend_view_title_color));
			mRecommendTextHolder.setBackgroundColor(0xffffffff);
			break;
		default:// 不带描述
			mRecommendTextHolder.setPadding(mRes.getDimensionPixelSize(R.dimen.px20),
					mRes.getDimensionPixelSize(R.dimen.px8), mRes.getDimensionPixelSize(R.dimen.px20), 0);
			mRecommendTitle.setLineSpacing(mRes.getDimensionPixelSize(R.dimen.px4), 1.0f);
			mRecommendDesc.setVisibility(View.GONE);
			mRecommendTitle.setTextColor(getResources().getColor(R.color.single_line_recommend_view_title_color));
			mRecommendTextHolder.setBackgroundResource(R.drawable.recommend_poster_selector);
			break;
		}
	}

	 

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The frame measures first so getMeasuredHeight is known; for example a measured height of
		// 300 with a 52 px text area gives a 248 px poster holder.
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);

		// 海报区高度为控件高度减去文字描述区高度
		int mPosterHeight = getMeasuredHeight() - getTextAreaHeight();

		mPosterHolder.getLayoutParams().height = mPosterHeight;
		mPosterHolder.getLayoutParams().width = getMeasuredWidth();
		mPosterHolder.requestLayout();
		mRecommendTextHolder.getLayoutParams().height = getTextAreaHeight();

		// Remeasures children with the new layout params so the description view has a measured
		// width before setDescription reads it in bindData.
		measureChildren(widthMeasureSpec, heightMeasureSpec);

		// 测量完成后再绑定数据
		bindData(mDataBean);
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		// Example: height 300, text area 104 and zero padding put both the text strip's and the
		// shadow's top margin at 196, directly under the poster.
		int mPosterHeight = getHeight() - getTextAreaHeight();

		((MarginLayoutParams) mRecommendTextHolder.getLayoutParams())
				.setMargins(0, mDrawablePadding + mPosterHeight, 0, 0);
		((MarginLayoutParams) mShadowView.getLayoutParams())
		.setMargins(0, mPosterHeight, 0, 0);

		mPosterImage.getLayoutParams().height = mPosterHeight;
		mPosterImage.getLayoutParams().width = getWidth();

		// Margins and sizes are set before super.onLayout so the frame positions children with
		// them.
		super.onLayout(changed, left, top, right, bottom);
	}

	public Drawable getCurrentPoster() {
		return null;
	}

	public int getSpanWidth() {
		return mSpanWidth;
	}

	public int getSpanHeight() {
		return mSpanHeight;
	}

	public int getLeftPosition() {
		return mLeftPosition;
	}

	public int getTopPosition() {
		return mTopPosition;
	}

	public View asAndroidView() {
		return this;
	}

    /**
     * Stores the bean first, even when null or empty, so onMeasure and onClick see the latest
     * value. Called again from every onMeasure, so the images are requested again on each measure
     * pass.
     */
    public void bindData(CellDataBean dataBean) {
		mDataBean = dataBean;
		
		if (dataBean == null) {
			return;
		}
		List<ItemBean> newItems = dataBean.getItems();
		if (newItems == null || newItems.isEmpty()) {
			return;
		}
		// 只显示第一项的海报
		ItemBean cellItemData = mDataBean.getItems().get(0);

		// The default icon shows until the poster's success callback in loadImage hides it.
		if (mDefaultIconView != null && !mDefaultIconView.isShown()) {
			mDefaultIconView.setVisibility(View.VISIBLE);
		}
		// An empty image URL leaves the poster ImageView unchanged, keeping any earlier image.
		loadImage(cellItemData.getImage(), mPosterImage);
		List<String> urlMarkImage=cellItemData.getMarkImage();
		// Mark images map by index: 0 left-up, 1 right-up, 2 left-down, 3 right-down; missing or
		// empty entries clear that corner.
		if(urlMarkImage!=null && !urlMarkImage.isEmpty()){
			String urlMarkImageLeftUp=urlMarkImage.get(0);
			String urlMarkImageRightUp=urlMarkImage.size() > 1 ? urlMarkImage.get(1) : null;
			String urlMarkImageLeftDown=urlMarkImage.size() > 2 ? urlMarkImage.get(2) : null;
			String urlMarkImageRightDown=urlMarkImage.size() > 3 ? urlMarkImage.get(3) : null;
			loadConnerImage(urlMarkImageLeftUp, mConnerLeftUp);
			loadConnerImage(urlMarkImageLeftDown, mConnerLeftDown);
			loadConnerImage(urlMarkImageRightUp, mConnerRightUp);
			loadConnerImage(urlMarkImageRightDown, mConnerRightDown);
		} else {
			// With no mark list all four badges are cleared.
			loadConnerImage(null, mConnerLeftUp);
			loadConnerImage(null, mConnerLeftDown);
			loadConnerImage(null, mConnerRightUp);
			loadConnerImage(null, mConnerRightDown);
		}
		setTitle(cellItemData.getTitle());
		setDescription(cellItemData.getDesc());
	}

	/**
	 * Unlike loadImage, an empty URL clears the badge, so a badge from an earlier item is not left
	 * showing. Returning false from both callbacks lets Glide go on and set the result into the
	 * target as usual.
	 */
	private void loadConnerImage(String url, final ImageView imageView) {
		if (TextUtils.isEmpty(url)) {
			imageView.setImageDrawable(null);
			return;
		}
		ImageUtils.loadImageView(url, imageView, new RequestListener() {
			@Override
			public boolean onLoadFailed(GlideException e, Object model, Target target, boolean isFirstResource) {
				return false;
			}

			@Override
			public boolean onResourceReady(Object resource, Object model, Target target, DataSource dataSource, boolean isFirstResource) {
				if (drawableObserver != null) {
					drawableObserver.onDrawableChanged(resource);
				}
				return false;
			}
		});
	}

	private void loadImage(String url, final ImageView imageView) {
		if (TextUtils.isEmpty(url)) {
			return;
		}
		ImageUtils.loadImageView(url, imageView, new RequestListener() {
			@Override
			public boolean onLoadFailed(GlideException e, Object model, Target target, boolean isFirstResource) {
				return false;
			}

			@Override
			public boolean onResourceReady(Object resource, Object model, Target target, DataSource dataSource, boolean isFirstResource) {
				if (drawableObserver != null) {
					drawableObserver.onDrawableChanged(resource);
				}
				// Only the poster load hides the default icon; the check is by reference because
				// this loader accepts any ImageView.
				if (imageView == mPosterImage) {
					if (mDefaultIconView != null && mDefaultIconView.isShown()) {
						mDefaultIconView.setVisibility(View.INVISIBLE);
					}
				}
				return false;
			}
		});
	}

	public CellDataBean getContentData() {
		return mDataBean;
	}

	public String getCellCode() {
		return mCellCode;
	}

	/**
	 * Always 0 here, so clicks use the first item, the same one bindData shows.
	 */
	public int getCurrentItemIndex() {
		return 0;
	}

	/**
	 * Passes the current item, its index, the tab and cell codes and the bean's show type to the
	 * presenter; returns silently when there is no Launcher, presenter, data or item at that
	 * index.
	 */
	public void onClick(View view) {
		if (activity != null) {
			LauncherContract.Presenter presenter = activity.getPresenter();
			if (presenter != null && mDataBean!=null) {
				List<ItemBean> newItems = mDataBean.getItems();
				int currentItemIndex = getCurrentItemIndex();
				if (newItems == null || newItems.isEmpty() || currentItemIndex >= newItems.size()) {
					return;
				}
				ItemBean recommendInfo = newItems.get(currentItemIndex);
				presenter.onRecommendClick(view, getTabCode(), getCellCode(), recommendInfo, currentItemIndex,mDataBean.getShowType());
			}
		}
	}

	public void setTitle(CharSequence s) {
		mRecommendTitle.setText(s);
	}

	/**
	 * Subclasses decide whether and how the description text is shown.
	 */
	public abstract void setDescription(CharSequence s);

	public UiStateChangeable getState() {
		return mMaskView;
	}

	public String getTabCode() {
		return mTabCode;
	}

	protected abstract long getLoopInterval();

	protected abstract int getTransitionDuration();

	protected abstract int getTextAreaHeight();

	protected abstract int getBgType();

	@Override
	public void setDrawableObserver(DrawableObserver observer) {
		this.drawableObserver = observer;
	}
	/**
	 * 通知显示控件获取了焦点
	 * 
	 * @param focused
	 *            true 获取焦点
	 */
	@Override
	protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
		super.onFocusChanged(focused, direction, previouslyFocusedRect);
		// Forwards focus to the mask when it implements the focus interface, then lets its UI
		// state decide about plugin data.
		if (mMaskView instanceof UIFocusChangable) {
			((UIFocusChangable) mMaskView).onFocusChanged(focused);
		}
		if (mMaskView instanceof UiStateChangeable) {
		    pluginFocusChanged(mMaskView, focused);
		}

        // Only where MarqueeSwitcher reports support: focus selects the title and scrolls it
        // endlessly (repeat limit -1), and losing focus restores end ellipsis.
        if (MarqueeSwitcher.INSTANCE.isDeviceSupportMarquee()) {
            if (null != mRecommendTitle) {
                if (focused) {
                    mRecommendTitle.setEllipsize(TextUtils.TruncateAt.MARQUEE);
                    mRecommendTitle.setMarqueeRepeatLimit(-1);
                    mRecommendTitle.setSelected(true);
                } else {
                    mRecommendTitle.setEllipsize(TextUtils.TruncateAt.END);
                    mRecommendTitle.setMarqueeRepeatLimit(0);
                    mRecommendTitle.setSelected(false);
                }
            }
        }
	}

    /**
     * Acts only on gaining focus, asking PluginRepository for new plugin data when the view's UI
     * state equals 4.
     */
    private void pluginFocusChanged(View v, boolean hasFocus) {
        if (hasFocus) {
            Integer value = null;
            if (v instanceof UiStateChangeable) {
                value = ((UiStateChangeable) v).getUiState();
            }
            if (value != null && value == 4) {
                PluginRepository.INSTANCE.requestNewPluginDatas();
            }
        }
    }
    /**
     * Line count passed to autoSplitText by the single-line description subclass.
     */
    public int getDesLines(){
    	return 1;
    }
	/**
	 * 对文字描述进行截断
	 * 
	 * @param tv
	 *            内容
	 * @param tvPaint
	 *            画笔
	 * @param tvLines
	 *            显示的行数
	 * @param tvWidth
	 *            文字宽度
	 * @return 截断文字后的字符串
	 */
	protected String autoSplitText(final CharSequence tv, final Paint tvPaint, final int tvLines, final float tvWidth) {
		// Null or empty input gives an empty string.
		if (TextUtils.isEmpty(tv)) {
			return "";
		}
		final String rawText = tv.toString(); // 原始文本
		// This width is reserved on the last allowed line so "..." fits.
		final float endWidth = tvPaint.measureText(String.valueOf("...")); // 结束字符串的长度
		float lineWidth = 0; // 已经统计的文本的长度
		int lineCount = 1; // 记录当前的行
		final StringBuilder sbNewText = new StringBuilder(); // 最后的结果
		
		//过滤\r或者\n
		String[] rawTextLines=rawText.replaceAll("\r", "").split("\n");
		for(String rawTextLine:rawTextLines){
			// Lines that fit are kept whole and do not advance lineCount.
			if (tvPaint.measureText(rawTextLine) <= tvWidth) {// 如果整行宽度在控件可用宽度之内，就整行显示
				sbNewText.append(rawTextLine);
			} else {// 如果整行宽度超过控件可用宽度，则按字符测量，在超过可用宽度的前一个字符处手动换行
				lineWidth=0;
				// With 10 px per char, 30 px for "..." and width 100: at tvLines 1, "abcdefghijkl"
				// keeps a to g (70 px), h would reach 80, so the result is "abcdefg..."; at
				// tvLines 2, k overflows 100, a newline goes in and k is retried, giving
				// "abcdefghij\nkl".
				inner: for (int cnt = 0; cnt != rawTextLine.length(); ++cnt) {
					final char ch = rawTextLine.charAt(cnt);
					lineWidth += tvPaint.measureText(String.valueOf(ch));
					if (lineCount == tvLines) {
						if (lineWidth <= (tvWidth - endWidth)) {
							sbNewText.append(ch);
						} else {
							sbNewText.append("...");
							cnt--;// 截断这个字符回退
							break inner;
						}
					} else {
						if (lineWidth <= tvWidth) {
							sbNewText.append(ch);
						} else {
							sbNewText.append("\n");
							lineWidth = 0;
							--cnt; // 当前的字符还未处理，下次重新处理
							++lineCount;
						}
					}
				}
			}
			sbNewText.append("\n");
		}
		
		// Drops the newline added after the last source line unless the raw text itself ended with
		// one.
		if (!rawText.endsWith("\n")) {
			sbNewText.deleteCharAt(sbNewText.length() - 1);// 去除最后多余的\n
		}
		
		return sbNewText.toString();
	}

	/**
	 * Does nothing; the getter below always returns null.
	 */
	public void setFocusShadowDrawable(Drawable resDrawable) {

	}

	public Drawable getFocusShadowDrawable() {
		return null;
	}
	/**
	 * Always reports scale-up focus; setIsScaleUpFocus ignores its argument.
	 */
	@Override
	public boolean isScaleUpFocus() {
		return true;
	}

	public void setIsScaleUpFocus(boolean isScaleUpFocus) {
	}
}
