/*
 * Builds a left-side navigation panel for a D-pad driven screen: a menu icon that, when focused or
 * clicked, slides in a container of entries from the left. The layout attribute pagetype picks the
 * form: 0 and 3 start with an empty vertical holder filled from shortcut items, 1 adds fixed
 * filter and first-letter entries around the shortcuts, and 2 shows a list view backed by
 * NavListTitleAdapter. setItemList drives updateView, which maps each item's URL to a view id,
 * with unknown actions getting a generated id recorded in jumpContent, and fills icons later
 * through Glide. Clicks route through one dispatcher to the side-bar callback and log a page-visit
 * QoS record. The isShowCategoryList flag, flipped by the slide animations, gates show, hide, key
 * and touch handling.
 */
package com.lanvezo.ott.ui.view.sidenavbar;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.v4.content.res.ResourcesCompat;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.lanvezo.ott.data.entity.onlinevideo.Category;
import com.lanvezo.ott.data.entity.shortcut.ShortcutItem;
import com.lanvezo.ott.intf.AdapterManager;
import com.lanvezo.ott.intf.IQosManagerProxy;
import com.lanvezo.ott.qos.logs.PageVisitedQosLog;
import com.lanvezo.ott.ui.R;
import com.lanvezo.ott.ui.model.NavFunBean;
import com.lanvezo.ott.ui.model.NavItemBean;
import com.lanvezo.ott.ui.utils.CustomGlideExtension;
import com.lanvezo.ott.ui.utils.ImageUtils;
import com.lanvezo.ott.ui.utils.ViewIdGenerator;
import com.lanvezo.ott.ui.view.BestvListView;
import com.lanvezo.ott.utils.LogUtils;
import com.lanvezo.ott.voice.listener.VoiceHoverListenerImpl;
import com.lanvezo.ott.voice.view.BestvTextView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * One instance acts as the click listener for the menu and every generated entry, the focus
 * listener for the menu and, in page type 2, the item listener for the list view.
 */
