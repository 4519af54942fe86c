/*
 * Renders one Recommend as a focusable cell whose layout depends on its show type. bindCellData
 * stores the bean, looks up an AI-recommended program, registers for child-role updates, sets the
 * type and code, then calls setCellDataByUiType. That method always starts from emptyData and then
 * picks one path: a bound program, an AI-floor card, a role-management card, or a per-type layout
 * (guide video, double poster, carousel, plain poster). Two static Handlers act through weak
 * references: ScrollDelayHandler postpones binding while the shared scrolling flag is set, and
 * LoopHandler cycles carousel items into showLoopItem. Focus, tab and activity callbacks start or
 * pause the carousel, show or hide text overlays, and run the scale animation; invalidate()
 * re-runs the whole binding.
 */
package com.lanvezo.widget.cell;

import android.animation.ValueAnimator;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.view.animation.OvershootInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanvezo.ott.data.entity.stream.Program;
import com.lanvezo.ott.data.entity.stream.Recommend;
import com.lanvezo.ott.data.entity.stream.RecommendItem;
import com.lanvezo.ott.parentcenter.model.RoleInfo;
import com.lanvezo.ott.proxy.authen.AuthenProxy;
import com.lanvezo.ott.ui.utils.ImageUtils;
import com.lanvezo.ott.ui.utils.PaletteUtil;
import com.lanvezo.ott.utils.DisplayUtils;
import com.lanvezo.ott.utils.GlobalContext;
import com.lanvezo.ott.utils.LogUtils;
import com.lanvezo.ott.voice.view.BestvRelativeLayout;
import com.lanvezo.widget.CirclePageIndicator;
import com.lanvezo.widget.DrawableObservable;
import com.lanvezo.widget.DrawableObserver;
import com.lanvezo.widget.FocusBackgroundView;
import com.lanvezo.widget.RoundImageView;
import com.lanvezo.widget.SlideImageView;
import com.lanvezo.widget.cell.child.ChildInfoObserver;
import com.lanvezo.widget.cell.loopguide.GuideVideoMaskView;
import com.lanvezo.widget.cell.loopguide.GuideVideoView;
import com.lanvezo.widget.cell.loopguide.IGuideVideoContainer;
import com.lanvezo.widget.cell.loopguide.IGuideVideoViewManager;
import com.lanvezo.widget.live.JXDataInterface;
import com.lanvezo.widget.live.JXParam;
import com.lanvezo.widget.utils.ChildInfoObserverUtils;
import com.lanvezo.widget.utils.PatternUtils;
import com.lanvezo.widget.view.WaveView;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import kotlin.Pair;

/**
 * One view class serves every show type, so each rendering path must set all the visibilities it
 * relies on; emptyData resets only part of them.
 */