public class NavSideBarView extends RelativeLayout
        implements View.OnClickListener, View.OnFocusChangeListener, AdapterView.OnItemClickListener {

    /**
     * Vertical layout inside mContainer that holds the entry views; initPageDefaultList replaces
     * this reference with a new holder and adds that holder to mContainer.
     */
    private LinearLayout mViewHolder;
    private ImageView mMenu;
    /**
     * The sliding panel: VISIBLE while shown, and set to GONE only when the dismiss animation ends
     * or clear() runs.
     */
    private LinearLayout mContainer;
    private OnNavSideBarItemClickListener mOnNavSideBarItemClickListener;
	private NextFocusRightHandler mNextFocusRightHandler;
    
    //当前栏目列表的大小
    private int funListSize = 0;
    private BestvListView mCategoryListView;
    private List<NavFunBean> mNavFunList = new ArrayList<>();
    private List<NavItemBean> mNavItemList = new ArrayList<>();
    private NavListTitleAdapter mNavListTitleAdapter;

    /**
     * Null until setItemList is called; showCategoryList treats null as "no shortcuts yet" for
     * page types 0, 1 and 3.
     */
    private List<ShortcutItem> mItemList;
    private ICallbackCharlistClick charlistcallback;
    private TranslateAnimation animator;
    private TranslateAnimation dismissAnimator;
    /**
     * Set true when the show animation starts and false when the dismiss animation starts, so it
     * flips before mContainer's visibility does on hide.
     */
    private boolean isShowCategoryList = false;
    /**
     * Read only in onKeyUp: while false, a right or menu key-up that hides the panel is consumed
     * instead of passed on.
     */
    private boolean blockRightKeyEvent = false;
    /**
     * Maps view ids produced by ViewIdGenerator to the action string of shortcuts that match none
     * of the fixed ids; onClick and onItemClick pass the looked-up action to onGeneraClick.
     */
    private HashMap<Integer,String> jumpContent;
    private Context mContext;
    /**
     * Page form read from the layout attribute: 0 and 3 hold shortcuts only, 1 adds filter and
     * first-letter entries, 2 uses the category list view.
     */
    private int pagetype;
    private CallbackNavSideBarClick mNavSideBarCallback;
    /**
     * Same object as mNavSideBarCallback, held through its interface type for dispatching clicks.
     */
    private ICallbackNavSideBarClick callback;
    /**
     * Set by onInterceptTouchEvent when a touch outside the panel closed it, so onTouchEvent
     * swallows that gesture's outside events.
     */
    private boolean mIntercept = false;
    /**
     * False only while updateView is rebuilding entries; showCategoryList will not open the panel
     * in that window.
     */
    private boolean isUpdateViewDone = true;
    /**
     * When true on page type 1, showCategoryList keeps the panel closed.
     */
    private boolean keepClose = false;

    /**
     * Page context copied into every PageVisitedQosLog built by sendPageVisitedQosLog; left null
     * or 0 unless the setters run first.
     */
    private String mPageName;
    private int mPageType;
    private int mContentType;

    private boolean menuVisible;
    private VoiceHoverListenerImpl mVoiceHoverListener;

    /**
     * Inflates nothing and skips initView, so mMenu, mContainer, jumpContent and the callbacks
     * stay null; most methods here rely on the attribute constructor.
     */
    public NavSideBarView(Context context){
        super(context);
        mContext = context;
    }

    public NavSideBarView(Context context, AttributeSet attrs) {
        super(context, attrs);

        mContext = context;

        // Attaching to this makes the layout's children direct children of this view, so the later
        // findViewById calls on this view find them.
        View view = LayoutInflater.from(context).inflate(R.layout.nav_side_bar_view_layout, this, true);

        // Attributes are read by index, so the styleable must list the page type first (default 0)
        // and menu visibility second (default true).
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.NavFillType);
        pagetype = ta.getInt(0, 0);
        menuVisible = ta.getBoolean(1, true);
        ta.recycle();

        jumpContent = new HashMap<>();
        // Runs after menuVisible is read because initView decides from it whether to wire or hide
        // the menu icon.
        initView(view, pagetype);
        mNavSideBarCallback = new CallbackNavSideBarClick(context);
        callback = mNavSideBarCallback;
    }

    public void setKeepClose(boolean keepclose){
        keepClose = keepclose;
    }

    /**
     * A null or empty list is stored but does not rebuild; a non-empty list makes updateView add
     * views to the holder's existing children, so clear or reset is needed to avoid stacking
     * entries.
     */
    public void setItemList(List<ShortcutItem> itemList) {
        mItemList = itemList;
        if (mItemList != null && mItemList.size() > 0) {
            updateView();
        }
    }

    /**
     * Number of function entries at the top of the type 2 list; onItemClick treats positions below
     * it as generic actions, and setCurrentCategory offsets category positions by it.
     */
    public void setFunListSize(int size) {
        this.funListSize = size;
    }

    /**
     * Hides the panel at once without the dismiss animation and empties the holder, leaving the
     * fixed entries of page type 1 gone until reset().
     */
    public void clear(){
        mViewHolder.removeAllViews();
        isShowCategoryList = false;

        mContainer.setVisibility(GONE);
    }

    /**
     * Only page type 1 rebuilds: the filter and first-letter pair return in a new holder, while
     * shortcuts come back only after another setItemList.
     */
    public void reset(){
        if(pagetype == 1){
            isUpdateViewDone = true;
            mViewHolder.removeAllViews();
            initPageDefaultList();
        }
    }

    /**
     * Creates a fresh holder containing filter then first-letter entries, makes each the vertical
     * end stop for focus, and sets the first-letter label from saved preferences.
     */
    private void initPageDefaultList(){
        mContainer.setGravity(Gravity.CENTER);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);

        mViewHolder = new LinearLayout(getContext());
        mViewHolder.setLayoutParams(lp);
        mViewHolder.setOrientation(LinearLayout.VERTICAL);
        mViewHolder.setFocusable(false);

        BestvTextView t = generateNavItemTextView(R.id.nav_filter, getResources().getString(R.string.nav_filter), R.drawable.filter_item_bg_selector);
        mViewHolder.addView(t);

        t = generateNavItemTextView(R.id.nav_firstletter, getResources().getString(R.string.menu_abc), R.drawable.firstletter_item_bg_selector);
        mViewHolder.addView(t);

        mContainer.addView(mViewHolder);

        findViewById(R.id.nav_filter).setVisibility(VISIBLE);
        findViewById(R.id.nav_firstletter).setVisibility(VISIBLE);

        // Pointing up from filter and down from first-letter at themselves keeps D-pad focus
        // inside the panel; updateView later moves these stops when shortcuts are added around
        // them.
        findViewById(R.id.nav_filter).setNextFocusUpId(R.id.nav_filter);
        findViewById(R.id.nav_firstletter).setNextFocusDownId(R.id.nav_firstletter);

        //设置拼音按钮初的图标样式
        boolean show_post = getContext().getSharedPreferences("style_type",Context.MODE_PRIVATE).getBoolean("style_type", true);
        // The preference defaults to true, giving the letter label and icon; false shows the
        // number label, matching the toggle in onClick.
        if(show_post){
            ((BestvTextView) findViewById(R.id.nav_firstletter)).setText(R.string.menu_abc);
            ((BestvTextView) findViewById(R.id.nav_firstletter)).setCompoundDrawablesWithIntrinsicBounds(R.drawable.firstletter_item_bg_selector, 0, 0, 0);
        }else{
            ((BestvTextView) findViewById(R.id.nav_firstletter)).setText(R.string.menu_numbre);
            ((BestvTextView) findViewById(R.id.nav_firstletter)).setCompoundDrawablesWithIntrinsicBounds(R.drawable.number_item_bg_selector, 0, 0, 0);
        }
        // Ensures the first-letter entry is visible even if an earlier showCharlist(false) hid its
        // predecessor.
        showCharlist(true);
    }

    public boolean getCategoryListStatus() {
        return isShowCategoryList;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Cleared on every intercept call so an earlier outside-touch state does not leak into the
        // next gesture.
        mIntercept = false;
        if (isShown()
                && isShowCategoryList) {
            Rect rect = new Rect();
            mContainer.getHitRect(rect);
            // Raw screen coordinates are tested against the container's hit rect; a touch outside
            // starts the hide and steals the event from the children.
            if (!rect.contains((int) ev.getRawX(), (int) ev.getRawY())) {
                hideCategoryList();
                mIntercept = true;
            }
        }
        return !mIntercept ? super.onInterceptTouchEvent(ev) : true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mIntercept) {
            Rect rect = new Rect();
            mContainer.getHitRect(rect);
            // Only touches outside the panel are consumed; a touch inside still reaches normal
            // handling.
            if (!rect.contains((int) event.getRawX(), (int) event.getRawY())) {
                return true;
            }
        }
        return super.onTouchEvent(event);
    }

    /**
     * Has effect only on page type 1, the only type that creates the filter entry.
     */
    public void hasFilter(boolean hasFilter) {
        if(pagetype == 1){
            if (hasFilter) {
                findViewById(R.id.nav_filter).setVisibility(VISIBLE);
            } else {
                findViewById(R.id.nav_filter).setVisibility(GONE);
            }
        }
    }

    public CallbackNavSideBarClick getNavSideBarCallback() {
        return mNavSideBarCallback;
    }

    public void setCharlistcallback(ICallbackCharlistClick callback) {
        charlistcallback = callback;
    }

    /**
     * Has effect only on page type 1; other types have no first-letter entry.
     */
    public void showCharlist(boolean showCharlist) {
        if (pagetype == 1) {
            if (showCharlist) {
                findViewById(R.id.nav_firstletter).setVisibility(VISIBLE);
            } else {
                findViewById(R.id.nav_firstletter).setVisibility(GONE);
            }
        }
    }

    /**
     * Needs page type 2, the only type that creates mNavListTitleAdapter; on other types the
     * adapter is null.
     */
    public void setmNavItemList(List<NavItemBean> navItemList) {
        mNavItemList = navItemList;
        mNavListTitleAdapter.setNavItemList(mNavItemList);
        mNavListTitleAdapter.notifyDataSetChanged();
    }

    public void setMenuFocusable(boolean isfocus){
        mMenu.setFocusableInTouchMode(isfocus);
        mMenu.setFocusable(isfocus);
    }
    /**
     * Sets up the menu icon, the panel background, the two 300 ms slide animations and the holder
     * for the given page type; a pagetype outside 0–3 leaves mViewHolder null.
     */
    private void initView(View view, int pagetype) {
        mVoiceHoverListener = new VoiceHoverListenerImpl(1);
        mMenu = (ImageView) view.findViewById(R.id.nav_menu);
        if(menuVisible){
            mMenu.setOnClickListener(this);
            mMenu.setOnHoverListener(mVoiceHoverListener);
        }else{
            mMenu.setVisibility(GONE);
        }

        mContainer = (LinearLayout) view.findViewById(R.id.nav_container);
        ImageUtils.loadRes(R.drawable.side_bg, mContainer);
        // Slides from one own width to the left (-1) to the resting place (0), with no vertical
        // movement.
        animator = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, -1f,TranslateAnimation.RELATIVE_TO_SELF, 0f,TranslateAnimation.RELATIVE_TO_SELF, 0f,TranslateAnimation.RELATIVE_TO_SELF, 0f);
        animator.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                // Set both at start and end so the flag reads true for the whole slide-in.
                isShowCategoryList = true;
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                isShowCategoryList = true;
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        animator.setDuration(300);

        dismissAnimator = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, 0f,TranslateAnimation.RELATIVE_TO_SELF, -1f,TranslateAnimation.RELATIVE_TO_SELF, 0f,TranslateAnimation.RELATIVE_TO_SELF, 0f);
        dismissAnimator.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                // Cleared at start so clicks and keys during the 300 ms slide-out already treat
                // the panel as closed.
                isShowCategoryList = false;
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                try{
                    if (mContainer != null) {
                        // The container is hidden only now, so it stays VISIBLE and can be hidden
                        // again while sliding out.
                        mContainer.setVisibility(GONE);
                    }
                }catch(Exception e){
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        dismissAnimator.setDuration(300);


        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Types 0 and 3 get an empty holder for updateView to fill; type 2 inflates a holder
        // layout and binds the list view to the adapter over mNavFunList.
        if (pagetype == 0 || pagetype ==3 ) {
            mContainer.setGravity(Gravity.CENTER);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            mViewHolder = new LinearLayout(getContext());
            mViewHolder.setLayoutParams(lp);
            mViewHolder.setOrientation(LinearLayout.VERTICAL);
            mViewHolder.setFocusable(false);
            mContainer.addView(mViewHolder);
        }else if(pagetype == 1){
            initPageDefaultList();
        } else if(pagetype == 2) {
            mViewHolder = (LinearLayout) inflater.inflate(R.layout.nav_side_bar_item_layout, null);
            mViewHolder.setFocusable(false);
            mContainer.addView(mViewHolder);

            mCategoryListView = (BestvListView) view.findViewById(R.id.category_list);
            mNavListTitleAdapter = new NavListTitleAdapter(getContext(), mNavFunList);
            mCategoryListView.setAdapter(mNavListTitleAdapter);
            mCategoryListView.setOnItemClickListener(this);
        }
        // Registered for every page type, even when the menu icon is hidden.
        mMenu.setOnFocusChangeListener(this);
    }

    /**
     * Builds one focusable entry with a resource icon at its intrinsic size; touch-mode focus is
     * off so a tap clicks at once instead of only taking focus.
     */
    private BestvTextView generateNavItemTextView(int id, String text, int leftResourceId) {
        BestvTextView textView = new BestvTextView(mContext);
        RelativeLayout.LayoutParams lp=new RelativeLayout.LayoutParams(
                getResources().getDimensionPixelSize(R.dimen.nav_text_width), RelativeLayout.LayoutParams.WRAP_CONTENT);
        textView.setLayoutParams(lp);
        int paddingTop = getResources().getDimensionPixelSize(R.dimen.nav_text_padding_top);
        int paddingBottom = getResources().getDimensionPixelSize(R.dimen.nav_text_padding_top);
        int paddingleft = getResources().getDimensionPixelSize(R.dimen.nav_text_padding_left);
        textView.setPadding(paddingleft, paddingTop, 0, paddingBottom);
        textView.setCompoundDrawablesWithIntrinsicBounds(leftResourceId, 0, 0, 0);
        int txt_rightdrawpadding = getResources().getDimensionPixelSize(R.dimen.nav_txt_rightdrawpadding);
        textView.setCompoundDrawablePadding(txt_rightdrawpadding);
        textView.setText(text);
        // Text size is applied in raw pixels from a dimension resource, so no further scaling by
        // density happens.
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX,getResources().getDimensionPixelSize(R.dimen.nav_txt_rightdrawpadding));
        textView.setFocusable(true);
        textView.setFocusableInTouchMode(false);

        ImageUtils.loadRes(R.drawable.nav_text_selector, textView);
        textView.setTextColor(getResources().getColorStateList(R.color.nav_text_color));
        textView.setId(id);
        textView.setOnClickListener(this);
        textView.setOnHoverListener(mVoiceHoverListener);
        return textView;
    }

    /**
     * Variant for icons loaded at runtime: setCompoundDrawables uses the drawable's bounds as
     * given, so they are first fixed to a square of the left-drawable height.
     */
    private BestvTextView generateNavItemTextView(int id, String text, Drawable left) {
        BestvTextView textView = new BestvTextView(mContext);
        RelativeLayout.LayoutParams lp=new RelativeLayout.LayoutParams(
                getResources().getDimensionPixelSize(R.dimen.nav_text_width), RelativeLayout.LayoutParams.WRAP_CONTENT);
        textView.setLayoutParams(lp);
        int paddingTop = getResources().getDimensionPixelSize(R.dimen.nav_text_padding_top);
        int paddingBottom = getResources().getDimensionPixelSize(R.dimen.nav_text_padding_top);
        int paddingleft = getResources().getDimensionPixelSize(R.dimen.nav_text_padding_left);
        textView.setPadding(paddingleft, paddingTop, 0, paddingBottom);
        int height = getResources().getDimensionPixelSize(R.dimen.nav_left_drawable_height);
        int width = getResources().getDimensionPixelSize(R.dimen.nav_left_drawable_height);
        left.setBounds(0, 0, width, height);
        textView.setCompoundDrawables(left, null, null, null);
        int txt_rightdrawpadding = getResources().getDimensionPixelSize(R.dimen.nav_txt_rightdrawpadding);
        textView.setCompoundDrawablePadding(txt_rightdrawpadding);
        textView.setText(text);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX,getResources().getDimensionPixelSize(R.dimen.nav_txt_rightdrawpadding));
        textView.setFocusable(true);
        textView.setFocusableInTouchMode(false);

        ImageUtils.loadRes(R.drawable.nav_text_selector, textView);
        textView.setTextColor(getResources().getColorStateList(R.color.nav_text_color));
        textView.setId(id);
        textView.setOnClickListener(this);
        textView.setOnHoverListener(mVoiceHoverListener);
        return textView;
    }

    /**
     * Five known actions map to fixed ids that onClick dispatches to dedicated callbacks; anything
     * else gets a new id stored with its action, e.g. an unknown action gets id N and clicking it
     * calls onGeneraClick with that action. A null action makes the string switch throw
     * NullPointerException.
     */
    private int matchDefaultNavItemTextViewID(String action) {
        int id = 0;

        switch (action) {
            //classification all
            case "bestv.ott.action.categories":
                id = R.id.nav_all_category_new;
                break;
            case "bestv.ott.action.search":
                id = R.id.nav_search_new;
                break;
            case "bestv.ott.action.online.entertainment.filter":
                id = R.id.nav_filter;
                break;
            case "bestv.ott.action.record":
                id = R.id.nav_recoder_new;
                break;
            case "bestv.ott.action.diagnosis":
                id = R.id.nav_fault_detection_new;
                break;
            default:
                // Each call makes a new id, so repeating the same action gives a different id and
                // adds another map entry.
                id = ViewIdGenerator.generateViewId();
                jumpContent.put(id,action);
        }
        return id;
    }

    private void updateView() {
        // Skips the rebuild when Glide cannot use the context, leaving isUpdateViewDone unchanged.
        if(!ImageUtils.isValidContextForGlide(getContext())){
            return;
        }
        isUpdateViewDone = false;
        int len = mItemList.size();

        // Type 2 fills mNavFunList with placeholder icons and hands it to the adapter, then starts
        // one bitmap load per item to replace each icon.
        if (pagetype == 2) {
            mNavFunList.clear();
            for (int i = 0; i < len; i++) {
                NavFunBean funBean = new NavFunBean(
                        matchDefaultNavItemTextViewID(mItemList.get(i).getUrl()),
                        mItemList.get(i).getTitle(),
                        ResourcesCompat.getDrawable(getResources(), R.drawable.filter_item_bg_selector, null));
                mNavFunList.add(i, funBean);
            }
            mNavListTitleAdapter.setNavFunItemList(mNavFunList);

            // 获取图标
            for (int i = 0; i < len; i++) {
                final int finalI = i;
                Glide.with(getContext())
                        .asBitmap()
                        .load(ImageUtils.buildFinalImageUrl(mItemList.get(finalI).getPic()))
                        .into(new SimpleTarget<Bitmap>() {
                            @Override
                            public void onResourceReady(Bitmap real, Transition<? super Bitmap> transition) {
                                Drawable drawable = new BitmapDrawable(getResources(), real);
                                if (ImageUtils.checkGrayModel()) {
                                    drawable.setColorFilter(CustomGlideExtension.getGrayColorFilter());
                                }
                                mNavFunList.get(finalI).setLeftIcon(drawable);
                                // Loads finish in any order; the list is passed to the adapter
                                // again only in the callback for the last index.
                                if (finalI == len - 1) {
                                    mNavListTitleAdapter.setNavFunItemList(mNavFunList);
                                }
                            }
                        });
            }
        } else {
            for (int i = 0; i < len; i++) {
                // On page type 1 the first shortcut goes above the built-in entries and the rest
                // go below: shortcuts A, B, C yield A, filter, first-letter, B, C.
                if(pagetype == 1 && i == 0){
                    generateTextViewfromNet(matchDefaultNavItemTextViewID(mItemList.get(i).getUrl()),
                            mItemList.get(i).getTitle(),
                            mItemList.get(i).getPic(),0);
                }else {
                    generateTextViewfromNet(matchDefaultNavItemTextViewID(mItemList.get(i).getUrl()),
                            mItemList.get(i).getTitle(),
                            mItemList.get(i).getPic());
                }
            }
        }

        if(pagetype != 1) {
            // The top child's up and the bottom child's down point at themselves so focus cannot
            // leave the panel vertically.
            mViewHolder.getChildAt(0).setNextFocusUpId(mViewHolder.getChildAt(0).getId());
            mViewHolder.getChildAt(mViewHolder.getChildCount() - 1).setNextFocusDownId(mViewHolder.getChildAt(mViewHolder.getChildCount() - 1).getId());
        }else{
            mViewHolder.getChildAt(0).setNextFocusUpId(mViewHolder.getChildAt(0).getId());
            // With one shortcut the holder is A, filter, first-letter; if only one built-in is
            // visible it becomes the bottom stop, if both are visible the first-letter's self-stop
            // from initPageDefaultList remains, and if neither is visible A is the bottom stop.
            if(len == 1){
                if(findViewById(R.id.nav_filter).getVisibility() == VISIBLE
                        || findViewById(R.id.nav_firstletter).getVisibility() == VISIBLE){
                    if(findViewById(R.id.nav_filter).getVisibility() == VISIBLE
                    && findViewById(R.id.nav_firstletter).getVisibility() != VISIBLE){
                        findViewById(R.id.nav_filter).setNextFocusDownId(R.id.nav_filter);
                    }else if(findViewById(R.id.nav_filter).getVisibility() != VISIBLE
                            && findViewById(R.id.nav_firstletter).getVisibility() == VISIBLE){
                        findViewById(R.id.nav_firstletter).setNextFocusDownId(R.id.nav_firstletter);
                    }
                }else{
                    mViewHolder.getChildAt(0).setNextFocusDownId(mViewHolder.getChildAt(0).getId());
                }
            }else{
                // With several items, the earlier stops on the built-in entries are cleared with
                // View.NO_ID, and the last child becomes the bottom stop.
                findViewById(R.id.nav_firstletter).setNextFocusDownId(View.NO_ID);
                findViewById(R.id.nav_filter).setNextFocusUpId(View.NO_ID);
                mViewHolder.getChildAt(mViewHolder.getChildCount() - 1).setNextFocusDownId(mViewHolder.getChildAt(mViewHolder.getChildCount() - 1).getId());
            }
        }

        // Reopens showCategoryList; icon loads may still be in flight.
        isUpdateViewDone = true;
    }

    /**
     * Adds an entry with a default icon at the end of the holder, then swaps in the network icon
     * when it arrives.
     */
    private void generateTextViewfromNet(final int id, String text, String url){
        Drawable left = ImageUtils.loadRes(R.drawable.default_icon);
        BestvTextView t = generateNavItemTextView(id, text, left);
        mViewHolder.addView(t);
        changeIconByNet(id, url);
    }

    /**
     * Same as above but inserts at the given holder index instead of appending.
     */
    private void generateTextViewfromNet(final int id, String text, String url,int position){
        Drawable left = ImageUtils.loadRes(R.drawable.default_icon);
        BestvTextView t = generateNavItemTextView(id, text, left);
        mViewHolder.addView(t,position);
        changeIconByNet(id, url);
    }

    /**
     * The entry is looked up by id when the bitmap arrives, so an entry removed in between by
     * clear or reset simply gets no icon.
     */
    private void changeIconByNet(final int id, String url){
        if (!ImageUtils.isValidContextForGlide(getContext())) {
            return;
        }
        Glide.with(getContext())
                .asBitmap()
                .load(ImageUtils.buildFinalImageUrl(url))
                .into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap real, Transition<? super Bitmap> transition) {
                        // Gray mode is applied to the bitmap itself here, while updateView applies
                        // a gray color filter to the drawable instead.
                        Bitmap resource = ImageUtils.checkGrayBitmap(real);
                        Drawable drawable = new BitmapDrawable(getResources(), resource);
                        int height = getResources().getDimensionPixelSize(R.dimen.nav_left_drawable_height);
                        int width = getResources().getDimensionPixelSize(R.dimen.nav_left_drawable_height);
                        drawable.setBounds(0, 0, width, height);
                        if(findViewById(id) != null){
                            ((BestvTextView) findViewById(id)).setCompoundDrawables(drawable, null, null, null);
                        }
                    }
                });
    }

    /**
     * 显示左面栏目栏
     */
    public void showCategoryList() {
        // Opens only if every condition holds. For type 0 with mItemList null the third condition
        // is false, so the mItemList size check after it, which would throw on null, is never
        // evaluated.
        LogUtils.error("NavSideBarView", "show isShowCategoryList="+isShowCategoryList);
        if (!(keepClose && pagetype == 1) 
            && mContainer.getVisibility() != VISIBLE
            && !isShowCategoryList
            && (pagetype == 1 || pagetype == 2 || mItemList != null)
            && (!(pagetype == 0 || pagetype == 3) || mItemList.size() != 0)
                /*分页面左侧栏为空如果含有拼音或筛选的不隐藏*/
            && (!(pagetype == 1) || findViewById(R.id.nav_filter).getVisibility() == VISIBLE || findViewById(R.id.nav_firstletter).getVisibility() == VISIBLE|| mItemList != null)
                /*页面更新结束后打开左侧栏*/
            && isUpdateViewDone
                ) {

            mContainer.setVisibility(VISIBLE);
            // Focuses the first entry; on type 1 with no shortcuts and a hidden filter the holder
            // is filter, first-letter, so index 1 gets focus.
            if (mViewHolder != null && mViewHolder.getChildAt(0) != null) {
                if(pagetype == 1 && mItemList == null && findViewById(R.id.nav_filter).getVisibility() != VISIBLE ){
                    mViewHolder.getChildAt(1).requestFocus();
                }else {
                    mViewHolder.getChildAt(0).requestFocus();
                }
            }
            // The show animation's start listener sets isShowCategoryList, so the flag stays false
            // until the slide begins.
            mContainer.setAnimation(animator);
            mContainer.startAnimation(animator);
        }
    }

    /**
     * Acts only while the container is VISIBLE; because it stays VISIBLE until the dismiss
     * animation ends, a second call during the slide restarts that animation.
     */
    public void hideCategoryList() {
        LogUtils.error("NavSideBarView", "hide isShowCategoryList="+isShowCategoryList);
        if (mContainer.getVisibility() == VISIBLE) {
            mContainer.setAnimation(dismissAnimator);
            mContainer.startAnimation(dismissAnimator);
        }
    }
    @Override
    public void onClick(View view) {
        // Fixed ids go to dedicated callbacks and log their action; the menu toggles the panel;
        // any other id is a generated one resolved through jumpContent.
        int id = view.getId();
        if (isShowCategoryList) {
            // While the panel is shown, a tapped entry also takes focus so the focus highlight
            // follows the touch.
            view.requestFocusFromTouch();
        }

        if (id == R.id.nav_all_category_new) {
            callback.onAllClassificationNewClick();
            sendPageVisitedQosLog("bestv.ott.action.categories", getContext().getString(R.string.menu_classification));
        } else if (id == R.id.nav_search_new) {
            callback.onSearchNewClick();
            sendPageVisitedQosLog("bestv.ott.action.search", getContext().getString(R.string.menu_search));
        } else if (id == R.id.nav_filter) {
            callback.onFliterNewClick();
            sendPageVisitedQosLog("bestv.ott.action.online.entertainment.filter", getContext().getString(R.string.nav_filter));
        } else if (id == R.id.nav_firstletter) {
            // The current label decides the switch: with the letter label shown it becomes the
            // number label and the callback gets false; otherwise it goes back to letters with
            // true. charlistcallback must be set beforehand.
            if(getContext().getString(R.string.menu_abc).contentEquals(((BestvTextView) findViewById(R.id.nav_firstletter)).getText())){
                sendPageVisitedQosLog(getContext().getString(R.string.menu_abc), getContext().getString(R.string.menu_abc));
                ((BestvTextView) findViewById(R.id.nav_firstletter)).setText(R.string.menu_numbre);
                ((BestvTextView) findViewById(R.id.nav_firstletter)).setCompoundDrawablesWithIntrinsicBounds(R.drawable.number_item_bg_selector, 0, 0, 0);
                charlistcallback.onCharlistNewClick(false);
            }else {
                sendPageVisitedQosLog(getContext().getString(R.string.menu_numbre), getContext().getString(R.string.menu_numbre));
                ((BestvTextView) findViewById(R.id.nav_firstletter)).setText(R.string.menu_abc);
                ((BestvTextView) findViewById(R.id.nav_firstletter)).setCompoundDrawablesWithIntrinsicBounds(R.drawable.firstletter_item_bg_selector, 0, 0, 0);
                charlistcallback.onCharlistNewClick(true);
            }
        } else if (id == R.id.nav_recoder_new) {
            callback.onRecoderNewClick();
            sendPageVisitedQosLog("bestv.ott.action.record", getContext().getString(R.string.menu_record));
        } else if (id == R.id.nav_fault_detection_new) {
            callback.onFaultDetectionNewClick();
            sendPageVisitedQosLog("bestv.ott.action.diagnosis", getContext().getString(R.string.menu_detection));
        } else if(id == R.id.nav_menu){
            if (isShowCategoryList) {
                hideCategoryList();
            } else {
                showCategoryList();
            }
        }else {
            // Ids missing from jumpContent give null for both the callback argument and the logged
            // element.
            callback.onGeneraClick(jumpContent.get(id));
            sendPageVisitedQosLog(jumpContent.get(id), jumpContent.get(id));
        }
    }

    @Override
    public View focusSearch(int direction) {
        return super.focusSearch(direction);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Starts as true so the branches that hide the panel report the key as consumed unless a
        // NextFocusRightHandler gives its own answer.
        boolean handled = true;
        // Repeats are not handled specially, so holding a key never re-triggers the hide.
        if (event.getRepeatCount() != 0) {
            handled = super.dispatchKeyEvent(event);
        } else {
            // On non-list pages with the panel shown, a right, menu or back key-down hides it and
            // is not dispatched to children; type 2 passes every key on.
            if(isShowCategoryList && pagetype != 2){
                if((KeyEvent.KEYCODE_DPAD_RIGHT == event.getKeyCode() || KeyEvent.KEYCODE_MENU == event.getKeyCode()) &&
                        event.getAction() == KeyEvent.ACTION_DOWN){
                    hideCategoryList();

					if(mNextFocusRightHandler != null){
						handled = mNextFocusRightHandler.handleNextFocusRightEvent(event);
					}
                }
                else if (KeyEvent.KEYCODE_BACK == event.getKeyCode() && event.getAction() == KeyEvent.ACTION_DOWN){
                    hideCategoryList();

					if(mNextFocusRightHandler != null){
						handled = mNextFocusRightHandler.handleNextFocusRightEvent(event);
					}
                }else{
                    handled = super.dispatchKeyEvent(event);
                }
            }else{
                handled = super.dispatchKeyEvent(event);
            }
        }

        return handled;
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Handles key-ups that reach this view: while the flag is set, back always hides and
        // consumes, and right or menu hides and consumes unless blockRightKeyEvent is true.
        boolean handled = false;
        if (isShowCategoryList) {
            if (KeyEvent.KEYCODE_DPAD_RIGHT == event.getKeyCode() || KeyEvent.KEYCODE_MENU == event.getKeyCode()) {
                hideCategoryList();
                if(!blockRightKeyEvent){
                    return true;
                }else{
                    handled =  super.onKeyUp(keyCode,event);
                }
            } else if (KeyEvent.KEYCODE_BACK == event.getKeyCode()) {
                hideCategoryList();
                return true;
            } else {
                handled =  super.onKeyUp(keyCode, event);
            }
        }else
            handled =  super.onKeyUp(keyCode, event);

        return handled;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // The item view's id comes from the adapter; fixed ids reuse onClick's dispatch, and
        // others are split by position around funListSize.
        int id = view.getId();
        if (adapterView == mCategoryListView) {
            if (id == R.id.nav_all_category_new) {
                callback.onAllClassificationNewClick();
                sendPageVisitedQosLog("bestv.ott.action.categories", getContext().getString(R.string.menu_classification));
            } else if (id == R.id.nav_search_new) {
                callback.onSearchNewClick();
                sendPageVisitedQosLog("bestv.ott.action.search", getContext().getString(R.string.menu_search));
            } else if (id == R.id.nav_filter) {
                callback.onFliterNewClick();
                sendPageVisitedQosLog("bestv.ott.action.online.entertainment.filter", getContext().getString(R.string.nav_filter));
            } else if (id == R.id.nav_firstletter) {
                if(getContext().getString(R.string.menu_abc).contentEquals(((BestvTextView) findViewById(R.id.nav_firstletter)).getText())){
                    sendPageVisitedQosLog(getContext().getString(R.string.menu_abc), getContext().getString(R.string.menu_abc));
                    ((BestvTextView) findViewById(R.id.nav_firstletter)).setText(R.string.menu_numbre);
                    ((BestvTextView) findViewById(R.id.nav_firstletter)).setCompoundDrawablesWithIntrinsicBounds(R.drawable.number_item_bg_selector, 0, 0, 0);
                    charlistcallback.onCharlistNewClick(false);
                }else {
                    sendPageVisitedQosLog(getContext().getString(R.string.menu_numbre), getContext().getString(R.string.menu_numbre));
                    ((BestvTextView) findViewById(R.id.nav_firstletter)).setText(R.string.menu_abc);
                    ((BestvTextView) findViewById(R.id.nav_firstletter)).setCompoundDrawablesWithIntrinsicBounds(R.drawable.firstletter_item_bg_selector, 0, 0, 0);
                    charlistcallback.onCharlistNewClick(true);
                }
            } else if (id == R.id.nav_recoder_new) {
                callback.onRecoderNewClick();
                sendPageVisitedQosLog("bestv.ott.action.record", getContext().getString(R.string.menu_record));
            } else if (id == R.id.nav_fault_detection_new) {
                callback.onFaultDetectionNewClick();
                sendPageVisitedQosLog("bestv.ott.action.diagnosis", getContext().getString(R.string.menu_detection));
            } else if (i < funListSize) {
                // 点击的是左侧其它栏目
                // 加载该栏目的海报墙视图
                mNavListTitleAdapter.setSelectedItem(i);
                // Marks the row in both the adapter and the list view so the highlight and the
                // list's checked state agree.
                mCategoryListView.setItemChecked(i, true);
                callback.onGeneraClick(jumpContent.get(id));
                sendPageVisitedQosLog(jumpContent.get(id), jumpContent.get(id));
            } else {
                // 点击的是分类栏目，跳转到分类页
                mNavListTitleAdapter.setSelectedItem(i);
                // Category rows go to the external listener, which must be set before such a
                // click; with funListSize 3, positions 0–2 take the generic branch and 3 onward
                // arrive here.
                mOnNavSideBarItemClickListener.OnNavSideBarItemClick(adapterView, view, i, l);
                mCategoryListView.setItemChecked(i, true);

                // The row's tag is expected to be a Category; rows without a tag are still
                // forwarded but not logged.
                Category category = (Category) view.getTag();
                if (category != null) {
                    sendPageVisitedQosLog(category.getCode(), category.getName());
                }
            }
        }
    }

    public void setOnNavSideBarItemClickListener(
            OnNavSideBarItemClickListener listener) {
        mOnNavSideBarItemClickListener = listener;
    }
    
    public void requestMenuFocus() {
        // Posting defers the focus request until after the current message, e.g. a pending layout;
        // gaining focus then opens the panel through onFocusChange.
        post(new Runnable() {
            @Override
            public void run() {
                mMenu.requestFocus(0);
            }
        });
    }
    
    @Override
    public void onFocusChange(View view, boolean isFocuse) {
        // Only gaining focus opens the panel; losing it does not close it.
        if (view == mMenu) {
            if (isFocuse) {
                showCategoryList();
            }
        }
    }

    /**
     * Maps a category code to its list row: with funListSize 3 and the code at index 0, position
     * is 3 + 0 + 1 = 4. A null code or no match selects position 0.
     */
    public void setCurrentCategory(String code) {
        int position = 0;
        if (mNavItemList != null && code != null) {
            for (int i=0;i<mNavItemList.size();i++) {
                if (mNavItemList.get(i).getCode().equals(code)) {
                    position = funListSize + i + 1;
                    break;
                }
            }
        }
        mNavListTitleAdapter.setSelectedItem(position);
        mCategoryListView.setItemChecked(position, true);
    }

	public void setNextFocusRightHandler(NextFocusRightHandler hanlder){
		mNextFocusRightHandler = hanlder;
	}

    /**
     * Its return value becomes dispatchKeyEvent's result for the right, menu and back keys that
     * close the panel.
     */
    public interface NextFocusRightHandler{
		boolean handleNextFocusRightEvent(KeyEvent event);
	}

    public View getMenuView() {
        return mMenu;
    }

    public void setPageName(String pageName) {
        mPageName = pageName;
    }

    public void setPageType(int pageType) {
        mPageType = pageType;
    }

    public void setContentType(int contentType) {
        mContentType = contentType;
    }

    /**
     * Combines the page context from the setters with the clicked element, sets enter and leave
     * times to 0, and sends the record through the QoS proxy from the AdapterManager singleton.
     */
    public void sendPageVisitedQosLog(String pageElementID, String pageElementName) {
        LogUtils.debug("Qos:NavSideBarView", "sendPageVisitedQosLog, mPageName : " +
                mPageName + ", mPageType : " + mPageType + ", mContentType : " +
                mContentType + ", pageElementID : " + pageElementID +
                ", pageElementName : " + pageElementName);
        PageVisitedQosLog log = new PageVisitedQosLog();

        log.setPageName(mPageName);
        log.setPageType(mPageType);
        log.setContentType(mContentType);
        log.setPageElementID(pageElementID);
        log.setPageElementName(pageElementName);
        log.setEnterTime(0);
        log.setLeaveTime(0);

        IQosManagerProxy qos=AdapterManager.getInstance().getQosManagerProxy();
        qos.send(log);
    }
}