public class TypeChangeCellViewGroup extends BestvRelativeLayout implements DrawableObservable,
        CellBindInterface<Recommend>, CellScrollChangedListener, ChannelView,
        RecommendBeanView, TabScrollChangedListener, ChildInfoObserver{

    private static final String TAG = "TypeChangeCellViewGroup";
    /**
     * Key passed to AuthenProxy's local module service in getDefaultRoundConnerSize to read a
     * configured default corner radius.
     */
    private static final String TM_LAUNCHER_DEFAULT_ROUND_CONNER = "TM_LAUNCHER_DEFAULT_ROUND_CONNER";
    /**
     * Fallback radius in pixels for a 1920-wide design, scaled to the real screen width; on a
     * 1280-wide screen it becomes 4 * 1280 / 1920 ≈ 2.67 px.
     */
    private static final float DEFAULT_ROUND_CONNER_SIZE_DEFAULT = 4f;
    /**
     * Static, so one flag is shared by every cell instance. While it reads true,
     * setCellDataByUiType only clears the cell and hands the real binding to ScrollDelayHandler,
     * which checks the flag again every 600 ms.
     */
    private static final AtomicBoolean mIsScrollingFlag = new AtomicBoolean(false);

    /**
     * Created in the constructor, so it runs on the thread that builds the view; it holds
     * delaySetter only weakly.
     */
    private final ScrollDelayHandler mScrollDelayHandler;
    /**
     * May stay null; isParentPageVisible then treats the page as visible.
     */
    private IPageVisibilityInterface pageVisibilityInterface;
    /**
     * SlideImageView: the carousel feeds it through setNextDrawable, and emptyData releases its
     * slide drawables.
     */
    protected SlideImageView posterImage;
    /**
     * Shown only for guide-video cells with more than one entry and for carousels with more than
     * one item.
     */
    private CirclePageIndicator circleIndicator;

    protected TextView cellTitle;
    protected TextView cellDes;

    /**
     * The four corner badges are filled from a RecommendItem's markImages by position, or from a
     * Program's mark position, in the order left-up, right-up, left-down, right-down.
     */
    private RoundImageView mConnerLeftUp;
    private RoundImageView mConnerRightUp;
    private RoundImageView mConnerLeftDown;
    private RoundImageView mConnerRightDown;
    /**
     * Wave badge, hidden at start and on every focus loss; only notifyResumePlay on an AI floor
     * makes it visible.
     */
    private WaveView mAiPlayConner;
    /**
     * Made visible only in the AI-floor branch; emptyData and setChildInfoToView hide it.
     */
    private RoundImageView backgroundView;
    /**
     * Placeholder under the poster; every poster loader hides it on success and shows it again on
     * failure or an empty URL.
     */
    protected RoundImageView defaultImage;
    /**
     * Strip behind the title text; each branch shows it together with the title, or when the title
     * is non-empty.
     */
    private RoundImageView textBackgroundView;
    /**
     * Overlay shown by the guide video callback onViewLocked with the lock type and watched time,
     * and hidden on unlock or by emptyData.
     */
    private GuideVideoMaskView videoMaskView;
    /**
     * Its rounded-corner drawing is switched off for guide-video cells and switched back on by
     * emptyData before every binding.
     */
    private FocusBackgroundView focusBackgroundView;
    private TextView childNameText;
    private TextView childNameInfo;

    /**
     * Both animators drive the same scale formula; doScaleAnimation cancels one before starting
     * the other.
     */
    protected ValueAnimator focusValueAnimator;
    protected ValueAnimator unfocusValueAnimator;
    private GuideVideoView videoView;
    /**
     * Held weakly so this cell does not keep the observer alive; it is notified with null after a
     * binding that runs to its end.
     */
    private WeakReference<DrawableObserver> drawableObserverReference;
    /**
     * Source of both AI-recommended programs and live-channel programs; while it is null,
     * initProgram always clears the program and no channel lookup is sent.
     */
    private ProgramInterface programDataHolderInterface;
    protected Recommend recommendBean;
    /**
     * When set by initJxData, it takes over the normal title-and-poster rendering in
     * chooseNormalImageText.
     */
    private JXCellViewHandler mJXCellViewGroup;

    protected String cellCode;
    /**
     * -1 until the first bind, which matches none of the type cases, so an unbound cell takes the
     * default rendering and is not a video type.
     */
    protected int cellType = -1;

    /**
     * Inflates the layout into this group; it must run before initView, whose findViewById lookups
     * depend on the inflated children.
     */
    protected void infalteRootView() {
        inflate(getContext(), 2130968627, this);
    }

    /**
     * Turning off clipping lets child views draw outside their own bounds instead of being cut at
     * this group's edges.
     */
    protected void initView() {
        setFocusable(true);
        setFocusableInTouchMode(false);
        setClipToPadding(false);
        setClipChildren(false);

        cellTitle = (TextView) findViewById(R.id.reco_cell_title);
        cellDes = (TextView) findViewById(R.id.reco_cell_des);
        posterImage = (SlideImageView) findViewById(R.id.reco_cell_image);
        videoView = (GuideVideoView) findViewById(R.id.view_guide_video);
        circleIndicator = (CirclePageIndicator) findViewById(R.id.cell_indicator);
        backgroundView = (RoundImageView) findViewById(R.id.reco_background);
        textBackgroundView = (RoundImageView) findViewById(R.id.reco_text_background);

        mConnerLeftUp = (RoundImageView) findViewById(R.id.conner_left_up);
        mConnerRightUp = (RoundImageView) findViewById(R.id.conner_right_up);
        mConnerLeftDown = (RoundImageView) findViewById(R.id.conner_left_down);
        mConnerRightDown = (RoundImageView) findViewById(R.id.conner_right_donw);
        mAiPlayConner = (WaveView) findViewById(R.id.conner_ai_playing);
        // The AI badge starts hidden; notifyResumePlay decides when it shows.
        mAiPlayConner.setVisibility(View.INVISIBLE);

        defaultImage = (RoundImageView) findViewById(R.id.reco_cell_default_bg);
        videoMaskView = (GuideVideoMaskView) findViewById(R.id.view_mask_layout);
        focusBackgroundView = (FocusBackgroundView)findViewById(R.id.focus_backgroundView);
        childNameText = (TextView)findViewById(R.id.child_name_text);
        childNameInfo = (TextView)findViewById(R.id.child_name_info);

    }

    /**
     * A ViewGroup skips drawing its own content by default, so setWillNotDraw(false) is needed for
     * the draw override to run.
     */
    protected void initfocusView(Context context) {
        setWillNotDraw(false);
        setChildrenDrawingOrderEnabled(true);
    }

    /**
     * Both animators compute scale = 1 + 0.1 * p. Focus goes p 0→1 over 300 ms with an overshoot,
     * so the scale briefly passes 1.1 before settling; unfocus goes p 1→0 linearly back to 1.0. At
     * p = 0.5 the scale is 1.05.
     */
    protected void initScaleListener() {
        focusValueAnimator = ValueAnimator.ofFloat(0.0f, 1.0f);
        focusValueAnimator.setDuration(300);
        focusValueAnimator.setInterpolator(new OvershootInterpolator());

        final TypeChangeCellViewGroup group = this;
        focusValueAnimator
                .addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

                    @Override
                    public void onAnimationUpdate(ValueAnimator valueAnimator) {
                        float percentage = (Float) valueAnimator.getAnimatedValue();
                        group.setScaleX(1.0f + 0.100000024F * percentage);
                        group.setScaleY(1.0f + 0.100000024F * percentage);
                    }
                });


        // Because each animator starts from its fixed start value, cancelling one midway makes the
        // other jump; an unfocus stopped at scale 1.05 is followed by focus starting again from
        // 1.0.
        unfocusValueAnimator = ValueAnimator.ofFloat(1.0f, 0.0f);
        unfocusValueAnimator.setDuration(300);
        unfocusValueAnimator.setInterpolator(new LinearInterpolator());

        unfocusValueAnimator
                .addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

                    @Override
                    public void onAnimationUpdate(ValueAnimator valueAnimator) {
                        float percentage = (Float) valueAnimator.getAnimatedValue();
                        group.setScaleX(1.0f + 0.100000024F * percentage);
                        group.setScaleY(1.0f + 0.100000024F * percentage);
                    }
                });
    }

    /**
     * Any non-zero state counts as scrolling; only guide-video cells forward it, so the video view
     * can react to parent scrolling.
     */
    @Override
    public void onScrollStateChanged(int state) {
        Log.d(TAG, "onScrollStateChanged: view = " + this + " scrollState = " + state);
        if(isVideoType()){
            videoView.onScrollInParentChanged(state != 0);
        }
    }

    /**
     * Same rule as onScrollStateChanged, for scrolling across floors: a non-zero state means
     * moving.
     */
    @Override
    public void onMultiFloorScroll(int scrollState, int floorIndex) {
        if(isVideoType()){
            videoView.onScrollInParentChanged(scrollState != 0);
        }
    }

    /**
     * Only logs the argument.
     */
    public static void setIsScrolling(boolean isScrolling) {
        Log.d(TAG, "setIsScrolling: " + isScrolling);
    }

    public void setProgramDataHolderInterface(ProgramInterface programDataHolderInterface) {
        this.programDataHolderInterface = programDataHolderInterface;
    }

    @Override
    public void setDrawableObserver(DrawableObserver drawableObserver) {
        // The observer is wrapped in a new weak reference, so the caller must keep its own strong
        // reference for notifications to arrive.
        this.drawableObserverReference = new WeakReference<>(drawableObserver);
    }

    /**
     * Callback from LoopHandler each time the carousel advances.
     */
    private interface IndexChangeListener {
        void onNext(RecommendItem item, int index);
    }

    /**
     * This field is the only strong reference to the listener; LoopHandler holds it weakly, so the
     * listener lives exactly as long as the cell.
     */
    final IndexChangeListener indexChangeListener = new IndexChangeListener() {
        @Override
        public void onNext(RecommendItem item, int index) {
            Log.d(TAG, "onNext: index = " + index + " item = " + item);
            showLoopItem(item, index);
        }
    };

    /**
     * Strong holder for the callback that ScrollDelayHandler keeps weakly. It reads cellType and
     * recommendBean when it fires, not when it was scheduled, so a rebind during the delay is what
     * gets drawn.
     */
    private final DelaySetter delaySetter = new DelaySetter() {
        @Override
        public void delaySet() {
            setCellDataByUiType(cellType, recommendBean);

        }
    };
    /**
     * Receives replies to programDataHolderInterface.getProgram. The channelCode is set before
     * each request and cleared by emptyData, so a reply that arrives after the cell was rebound to
     * a different channel is ignored.
     */
    private final ChannelConsumer channelConsumer = new ChannelConsumer() {
        @Override
        public void bindProgram(Program program, String channelName) {
            Log.d(TAG, "bindProgram: channelName = " + channelName);

            // Drops the reply unless the code is still set and still equals the channel code
            // derived from the current bean's first item.
            if (TypeChangeCellViewGroup.this.recommendBean != null && !TextUtils.isEmpty(channelCode)) {
                if (channelCode.equals(getChannelCodeFromRecommend(TypeChangeCellViewGroup.this.recommendBean))) {
                    Log.d(TAG, "bindProgram: channelCode = " + channelCode);

                    // A title already taken from the item wins; the channel name only fills an
                    // empty title.
                    if (TextUtils.isEmpty(cellTitle.getText())) {
                        cellTitle.setText(channelName);
                    }

                    if (program != null) {
                        cellDes.setText(program.getName());
                    }

                    // A program poster is preferred; otherwise the first item's poster is used.
                    if (program != null && !TextUtils.isEmpty(program.getPoster())) {
                        setPosterImageColorFinal(program.getPoster(), posterImage);
                    } else {
                        // Any exception from the fallback lookup, such as an empty item list,
                        // leaves the poster as it was.
                        try {
                            RecommendItem firstItem = TypeChangeCellViewGroup.this.recommendBean.getItems().get(0);
                            setPosterImageColorFinal(firstItem.getPoster(), posterImage);
                        } catch (Exception e) {

                        }
                    }
                }
            }
        }
    };

    /**
     * Polls the shared scrolling flag using message what 1. startDelay removes any pending message
     * first, so only one check is outstanding per cell. Example: a scroll lasting 1.5 s is checked
     * at 600 and 1200 ms (still scrolling, so rescheduled) and the bind runs at 1800 ms.
     */
    private static class ScrollDelayHandler extends Handler {
        private WeakReference<DelaySetter> imageSetterWeakReference;

        /**
         * Replaces the target setter; only the latest one is called once scrolling stops.
         */
        public void startDelay(DelaySetter imageSetter) {
            imageSetterWeakReference = new WeakReference<>(imageSetter);
            removeMessages(1);
            sendEmptyMessageDelayed(1, 600);
        }

        @Override
        public void handleMessage(Message msg) {
            DelaySetter imageSetter = imageSetterWeakReference.get();
            if (imageSetter == null) {
                removeMessages(1);
            }

            // When scrolling has stopped, pending retries are removed and the setter runs once;
            // otherwise another check is queued 600 ms later.
            if (!mIsScrollingFlag.get()) {
                removeMessages(1);
                notifySetImage();
            } else {
                sendEmptyMessageDelayed(1, 600);
            }
        }

        /**
         * Does nothing when the setter has already been garbage-collected.
         */
        public void notifySetImage() {
            DelaySetter imageSetter = imageSetterWeakReference.get();
            if (imageSetter != null) {
                imageSetter.delaySet();
            }
        }
    }

    /**
     * Drives the show-type 8 carousel; created in the constructor after the field initializers, so
     * indexChangeListener already exists when it is passed in.
     */
    private final LoopHandler mLoopHandler;


    /**
     * Rounding is recomputed on every type change because guide-video cells are never rounded,
     * whatever setRoundConner asked for.
     */
    private void setCellType(int cellType) {
        this.cellType = cellType;
        setAllImageViewRound(!isVideoType() && isRoundConner);
    }

    /**
     * Types 4, 5, 9, 10 and 13 render through GuideVideoView. This test also picks scroll
     * forwarding, focus handling without scaling, rounding, click routing and which item getItem
     * returns.
     */
    public boolean isVideoType() {
        return cellType == 4
                || cellType == 5
                || cellType == 9
                || cellType == 10
                || cellType == 13;
    }

    /**
     * Any non-zero floor type from setFloorType counts as an AI floor; the default 0 does not.
     */
    public boolean isAiRecmd() {
        return floorType != 0;
    }

    public String getCellCode() {
        return cellCode;
    }

    public int getCellType() {
        return cellType;
    }

    private void setCellCode(String cellCode) {
        this.cellCode = cellCode;
    }


    /**
     * Order matters: inflate before initView (the lookups need the children), and initView before
     * initScaleListener and the handlers; the handlers are created last.
     */
    public TypeChangeCellViewGroup(Context context) {
        super(context);
        infalteRootView();
        initView();
        initfocusView(context);
        initScaleListener();
        mLoopHandler = new LoopHandler(indexChangeListener);
        mScrollDelayHandler = new ScrollDelayHandler();
    }

    /**
     * Requires a non-null bean, since getShowType is called on it. The old bean's role state is
     * read before the bean is replaced so the child-info observer can be unregistered, and
     * initProgram runs before binding because a found program overrides the item data.
     */
    @Override
    public void bindCellData(Recommend recommendBean) {
        boolean isOldBeanIsRoleControl = isRoleControl();
        this.recommendBean = recommendBean;
        initProgram();
        registerChildInfoObserver(isOldBeanIsRoleControl);
        setCellType(recommendBean.getShowType());
        setCellCode(recommendBean.getUniqueCode());
        setCellDataByUiType(cellType, recommendBean);
    }

    /**
     * Registers only for a role-management card on an ordinary floor that does not need AI
     * recommendation. Otherwise it unregisters, but only when the previous bean was a role card.
     */
    private void registerChildInfoObserver(boolean isOldBeanIsRoleControl){
        if(this.recommendBean != null && !isAiRecmd() && !recommendBean.isNeedAiRecmd() && isRoleControl()){
            ChildInfoObserverUtils.Holder.getInstance().registerChildInfoObserver(this);
        }else if(isOldBeanIsRoleControl){
            ChildInfoObserverUtils.Holder.getInstance().unregisterChildInfoObserver(this);
        }
    }

    /**
     * Only an ordinary-floor bean flagged as needing AI recommendation, with a holder present,
     * asks for a program. The key is the bean's hashCode as a string plus its AI content type; the
     * Pair gives the program first and the recommendation id second. Every other case clears both,
     * so a program from the previous bean is never shown.
     */
    private void initProgram() {
        if (!isAiRecmd() && recommendBean != null && recommendBean.isNeedAiRecmd()
                && programDataHolderInterface != null) {

            Pair<Program, String> result = programDataHolderInterface.getRecommendProgram(String.valueOf(recommendBean.hashCode()), recommendBean.getAiContentType());
            LogUtils.debug(TAG, "result = " + result);
            if (result != null) {
                program = result.getFirst();
                programRecmdId = result.getSecond();
            } else {
                program = null;
                programRecmdId = null;
            }
        } else {
            program = null;
            programRecmdId = null;
        }
    }

    public Program getProgram() {
        return program;
    }

    public String getProgramRecmdId() {
        return programRecmdId;
    }

    /**
     * Kept so that each guide-video binding can hand it to the video view again.
     */
    private IGuideVideoViewManager mGuideViewManager;

    private Program program;
    private String programRecmdId;
    public Recommend getRecommendBean() {
        return recommendBean;
    }

    /**
     * Always clears the cell first, then either defers (while scrolling) or binds now. The order
     * of checks is: no bean, bound program, no usable first item, AI floor, role card, and then
     * the per-type switch.
     */
    protected void setCellDataByUiType(int type, Recommend recommendBean) {
        Log.d(TAG, "setCellDataByUiType: ");
        emptyData();

        // While scrolling, the cell only shows the empty placeholder state; ScrollDelayHandler
        // rebinds once scrolling stops.
        if (mIsScrollingFlag.get()) {
            mScrollDelayHandler.startDelay(delaySetter);

        } else {
            if (recommendBean == null)
                return;
            // A program found by initProgram replaces the item data completely, and the observer
            // notification at the end is skipped.
            if (program != null) {
                bindProgramToView(type, program);
                return;
            }
            List<RecommendItem> items = recommendBean.getItems();
            if (null == items || items.isEmpty()) {
                return;
            }

            RecommendItem firstItem = items.get(0);
            if (firstItem == null) {
                return;
            }
            // Text sizes scale from a 1920-pixel-wide design. On a 1280-wide screen the title is
            // 32 * 1280 / 1920 ≈ 21.33 px, or 20 px on AI floors (30) and ≈ 22.67 px for type 12
            // (34).
            int width = DisplayUtils.getScreenWidth(getContext());
            if (isAiRecmd()) {
                cellTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, 30 * width / 1920f);
            } else if(type == 12) {
                cellTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, 34 * width / 1920f);
            } else {
                cellTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, 32 * width / 1920f);
            }
            childNameInfo.setTextSize(TypedValue.COMPLEX_UNIT_PX, 30 * width / 1920f);
            childNameText.setTextSize(TypedValue.COMPLEX_UNIT_PX, 30 * width / 1920f);

            // Integer arithmetic here, unlike the title: 1280 * 26 / 1920 = 33280 / 1920 = 17 px,
            // with the .33 cut off.
            cellDes.setTextSize(TypedValue.COMPLEX_UNIT_PX, width * 26 / 1920);
            String imgUrl = firstItem.getPoster();

            // Badges are taken by position and missing ones stay null, which loadConnerImage turns
            // into a cleared badge; with two entries only left-up and right-up show.
            List<String> markImages = firstItem.getMarkImages();
            String urlMarkImageLeftUp = null;
            String urlMarkImageRightUp = null;
            String urlMarkImageLeftDown =  null;
            String urlMarkImageRightDown = null;
            if (markImages != null && !markImages.isEmpty()) {
                urlMarkImageLeftUp = markImages.get(0);
                urlMarkImageRightUp = markImages.size() > 1 ? markImages.get(1) : null;
                urlMarkImageLeftDown =  markImages.size() > 2 ? markImages.get(2) : null;
                urlMarkImageRightDown = markImages.size() > 3 ? markImages.get(3) : null;
            }

            loadConnerImage(urlMarkImageLeftUp, mConnerLeftUp);
            loadConnerImage(urlMarkImageLeftDown, mConnerLeftDown);
            loadConnerImage(urlMarkImageRightUp, mConnerRightUp);
            loadConnerImage(urlMarkImageRightDown, mConnerRightDown);

            Log.d(TAG, "setCellDataByUiType: isAiRecmd = " + isAiRecmd() + " and title = " + firstItem.getTitle() + "," + "imgUrl:" + imgUrl);
            // AI floors show text on a background, with no indicator and no video.
            if (isAiRecmd()) {
                // On AI floors, type 12 shows its text only while focused; every other type shows
                // it at once.
                if(12 == type) {
                    if (isFocused()) {
                        cellTitle.setVisibility(View.VISIBLE);
                        cellDes.setVisibility(View.VISIBLE);
                    } else {
                        cellTitle.setVisibility(View.GONE);
                        cellDes.setVisibility(View.GONE);
                    }
                } else {
                    cellTitle.setVisibility(View.VISIBLE);
                    cellDes.setVisibility(View.VISIBLE);
                }
                circleIndicator.setVisibility(View.GONE);
                videoView.setVisibility(View.GONE);
                backgroundView.setVisibility(View.VISIBLE);
                textBackgroundView.setVisibility(View.GONE);

                // For link type 15 no poster is loaded here; channelConsumer sets it once the
                // channel program lookup replies.
                if (firstItem.getLinkType() != 15) {
                    setPosterImageColorFinal(imgUrl, posterImage);
                }

                // The title is set now, and the description is filled later from the program name
                // by channelConsumer.
                if (firstItem.getLinkType() == 15) {
                    cellTitle.setText(firstItem.getTitle());
                    if (programDataHolderInterface != null) {
                        String channelCode = getChannelCodeFromItem(firstItem);
                        channelConsumer.setChannelCode(channelCode);
                        Log.d(TAG, "setCellDataByUiType: channelCode = " + channelCode + " and channelConsumer = " + channelConsumer);
                        programDataHolderInterface.getProgram(channelCode, channelConsumer);
                    }
                } else {
                    cellTitle.setText(firstItem.getTitle());
                    cellDes.setText(firstItem.getSubTitle());
                }

            } else if ("bestv.ott.action.ROLE_MANAGE".equals(firstItem.getUri())) {
                // A first item whose URI is the role-management action shows the selected child's
                // info instead of a poster.
                setChildInfoToView();
            } else {
                // Ordinary cards never show the child name views.
                childNameText.setVisibility(View.GONE);
                childNameInfo.setVisibility(View.GONE);

                Log.d(TAG, "setCellDataByUiType: isFocused = " + isFocused() + " and title = " + firstItem.getTitle() + " cellType = " + type);
                switch (type) {
                    case 4:
                    case 5:
                    case 9:
                    case 10:
                    case 13:
                        // The indicator shows only when the video view reports more than one
                        // entry. The poster is cleared because the video view supplies it later
                        // through mGuideItemCallback.onPosterChanged.
                        int currIndex = videoView.getCurrIndex();
                        int count = videoView.getIndicatorCount();
                        circleIndicator.setVisibility(count > 1 ? View.VISIBLE : View.GONE);
                        circleIndicator.setCount(count);
                        if (count > 1) {
                            circleIndicator.setSelection(currIndex);
                        }

                        // Text and its strip show only while focused; onFocusChanged toggles them
                        // afterwards.
                        if (isFocused()) {
                            cellTitle.setVisibility(View.VISIBLE);
                            cellDes.setVisibility(View.VISIBLE);
                            textBackgroundView.setVisibility(View.VISIBLE);
                        } else {
                            cellTitle.setVisibility(View.GONE);
                            cellDes.setVisibility(View.GONE);
                            textBackgroundView.setVisibility(View.GONE);
                        }

                        cellTitle.setText(videoView.getTitle());
                        posterImage.setImageDrawable(null);
                        videoView.setVisibility(View.VISIBLE);

                        videoView.setRecommend(recommendBean);
                        videoView.onParentVisible(isParentPageVisible());
                        videoView.setViewContainer(mGuideItemCallback);
                        videoView.setViewManager(mGuideViewManager);
                        focusBackgroundView.setRadiusWork(false);
                        break;

                    // Type 6 keeps all text hidden; the title is stored but no focus change shows
                    // it, since onFocusChanged does not list type 6.
                    case 6:
                        circleIndicator.setVisibility(View.GONE);
                        textBackgroundView.setVisibility(View.GONE);
                        cellTitle.setVisibility(View.GONE);
                        cellDes.setVisibility(View.GONE);

                        cellTitle.setText(firstItem.getTitle());
                        cellDes.setText("");

                        Log.d(TAG, "setCellDataByUiType: imgUrl = " + imgUrl + " backImgUrl = " + firstItem.getPosterBak());
                        // Loads the main and backup posters into the one poster view, with no
                        // second view.
                        setDoublePosterImageFinal(imgUrl, firstItem.getPosterBak(), posterImage, null);
                        videoView.setVisibility(View.GONE);
                        break;

                    // With more than one item this is a carousel: setLoop shows item 0 at once,
                    // and the loop advances every 3600 ms only while the cell is not focused. A
                    // single item shows as a static poster.
                    case 8:

                        if (items.size() > 1) {
                            circleIndicator.setVisibility(View.VISIBLE);
                            videoView.setVisibility(View.GONE);
                            circleIndicator.setCount(items.size());
                            mLoopHandler.setLoop(items);
                            if (isFocused()) {
                                cellTitle.setVisibility(View.VISIBLE);
                                cellDes.setVisibility(View.VISIBLE);
                                textBackgroundView.setVisibility(View.VISIBLE);
                                mLoopHandler.pauseLoop();
                            } else {
                                cellTitle.setVisibility(View.GONE);
                                cellDes.setVisibility(View.GONE);
                                textBackgroundView.setVisibility(View.GONE);
                                mLoopHandler.startLoop();
                            }
                        } else {
                            circleIndicator.setVisibility(View.GONE);
                            cellTitle.setText(firstItem.getTitle());
                            setPosterImageFinal(imgUrl, posterImage);
                            cellDes.setText("");
                            videoView.setVisibility(View.GONE);
                            if (isFocused()) {
                                cellTitle.setVisibility(View.VISIBLE);
                                cellDes.setVisibility(View.VISIBLE);
                                textBackgroundView.setVisibility(View.VISIBLE);
                            } else {
                                cellTitle.setVisibility(View.GONE);
                                cellDes.setVisibility(View.GONE);
                                textBackgroundView.setVisibility(View.GONE);
                            }
                        }
                        break;
                    // Type 12 shows its title only while focused, through chooseNormalImageText.
                    case 12:
                        circleIndicator.setVisibility(View.GONE);
                        cellDes.setText("");
                        videoView.setVisibility(View.GONE);
                        chooseNormalImageText(firstItem, imgUrl);
                        if (isFocused()) {
                            cellTitle.setVisibility(View.VISIBLE);
                            cellDes.setVisibility(View.VISIBLE);
                            textBackgroundView.setVisibility(View.VISIBLE);
                        } else {
                            cellTitle.setVisibility(View.GONE);
                            cellDes.setVisibility(View.GONE);
                            textBackgroundView.setVisibility(View.GONE);
                        }
                        break;
                    // Every other type always shows the title; its strip shows only for a
                    // non-empty title, and the description is set but stays hidden.
                    default:
                        circleIndicator.setVisibility(View.GONE);
                        cellTitle.setVisibility(View.VISIBLE);
                        cellDes.setVisibility(View.GONE);
                        chooseNormalImageText(firstItem, imgUrl);
                        if (!TextUtils.isEmpty(cellTitle.getText())) {
                            textBackgroundView.setVisibility(View.VISIBLE);
                        } else {
                            textBackgroundView.setVisibility(View.GONE);
                        }
                        cellDes.setText(firstItem.getSubTitle());
                        videoView.setVisibility(View.GONE);
                        break;
                }
            }

            // Reached only when binding runs to its end; the early returns and the program path
            // skip this notification.
            if (drawableObserverReference != null) {
                DrawableObserver drawableObserver = drawableObserverReference.get();
                if (drawableObserver != null) {
                    drawableObserver.onDrawableChanged(null);
                }
            }
        }
    }

    /**
     * Reads the role marked selected=1 from the role content provider, taking its nick_name and
     * gender. Gender 1 or 0 sets a matching image and info text and counts as a role; any other
     * gender, no row, or an exception falls through to the no-role state below.
     */
    private void setChildInfoToView() {
        LogUtils.debug(TAG, "setChildInfoToView role view is " + this);
        circleIndicator.setVisibility(View.GONE);
        backgroundView.setVisibility(View.GONE);
        textBackgroundView.setVisibility(View.GONE);

        cellTitle.setText("");
        cellDes.setText("");
        posterImage.setImageDrawable(null);
        videoMaskView.setVisibility(View.GONE);
        videoView.setVisibility(View.GONE);

        cellTitle.setVisibility(View.GONE);
        cellDes.setVisibility(View.GONE);
        childNameInfo.setVisibility(View.VISIBLE);

        boolean haveRole = false;
        try {
            String selection = "selected=1";
            // Runs a content-provider query on the calling thread every time the role card is
            // bound or child info changes.
            Cursor cursor = GlobalContext.getInstance().getContext().getContentResolver().query(RoleInfo.CONTENT_URI, null, selection, null, null);

            if (cursor != null && cursor.moveToFirst()) {
                int nickNameIndex = cursor.getColumnIndex("nick_name");
                String nickName = cursor.getString(nickNameIndex);
                LogUtils.debug(TAG, "setChildInfoToView nickName is " + nickName);

                int genderIndex = cursor.getColumnIndex("gender");
                int gender = cursor.getInt(genderIndex);
                LogUtils.debug(TAG, "setChildInfoToView nickName is " + nickName + " gender = " + gender);
                if (gender == 1) {
                    childNameText.setVisibility(View.VISIBLE);
                    ImageUtils.loadRes(2130838224, posterImage);
                    childNameInfo.setText(2131428376);
                    haveRole = true;
                } else if (gender == 0) {
                    childNameText.setVisibility(View.VISIBLE);
                    ImageUtils.loadRes(2130838223, posterImage);
                    childNameInfo.setText(2131428376);
                    haveRole = true;
                }

                // Without a nickname, fall back to a default name chosen by gender
                if (TextUtils.isEmpty(nickName)) {
                    if (gender == 0) {
                        childNameText.setText(2131428482);
                    } else {
                        childNameText.setText(2131428481);
                    }
                } else {
                    childNameText.setText(nickName);
                }
            }

            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The no-role state hides the name, shows the gender-0 image and uses a different info
        // text; this also covers a row with an unrecognised gender.
        if (!haveRole) {
            childNameText.setVisibility(View.GONE);
            ImageUtils.loadRes(2130838223, posterImage);
            childNameInfo.setText(2131428604);
        }
    }

    /**
     * When a JX handler is attached it renders title and poster instead of this class.
     */
    protected void chooseNormalImageText(RecommendItem firstItem, String imgUrl) {
        if (null != mJXCellViewGroup) {
            mJXCellViewGroup.setNormalImageText(firstItem, imgUrl);
        } else {
            setNormalImageText(firstItem, imgUrl);
        }
    }

    /**
     * Default rendering for the title and poster; subclasses may override it.
     */
    protected void setNormalImageText(RecommendItem firstItem, String imgUrl) {
        cellTitle.setText(firstItem.getTitle());
        setPosterImageFinal(imgUrl, posterImage);
    }

    /**
     * Fills the cell from a Program. Mark positions 0 to 3 pick the same badge order as
     * markImages, and any other value shows no badge. Types 4, 5, 6, 8, 9, 10, 12 and 13 show text
     * only while focused; every other type always shows the title.
     */
    private void bindProgramToView(int type, Program program) {
        String title = program.getName();
        int width = DisplayUtils.getScreenWidth(getContext());
        // Always the 32-pixel design size scaled to the screen width, whatever the floor or type.
        cellTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, 32 * width / 1920f);

        String posterUrl = program.getPoster();
        int markPosition = program.getMarkPos();
        String markUrl = program.getMarkUrl();
        Log.d(TAG, "bindProgramToView: title = " + title);
        cellTitle.setText(title);
        setPosterImageFinal(posterUrl, posterImage);
        switch (markPosition) {
            case 0:
                loadConnerImage(markUrl, mConnerLeftUp);
                break;
            case 1:
                loadConnerImage(markUrl, mConnerRightUp);
                break;
            case 2:
                loadConnerImage(markUrl, mConnerLeftDown);
                break;
            case 3:
                loadConnerImage(markUrl, mConnerRightDown);
                break;

        }


        switch (type) {
            case 4:
            case 5:
            case 6:
            case 8:
            case 9:
            case 10:
            case 12:
            case 13:
                if (isFocused()) {
                    cellTitle.setVisibility(View.VISIBLE);
                    cellDes.setVisibility(View.VISIBLE);
                    textBackgroundView.setVisibility(View.VISIBLE);
                } else {
                    cellTitle.setVisibility(View.GONE);
                    cellDes.setVisibility(View.GONE);
                    textBackgroundView.setVisibility(View.GONE);
                }
                break;
            default:
                cellTitle.setVisibility(View.VISIBLE);
                if (!TextUtils.isEmpty(cellTitle.getText())) {
                    textBackgroundView.setVisibility(View.VISIBLE);
                } else {
                    textBackgroundView.setVisibility(View.GONE);
                }
                break;
        }
    }

    @Override
    public String getChannelCode() {
        // Null when the cell is unbound.
        return recommendBean != null ? getChannelCodeFromRecommend(recommendBean) : null;
    }

    /**
     * Uses only the first item; a null bean or a missing or empty item list gives null.
     */
    public static String getChannelCodeFromRecommend(Recommend recommend) {
        if (recommend != null && recommend.getItems() != null && !recommend.getItems().isEmpty()) {


            RecommendItem firstItem = recommend.getItems().get(0);
            return getChannelCodeFromItem(firstItem);

        } else {
            return null;
        }
    }

    /**
     * If PatternUtils.parseLive accepts the URI, the whole URI is the code; otherwise the code is
     * the last '|'-separated segment. "a|b|c" gives "c", a URI without '|' gives itself, and
     * because split drops trailing empty strings "a|b|" gives "b". An empty URI gives null.
     */
    private static String getChannelCodeFromItem(RecommendItem firstItem) {
        String channelCode = null;
        if (PatternUtils.parseLive(firstItem.getUri())) {
            channelCode = firstItem.getUri();
        } else if (!TextUtils.isEmpty(firstItem.getUri())) {
            String[] strs = firstItem.getUri().split("\\|");
            if (strs != null && strs.length > 0) {
                channelCode = strs[strs.length - 1];
            }
        }
        Log.d(TAG, "getChannelCodeFromItem: " + channelCode);

        return channelCode;
    }

    /**
     * Resets the cell before every binding: it stops the carousel and clears its items, resets
     * itemIndex, clears text, badges and child views, hides overlays and the video, and clears the
     * channel code so a pending channel reply is dropped. Title visibility and the text strip are
     * left for each branch to set.
     */
    protected void emptyData() {
        defaultImage.setVisibility(View.VISIBLE);
        mLoopHandler.stopLoop();
        itemIndex = 0;
        cellTitle.setText("");
        cellDes.setText("");
        posterImage.releaseSlideDrawables();
        defaultImage.setVisibility(VISIBLE);
        mConnerLeftUp.setImageDrawable(null);
        mConnerRightUp.setImageDrawable(null);
        mConnerLeftDown.setImageDrawable(null);
        mConnerRightDown.setImageDrawable(null);
        circleIndicator.setVisibility(View.GONE);
        backgroundView.setVisibility(View.GONE);
        videoMaskView.setVisibility(View.GONE);
        videoView.setVisibility(View.GONE);
        channelConsumer.setChannelCode(null);

        focusBackgroundView.setRadiusWork(true);

        childNameText.setText("");
        childNameInfo.setText("");
        childNameText.setVisibility(View.GONE);
        childNameInfo.setVisibility(View.GONE);
    }

    /**
     * True only when the first item exists and its URI equals the role-management action exactly;
     * an unbound or empty bean gives false.
     */
    private boolean isRoleControl(){
        boolean result = false;
        if (recommendBean != null) {
            List<RecommendItem> recommendItems = recommendBean.getItems();
            if (recommendItems != null && !recommendItems.isEmpty()) {
                RecommendItem firstRecommendItem = recommendItems.get(0);
                if (firstRecommendItem != null && "bestv.ott.action.ROLE_MANAGE".equals(firstRecommendItem.getUri())) {
                    result = true;
                } else {
                    result = false;
                }
            }
        }
        return result;
    }

    /**
     * Redraws the child info only while this cell still shows a role card; the observer may still
     * be registered after the cell has been rebound.
     */
    @Override
    public void onChildInfoChanged() {
        LogUtils.debug(TAG, "onChildInfoChanged");
        if(isRoleControl()){
            setChildInfoToView();
        }

    }

    /**
     * Static Handler that keeps the listener only weakly. It overrides dispatchMessage, so any
     * message it receives shows the current item and schedules the next; with three items the
     * order is 0 (from setLoop), then 1, 2, 0 and so on every 3600 ms.
     */
    private static class LoopHandler extends Handler {
        private int index;
        private AtomicBoolean loop = new AtomicBoolean(false);
        final WeakReference<IndexChangeListener> indexChangeListenerWeakReference;
        private final List<RecommendItem> items;

        LoopHandler(IndexChangeListener mIndexChangeListener) {
            indexChangeListenerWeakReference = new WeakReference<>(mIndexChangeListener);
            items = new ArrayList<>();
        }

        /**
         * Keeps the items and index, so a later startLoop resumes with the next item.
         */
        public void pauseLoop() {
            removeMessages(0);
            loop.set(false);
        }

        /**
         * Removing pending messages first stops repeated calls from stacking timers. The next item
         * appears only after 3600 ms, not at once.
         */
        public void startLoop() {
            removeMessages(0);
            loop.set(true);
            delayToNext();
        }

        @Override
        public void dispatchMessage(Message msg) {
            showIndexItem();
            delayToNext();
        }

        void delayToNext() {
            // Schedules only while looping with at least two items; a single-item list never
            // advances.
            if (loop.get() && !items.isEmpty() && items.size() > 1) {
                sendEmptyMessageDelayed(0, 3600);
            }
        }

        private void showIndexItem() {
            IndexChangeListener indexChangeListener = indexChangeListenerWeakReference.get();
            Log.d(TAG, "showIndexItem: indexChangeListener = " + (indexChangeListener != null));
            if (indexChangeListener != null) {
                indexChangeListener.onNext(items.get(index), index);
            }

            if (items.size() > 0) {
                // Advances after showing, so index always points at the next item to display.
                index = (index + 1) % items.size();
            }
        }

        /**
         * Copies the items into its own list, restarts at 0 and shows the first item
         * synchronously, whatever the loop flag is.
         */
        void setLoop(List<RecommendItem> items) {
            this.items.clear();
            this.items.addAll(items);
            index = 0;
            showIndexItem();
        }

        /**
         * Clearing the items blocks delayToNext until setLoop is called again; the loop flag
         * itself is left as it is.
         */
        void stopLoop() {
            removeMessages(0);
            items.clear();
        }
    }

    /**
     * Index of the carousel item currently shown; getItem uses it for type 8.
     */
    private int itemIndex;
    /**
     * Set around bringToFront, which invalidates this group; while it is set, the invalidate
     * override does not rebind, which would otherwise clear the carousel right after it advanced.
     */
    private boolean mIsBringingTitleToFront;
    /**
     * Callback used by the guide video view. Title, indicator and poster updates are applied only
     * while this cell is a video type.
     */
    private IGuideVideoContainer mGuideItemCallback = new IGuideVideoContainer() {
        @Override
        public void onTitleChanged(CharSequence title) {
            LogUtils.debug(TAG, "[onTitleChanged] title=" + title);
            if (isVideoType() && cellTitle != null) {
                cellTitle.setText(title);
            }
        }

        @Override
        public void onIndicatorChanged(int currIndex, int count) {
            LogUtils.debug(TAG, "[onIndicatorChanged] currIndex=" + currIndex + ", count=" + count);
            if (isVideoType()) {
                int visibility = count > 1 ? View.VISIBLE : View.GONE;
                if (circleIndicator != null) {
                    circleIndicator.setVisibility(visibility);
                    circleIndicator.setCount(count);
                    // Selection is set even for a single entry, although the indicator is hidden
                    // then.
                    circleIndicator.setSelection(currIndex);
                }
            }
        }

        @Override
        public void onPosterChanged(Drawable resource) {
            LogUtils.debug(TAG, "[onPosterChanged] resource=" + resource);
            if (isVideoType() && posterImage != null && defaultImage != null) {
                // A null drawable brings back the placeholder and an empty poster.
                if (resource == null) {
                    defaultImage.setVisibility(View.VISIBLE);
                    posterImage.setImageDrawable(null);
                } else {
                    defaultImage.setVisibility(View.GONE);
                    posterImage.setImageDrawable(resource);
                }
            }
        }

        @Override
        public void onShowVideo(boolean show) {

        }

        @Override
        public View getView() {
            return TypeChangeCellViewGroup.this;
        }

        @Override
        public boolean isContainerFocused() {
            return TypeChangeCellViewGroup.this.isFocused();
        }

        // Shows the lock overlay with the type and watched time reported by the video view.
        @Override
        public void onViewLocked(int lockType, int time) {
            videoMaskView.setAlertType(lockType);
            videoMaskView.setWatchedTime(time);
            videoMaskView.setVisibility(VISIBLE);
        }

        @Override
        public void onViewUnlocked() {
            videoMaskView.setVisibility(GONE);
        }

        // Goes through this class's performClick, so the video view gets the first chance to
        // handle it.
        @Override
        public void performClicked() {
            performClick();
        }

    };


    /**
     * Shows one carousel item: it records the index for getItem, moves the title above the other
     * children if it is not already last, updates the indicator and then loads the poster
     * asynchronously. On load the placeholder hides and the SlideImageView moves to the new
     * drawable; an empty URL releases the slide drawables.
     */
    private void showLoopItem(RecommendItem item, int index) {
        itemIndex = index;
        cellTitle.setText(item.getTitle());

        int childIndex = indexOfChild(cellTitle);

        LogUtils.debug(TAG, "childIndex:" + childIndex + ",getChildCount():" + getChildCount());

        if (childIndex != (getChildCount() - 1)) {
            mIsBringingTitleToFront = true;
            cellTitle.bringToFront();
            mIsBringingTitleToFront = false;
        }

        cellDes.setText(item.getSubTitle());
        String imageUrl = item.getPoster();

        circleIndicator.setSelection(index);
        Log.d(TAG, "showLoopItem: title = " + item.getTitle() + " cellTitle.isVisible = " + (cellTitle.getVisibility() == View.VISIBLE));

        if (!TextUtils.isEmpty(imageUrl)) {
            ImageUtils.displayImageView(getContext(), imageUrl, new SimpleTarget<Drawable>() {

                @Override
                public void onResourceReady(Drawable resource, Transition<? super Drawable> glideAnimation) {
                    if (null != defaultImage) {
                        defaultImage.setVisibility(View.GONE);
                    }
                    posterImage.setNextDrawable(resource);
                }
            }, 0);
        } else {
            posterImage.releaseSlideDrawables();
        }
    }

    /**
     * Requests a fresh channel program for link-type-15 cards only; the reply goes through
     * channelConsumer like the first request, under the same channel-code check.
     */
    @Override
    public void notifyProgramChanged() {
        if (recommendBean != null) {
            List<RecommendItem> items = recommendBean.getItems();
            if (items != null && !items.isEmpty()) {
                RecommendItem firstItem = items.get(0);
                if (firstItem != null && firstItem.getLinkType() == 15) {
                    if (programDataHolderInterface != null) {
                        String channelCode = getChannelCodeFromRecommend(recommendBean);
                        channelConsumer.setChannelCode(channelCode);
                        Log.d(TAG, "setCellDataByUiType: channelCode = " + channelCode + " and channelConsumer = " + channelConsumer);
                        programDataHolderInterface.getProgram(channelCode, channelConsumer);
                    }
                }

            }
        }
    }

    /**
     * With both URLs, one listener is shared by the two loads. The first success hides the
     * placeholder, and it shows again only when the second result is a failure and nothing
     * succeeded: fail then fail shows it, fail then success hides it. With only the main URL it is
     * a single load; with neither, the placeholder shows.
     */
    protected void setDoublePosterImageFinal(String imgUrl, String posterBak, ImageView posterImage, ImageView backPosterImage) {
        if (!TextUtils.isEmpty(imgUrl) && !TextUtils.isEmpty(posterBak)) {
            RequestListener requestListener = new RequestListener() {

                boolean hasLoadOne = false;
                boolean loadSuccess = false;

                @Override
                public boolean onLoadFailed(GlideException e, Object model, Target target, boolean isFirstResource) {
                    LogUtils.debug(TAG, "double scale poster onLoadFailed: " + imgUrl);
                    if (hasLoadOne && !loadSuccess) {
                        defaultImage.setVisibility(View.VISIBLE);
                    }
                    hasLoadOne = true;
                    // Returning false lets Glide carry on with its normal handling of the result.
                    return false;
                }

                @Override
                public boolean onResourceReady(Object resource, Object model, Target target, DataSource dataSource, boolean isFirstResource) {
                    LogUtils.debug(TAG, "double scale poster onResourceReady: " + imgUrl);
                    hasLoadOne = true;
                    loadSuccess = true;
                    defaultImage.setVisibility(View.GONE);
                    return false;
                }
            };

            ImageUtils.loadImageView(imgUrl, posterImage, requestListener);

            ImageUtils.loadImageView(posterBak, backPosterImage, requestListener);
        } else if (!TextUtils.isEmpty(imgUrl)) {
            setPosterImageFinal(imgUrl, posterImage);
        } else if (!TextUtils.isEmpty(imgUrl)) {
            setPosterImageFinal(posterBak, backPosterImage);
        } else {
            defaultImage.setVisibility(View.VISIBLE);
            posterImage.setImageDrawable(null);
            if (backPosterImage != null) {
                backPosterImage.setImageDrawable(null);
            }
        }
    }

    /**
     * Loads the image as a Bitmap and passes it to PaletteUtil.initPure; the poster is set only
     * when that callback delivers its drawable, and the placeholder hides as soon as the bitmap
     * arrives. A failed load or an empty URL shows the placeholder and clears the poster.
     */
    protected void setPosterImageColorFinal(final String imgUrl, final ImageView posterImage) {

        if (!TextUtils.isEmpty(imgUrl)) {
            ImageUtils.displayImageBitmap(imgUrl, new SimpleTarget<Bitmap>() {
                @Override
                public void onLoadFailed(Drawable errorDrawable) {
                    LogUtils.error(TAG, "setPosterImageFinal onLoadFailed " + imgUrl);
                    if (null != defaultImage) {
                        LogUtils.error(TAG, "setPosterImageFinal fail show default. " + imgUrl);
                        defaultImage.setVisibility(View.VISIBLE);
                    }
                    posterImage.setImageDrawable(null);
                }

                @Override
                public void onResourceReady(Bitmap resource, Transition<? super Bitmap> glideAnimation) {
                    LogUtils.error(TAG, "setPosterImageFinal setPosterImageColorFinal onResourceReady " + imgUrl);

                    if (null != defaultImage) {
                        defaultImage.setVisibility(View.GONE);
                    }
                    PaletteUtil.getInstance().initPure(resource, imgUrl, new PaletteUtil.PatternCallBack() {

                        @Override
                        public void onCallBack(Drawable drawable, int color) {
                            LogUtils.error(TAG, "setPosterImageFinal setPosterImageColorFinal color " + drawable);
                            posterImage.setImageDrawable(drawable);
                        }
                    });

                }
            }, 2130837697);


        } else {
            if (null != defaultImage) {
                defaultImage.setVisibility(View.VISIBLE);
            }
            posterImage.setImageDrawable(null);
        }
    }

    /**
     * Glide loads straight into the view; the listener only toggles the placeholder and returns
     * false, so Glide still applies the image or the error to the view.
     */
    protected void setPosterImageFinal(final String imgUrl, final ImageView posterImage) {

        if (!TextUtils.isEmpty(imgUrl)) {
            ImageUtils.loadImageView(imgUrl, posterImage, new RequestListener() {
                @Override
                public boolean onLoadFailed(GlideException e, Object model, Target target, boolean isFirstResource) {
                    LogUtils.error(TAG, "setPosterImageFinal onLoadFailed " + imgUrl);
                    if (null != defaultImage) {
                        LogUtils.error(TAG, "setPosterImageFinal fail show default. " + imgUrl);
                        defaultImage.setVisibility(View.VISIBLE);
                    }
                    posterImage.setImageDrawable(null);
                    return false;
                }

                @Override
                public boolean onResourceReady(Object resource, Object model, Target target, DataSource dataSource, boolean isFirstResource) {
                    LogUtils.error(TAG, "setPosterImageFinal onResourceReady " + imgUrl);

                    if (null != defaultImage) {
                        LogUtils.error(TAG, "setPosterImageFinal success " + imgUrl);
                        defaultImage.setVisibility(View.GONE);
                    }
                    return false;
                }


            });
        } else {
            LogUtils.error(TAG, "setPosterImageFinal image url is empty ");
            if (null != defaultImage) {
                defaultImage.setVisibility(View.VISIBLE);
            }
            posterImage.setImageDrawable(null);
        }
    }


    /**
     * Every invalidate() call rebinds the whole cell (emptyData, then reload), which restarts
     * image loads and the carousel; only the bringToFront path in showLoopItem is excluded.
     */
    @Override
    public void invalidate() {
        if (!mIsBringingTitleToFront) {
            setCellDataByUiType(cellType, recommendBean);
        }
        super.invalidate();
    }

    /**
     * Children added without layout params fill this cell.
     */
    @Override
    protected RelativeLayout.LayoutParams generateDefaultLayoutParams() {
        return new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
    }

    @Override
    protected RelativeLayout.LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
        return new RelativeLayout.LayoutParams(p);
    }

    /**
     * Written only through setFloorType; isAiRecmd treats any non-zero value as an AI floor.
     */
    private int floorType;

    @Override
    public void setFloorType(int type) {
        floorType = type;
    }

    /**
     * False when unbound or empty; otherwise decided by PatternUtils.parseLive on the first item's
     * URI.
     */
    public boolean isLive() {
        boolean isLive = false;

        if (recommendBean != null) {
            List<RecommendItem> items = recommendBean.getItems();
            if (items != null && !items.isEmpty()) {
                RecommendItem firstItem = items.get(0);
                isLive = PatternUtils.parseLive(firstItem.getUri());
            }
        }

        return isLive;
    }

    @Override
    public void onTabDataBound(boolean isSelect) {
        onTabChanged(isSelect);
    }

    /**
     * The carousel runs only on the selected tab. The video view is told it is visible only when
     * the tab is selected and the parent page is visible.
     */
    @Override
    public void onTabChanged(boolean isSelect) {

        if (isSelect == false) {
            if(null != mLoopHandler) {
                mLoopHandler.pauseLoop();
            }
        } else {
            if(null != mLoopHandler) {
                mLoopHandler.startLoop();
            }
        }
        if (isVideoType()){
            videoView.onParentVisible(isSelect && isParentPageVisible());
        }
    }

    /**
     * Types 8 and 12 and the video types show their text only while focused. The title scrolls as
     * a marquee with no repeat limit (-1) while focused and is cut with an ellipsis otherwise. The
     * carousel pauses on focus and resumes on blur.
     */
    @Override
    protected void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
        if (gainFocus) {

            if (cellType == 12 || cellType == 8 || isVideoType()) {
                cellTitle.setVisibility(View.VISIBLE);
                cellDes.setVisibility(View.VISIBLE);
                textBackgroundView.setVisibility(View.VISIBLE);
            }

            cellTitle.setSelected(true);
            cellTitle.setEllipsize(TextUtils.TruncateAt.MARQUEE);
            cellTitle.setMarqueeRepeatLimit(-1);
            mLoopHandler.pauseLoop();
        } else {

            if (cellType == 12 || cellType == 8 || isVideoType()) {
                cellTitle.setVisibility(View.GONE);
                cellDes.setVisibility(View.GONE);
                textBackgroundView.setVisibility(View.GONE);
            }
            cellTitle.setSelected(false);
            cellTitle.setEllipsize(TextUtils.TruncateAt.END);
            cellTitle.setMarqueeRepeatLimit(0);
            mAiPlayConner.setVisibility(View.INVISIBLE);
            mLoopHandler.startLoop();
        }

        // Non-video cells scale; video cells pass focus to the video view instead.
        if (!isVideoType()){
            doScaleAnimation(gainFocus);
        }

        if (isVideoType()) {
            videoView.onContainerFocusChanged(gainFocus);
        }
    }

    /**
     * Cancels the opposite animator so the two never write the scale at the same time, and does
     * not restart an animator that is already running.
     */
    private void doScaleAnimation(boolean gainFocus) {
        if (gainFocus) {
            if (unfocusValueAnimator.isRunning()) {
                unfocusValueAnimator.cancel();
            }

            if (!focusValueAnimator.isRunning()) {
                focusValueAnimator.start();
            }
        } else {
            if (focusValueAnimator.isRunning()) {
                focusValueAnimator.cancel();
            }

            if (!unfocusValueAnimator.isRunning()) {
                unfocusValueAnimator.start();
            }
        }
    }

    /**
     * Has an effect only on AI floors.
     */
    public void notifyResumePlay(boolean notifyAtResume) {
        if (isAiRecmd()) {
            if (notifyAtResume) {
                mAiPlayConner.setVisibility(View.VISIBLE);
            } else {
                mAiPlayConner.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * A handler is created only for a non-null data interface; a later call replaces the previous
     * handler without clearing it.
     */
    @Override
    public void initJxData(JXDataInterface jxDataInterface, JXParam jxParam) {
        if (null != jxDataInterface) {
            mJXCellViewGroup = new JXCellViewHandler(this);
            mJXCellViewGroup.initJxData(jxDataInterface,jxParam);
        }
    }

    @Override
    public void cancelJxData() {
        if (mJXCellViewGroup != null) {
            mJXCellViewGroup.clear();
            mJXCellViewGroup = null;
        }
    }

    /**
     * Stored for later bindings and passed to the current video view right away.
     */
    @Override
    public void setGuideVideoViewManager(IGuideVideoViewManager manager) {
        this.mGuideViewManager = manager;

        videoView.setViewManager(manager);
    }

    /**
     * Stops the carousel timer when the view leaves the window; focus, tab or restart callbacks
     * start it again.
     */
    @Override
    protected void onDetachedFromWindow() {
        LogUtils.debug(TAG, "onDetachedFromWindow ");
        if (null != mLoopHandler) {
            mLoopHandler.pauseLoop();
        }
        super.onDetachedFromWindow();
    }

    /**
     * Hides the video and pauses the carousel; onActivityRestart undoes both.
     */
    public void onActivityStop() {
        if (isVideoType()) {
            videoView.onParentVisible(false);
        }

        if (null != mLoopHandler) {
            mLoopHandler.pauseLoop();
        }
    }

    public void onActivityRestart() {
        if (isVideoType()) {
            videoView.onParentVisible(isParentPageVisible());
            videoView.onScrollInParentChanged(false);
        }

        // Restarts the carousel only when unfocused, matching onFocusChanged, which pauses it
        // while focused.
        if (null != mLoopHandler && !isFocused()) {
            mLoopHandler.startLoop();
        }
    }

    @Override
    public View asView() {
        return this;
    }

    @Override
    public int getShowType() {
        // -1 when unbound; otherwise read from the bean rather than from cellType.
        return recommendBean != null ? recommendBean.getShowType() : -1;
    }

    /**
     * Video cells return the guide video's current item; type 8 returns the carousel item shown,
     * falling back to item 0 when itemIndex is out of range; other types return item 0. An unbound
     * or empty bean gives null.
     */
    public RecommendItem getItem() {
        RecommendItem item = null;
        if (recommendBean != null) {
            if (isVideoType()) {
                item = videoView.getCurrentGuideVideoItem();
            } else {
                List<RecommendItem> itemBeen = recommendBean.getItems();
                if (itemBeen != null && !itemBeen.isEmpty()) {
                    if (cellType == 8 && itemIndex < itemBeen.size()) {
                        item = itemBeen.get(itemIndex);
                    } else {
                        item = itemBeen.get(0);
                    }
                }
            }
        }

        return item;
    }

    /**
     * An empty URL clears the badge; otherwise the view's existing layout params are set to wrap
     * content so the badge takes the image's own size.
     */
    private void loadConnerImage(String url, ImageView imageView) {
        if (TextUtils.isEmpty(url)) {
            imageView.setImageDrawable(null);
        } else {
            ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
            if (layoutParams != null) {
                layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            }

            ImageUtils.loadImageView(url, imageView);
        }
    }

    @Override
    public void setPageVisibilityInterface(IPageVisibilityInterface theInterface) {
        pageVisibilityInterface = theInterface;
    }

    /**
     * A missing visibility interface counts as visible.
     */
    private boolean isParentPageVisible() {
        return pageVisibilityInterface == null || pageVisibilityInterface.isParentPageVisibility(this);
    }

    @Override
    public void draw(Canvas canvas) {
        LogUtils.debug(TAG, "draw");
        super.draw(canvas);
    }

    private boolean isRoundConner = false;

    /**
     * Stored so setCellType can reapply it; video types still get the default radius.
     */
    @Override
    public void setRoundConner(boolean isRoundConner) {
        this.isRoundConner = isRoundConner;
        setAllImageViewRound(!isVideoType() && isRoundConner);
    }

    /**
     * The radius is the dimension resource when rounding is on, otherwise the default size. The
     * text strip gets radius only in its last two positions, 1 px smaller (radius 6 gives 5), and
     * each corner badge rounds only its own corner in the argument order used below.
     */
    protected void setAllImageViewRound(boolean isRoundConner) {
        float connerRadius;
        if (isRoundConner) {
            connerRadius = getResources().getDimensionPixelSize(2131364591);
        } else {
            connerRadius = getDefaultRoundConnerSize();
        }
        posterImage.setRadius(connerRadius);
        backgroundView.setRadius(connerRadius);
        defaultImage.setRadius(connerRadius);
        if (connerRadius > 0) {
            textBackgroundView.setRadius(0, 0, connerRadius - 1, connerRadius - 1);
        } else {
            textBackgroundView.setRadius(0, 0, 0, 0);
        }

        mConnerLeftUp.setRadius(connerRadius, 0, 0, 0);
        mConnerRightUp.setRadius(0, connerRadius, 0, 0);
        mConnerRightDown.setRadius(0, 0, connerRadius, 0);
        mConnerLeftDown.setRadius(0, 0, 0, connerRadius);

        focusBackgroundView.setRadius(connerRadius);
    }

    /**
     * A configured string is parsed as pixels without screen scaling; otherwise it is 4 scaled
     * from 1920 wide, so 8 px on a 3840-wide screen. A configured value that is not a float makes
     * Float.parseFloat throw NumberFormatException to the caller.
     */
    private float getDefaultRoundConnerSize() {
        float defaultRoundConnerSize;
        String defaultRoundConnerStr = AuthenProxy.getInstance().getLocalModuleService(TM_LAUNCHER_DEFAULT_ROUND_CONNER);
        if (!TextUtils.isEmpty(defaultRoundConnerStr)) {
            defaultRoundConnerSize = Float.parseFloat(defaultRoundConnerStr.trim());
        } else {
            defaultRoundConnerSize = Float.parseFloat(String.valueOf(DEFAULT_ROUND_CONNER_SIZE_DEFAULT)) *
                    DisplayUtils.getScreenWidth(getContext()) / 1920;
        }
        return defaultRoundConnerSize;
    }

    /**
     * When the guide video view consumes the click, this returns false and no click listener runs.
     */
    @Override
    public boolean performClick() {
        if (isVideoType() && videoView.onContainerClicked()) {
            return false;
        }
        return super.performClick();
    }

    /**
     * Holds the channel code that bindProgram compares against the bean's current channel;
     * setCellDataByUiType and notifyProgramChanged set it, and emptyData clears it.
     */
    private abstract class ChannelConsumer implements ChannelConsumerInterface {
        protected String channelCode;

        public void setChannelCode(String channelCode) {
            this.channelCode = channelCode;
        }
    }

    /**
     * Callback that ScrollDelayHandler runs once scrolling stops.
     */
    public interface DelaySetter {
        public void delaySet();
    }
}
