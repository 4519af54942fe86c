/*
 * Acts as the view half of a video-detail screen: a presenter supplied through setPresenter pushes
 * poster, description, spotlight, star and recommendation data into the bound child views, and
 * clicks on those views are forwarded back to the presenter. View fields are bound in onCreateView
 * and nulled in onDestroyView, so presenter callbacks that arrive after teardown find null views,
 * which is why many update methods check for null first. dispatchKeyEvent is not a Fragment
 * callback and only runs when the host calls it; it manages the description overlay and the side
 * navigation bar, which an asynchronous shortcut-page request fills. Results from the player
 * activity return through onActivityResult and are handed to the presenter.
 */
package com.lanvezo.online.fragment;

import android.app.Fragment;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.lanvezo.online.R;
import com.lanvezo.online.model.VideoDetailDescBean;
import com.lanvezo.online.model.VideoDetailPosterBean;
import com.lanvezo.online.model.VideoDetailRecommendBean;
import com.lanvezo.online.mvp.contract.VideoDetailContract;
import com.lanvezo.online.utils.VideoDetailScaleUtils;
import com.lanvezo.online.view.EpisodeSelectionDialog;
import com.lanvezo.online.view.StarView;
import com.lanvezo.online.view.VideoDetailDescView;
import com.lanvezo.online.view.VideoDetailLinearLayout;
import com.lanvezo.online.view.VideoDetailPosterView;
import com.lanvezo.online.view.VideoDetailRecommendView;
import com.lanvezo.online.view.VideoDetailRowView;
import com.lanvezo.ott.beans.BesTVResult;
import com.lanvezo.ott.data.OttDataManager;
import com.lanvezo.ott.data.callback.EpgDataCallBack;
import com.lanvezo.ott.data.entity.onlinevideo.Item;
import com.lanvezo.ott.data.entity.onlinevideo.Spotlight;
import com.lanvezo.ott.data.entity.onlinevideo.Star;
import com.lanvezo.ott.data.entity.shortcut.ShortcutItem;
import com.lanvezo.ott.data.entity.shortcut.ShortcutPage;
import com.lanvezo.ott.proxy.authen.AuthResult;
import com.lanvezo.ott.ui.utils.DialogUtils;
import com.lanvezo.ott.ui.utils.ErrorCodeUtils;
import com.lanvezo.ott.ui.utils.MarqueeSwitcher;
import com.lanvezo.ott.ui.view.OnRequestChildFocusListener;
import com.lanvezo.ott.ui.view.multitypeposterwall.listener.OnPosterClickListener;
import com.lanvezo.ott.ui.view.multitypeposterwall.listener.OnPosterLoadedListener;
import com.lanvezo.ott.ui.view.sidenavbar.NavSideBarView;
import com.lanvezo.ott.utils.EpgErrorCode;
import com.lanvezo.ott.utils.ImageUtils;
import com.lanvezo.ott.utils.JsonUtils;
import com.lanvezo.ott.utils.LogUtils;
import com.lanvezo.ott.voice.base.VoiceExecuteResult;
import com.lanvezo.ott.voice.base.VoiceRegBag;
import com.lanvezo.ott.voice.data.VoiceTagRepository;
import com.lanvezo.ott.voice.listener.IVoiceClickListener;
import com.lanvezo.ott.voice.listener.VoiceHoverListenerImpl;
import com.lanvezo.ott.voice.view.BestvFrameLayout;
import com.lanvezo.widget.utils.FastBlur;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.Arrays;
import java.util.List;

public class VideoDetailFragment extends Fragment implements VideoDetailContract.View,
        VideoDetailDescView.DescViewClickListener, OnPosterClickListener, OnPosterLoadedListener, NavSideBarView.NextFocusRightHandler {
    /**
     * Set only through setPresenter and used without a null check in onDestroyView, so
     * setPresenter must be called before the view is destroyed.
     */
    private VideoDetailContract.Presenter mPresenter;
    private Unbinder mUnbinder;
    /**
     * Kept so a successful voice command can cancel an open episode dialog; the dialog's cancel
     * listener resets it to null.
     */
    private EpisodeSelectionDialog mEpisodeSelectionDialog = null;

    @BindView(R.id.frame_desc)
    FrameLayout mFrameDesc;
    @BindView(R.id.tv_desc_title)
    TextView mTvDescTitle;
    @BindView(R.id.tv_desc_content)
    TextView mTvDescContent;
    @BindView(R.id.frame_root)
    BestvFrameLayout mFrameRoot;
    @BindView(R.id.scroll_content)
    ScrollView mScrollRoot;
    @BindView(R.id.linear_container)
    VideoDetailLinearLayout mLinearContainer;
    @BindView(R.id.nav_side_bar)
    NavSideBarView mNavSideBarView;
    @BindView(R.id.video_detail_poster_view)
    VideoDetailPosterView mPosterView;
    @BindView(R.id.video_detail_desc)
    VideoDetailDescView mDescView;
    @BindView(R.id.row_spotlights)
    VideoDetailRowView mSpotlightRow;
    @BindView(R.id.row_recommends)
    VideoDetailRecommendView mRecommendView;
    @BindView(R.id.row_stars)
    VideoDetailRowView mStarRow;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        View root = inflater.inflate(R.layout.fragment_video_detail, container, false);
        // Must run before any bound field is touched; the side bar, description and recommend
        // views below are null until this call.
        mUnbinder = ButterKnife.bind(this, root);
        mNavSideBarView.setNextFocusRightHandler(this);
        // The answer arrives asynchronously, so shortcutCallBack checks isActive before touching
        // views.
        OttDataManager.INSTANCE.getShortcutPage(1, shortcutCallBack); //获取侧边栏数据
        // Both rows share one listener, so focusing a child in either one scrolls that row into
        // place.
        mDescView.setOnRequestChildFocusListener(rowChildRequestListener);
        mRecommendView.setOnRequestChildFocusListener(rowChildRequestListener);
        return root;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // unbind nulls every bound view field, so later presenter callbacks must cope with null
        // views.
        if (mUnbinder != null) {
            mUnbinder.unbind();
            mUnbinder = null;
        }
        if(mPosterView!=null) {
            mPosterView.setPosterLoadedListener(null);
        }
        // Throws NullPointerException if setPresenter was never called.
        mPresenter.cancelContract();//取消合作者
    }

    @Override
    public void setPresenter(VideoDetailContract.Presenter presenter) {
        mPresenter = presenter;
    }

    @Override
    public void showErrorDialog(ErrorCodeUtils.ErrorType error) {
        // The spinner is dismissed first so it does not stay on screen together with the error
        // dialog.
        cancelProgressDialog();
        DialogUtils.getInstance().showErrorDlg(getActivity(), error);
    }

    @Override
    public void showErrorDialog(ErrorCodeUtils.ErrorType error, int errCode, String errMsg) {
        cancelProgressDialog();
        // The raw code and message are turned into display text by EpgErrorCode before the dialog
        // is shown.
        DialogUtils.getInstance().showErrorDlg(getActivity(), error, 0, EpgErrorCode.INSTANCE.convertErrorMsg(errCode, errMsg));
    }

    @Override
    public void showProgressDialog() {
        DialogUtils.getInstance().showProgressDlg(getActivity());
    }

    @Override
    public void cancelProgressDialog() {
        DialogUtils.getInstance().cancelProgressDialog();
    }

    @Override
    public void exit() {
        getActivity().finish();
    }

    @Override
    public void updatePosterView(VideoDetailPosterBean pb) {
        if (pb != null) {
            mPosterView.bindDataToView(pb);
            // The listener is attached before updateView so onPosterLoaded can blur this poster
            // into the page background.
            mPosterView.setPosterLoadedListener(this);
            mPosterView.updateView();
        }
    }

    @Override
    public void onPosterLoaded() {
        if(mPosterView!=null) {
            // With no bitmap the root keeps its previous background; otherwise a blurred copy of
            // the poster fills the whole page.
            Bitmap bg= mPosterView.getPosterImageView();
            if(bg!=null)  mFrameRoot.setBackgroundDrawable(new BitmapDrawable(FastBlur.applyBlur(bg)));
        }
    }

    @Override
    public void updateDescriptionView(VideoDetailDescBean description) {
        if (description != null) {
            mDescView.bindDataToView(description);
            mDescView.updateView();
            mDescView.setDescViewClickListener(this);
        }
    }

    @Override
    public void updateRecommendView(VideoDetailRecommendBean recommendBean) {
        // The row is shown only with at least one poster item; a null bean, a null list or an
        // empty list hides it.
        if(recommendBean!=null && recommendBean.getPosterItems()!=null && recommendBean.getPosterItems().size()>0) {
            mRecommendView.setVisibility(View.VISIBLE);
            mRecommendView.setItemClickListener(this);
            mRecommendView.setItemHoverListener(mHoverListener);
            mRecommendView.setRecommendBean(recommendBean);
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mRecommendView.getLayoutParams();
            int topMargin =0 ;
            // Relies on updateSpotlightAndDelayStarView having set the spotlight row's visibility
            // first: a visible spotlight row gets a px60 gap above the recommend row, otherwise
            // the margin is 0.
            if(mSpotlightRow.getVisibility()==View.VISIBLE)
                topMargin = (int) getResources().getDimension(R.dimen.px60);
            params.setMargins(0,topMargin,0,0);
            mRecommendView.setLayoutParams(params);
        }
        else{
            mRecommendView.setVisibility(View.GONE);
        }
        // The star row was hidden in updateSpotlightAndDelayStarView even when actors exist; it is
        // revealed here from the empty flag, so stars appear only after this method runs.
        if(mStarRow!=null){
            if(mStarRow.isEmpty()) mStarRow.setVisibility(View.GONE);
            else mStarRow.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void updateSpotlightAndDelayStarView(List<Spotlight> spotlights, List<Star> actors) {
        // A null or empty list hides the row and marks it empty; the empty flag later decides the
        // recommend row's top margin.
        if (spotlights == null || spotlights.size() <= 0) {
            mSpotlightRow.setVisibility(View.GONE);
            mSpotlightRow.setEmpty(true);
        } else {
            mSpotlightRow.setEmpty(false);
            mSpotlightRow.setVisibility(View.VISIBLE);
            mSpotlightRow.setHeader(getString(R.string.detail_video_spotlight));

            CommonAdapter<Spotlight> spotlightAdapter = new CommonAdapter<Spotlight>(getActivity(),
                    R.layout.video_detail_spotlight_item, spotlights) {
                @Override
                protected void convert(final ViewHolder holder, final Spotlight spotlight, int position) {
                    // convert runs on every bind, so the listeners are attached again each time
                    // and a recycled item view always refers to its current spotlight.
                    final View spotLightView = holder.getConvertView();
                    ImageView img = holder.getView(R.id.img_spotlight);
                    ImageUtils.displayImageView(spotlight.getPoster(), img, R.drawable.default_picture_small);
                    final TextView name = holder.getView(R.id.tv_spotlight_name);
                    name.setText(spotlight.getTitle());

                    spotLightView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mPresenter.playSpotLight(spotlight);
                        }
                    });

                    spotLightView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                        @Override
                        public void onFocusChange(View v, boolean hasFocus) {
                            // The title scrolls as a marquee and the item scales up only while it
                            // holds focus; losing focus undoes both.
                            MarqueeSwitcher.INSTANCE.marquee(name, hasFocus);
                            VideoDetailScaleUtils.scale(spotLightView, hasFocus);
                        }
                    });

                    spotLightView.setOnHoverListener(mHoverListener);
                }
            };
            mSpotlightRow.setAdapter(spotlightAdapter);
        }

        // Hidden unconditionally; updateRecommendView decides later whether the row becomes
        // visible.
        mStarRow.setVisibility(View.GONE);
        if (actors != null && actors.size() > 0) {
            mStarRow.setHeader(getString(R.string.detail_video_star));
            mStarRow.setEmpty(false);

            CommonAdapter<Star> starAdapter = new CommonAdapter<Star>(getActivity(),
                    R.layout.video_detail_star, actors) {
                @Override
                protected void convert(ViewHolder holder, final Star star, int position) {
                    StarView starView = (StarView) holder.getConvertView();
                    // Border and shadow widths come from dimension resources on every bind, so
                    // they follow the screen's resource density.
                    starView.getCircleImageView().setBorderWidth(getResources().getDimensionPixelSize(R.dimen.px1));
                    starView.getCircleImageView().setShadowWidth(getResources().getDimensionPixelSize(R.dimen.px2));
                    starView.show(star);
                    starView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // A star click leads to the same actor page as the actor link in the
                            // description view.
                            showActorPage(star.getName());
                        }
                    });
                    starView.setOnHoverListener(mHoverListener);
                }
            };
            mStarRow.setAdapter(starAdapter);
        } else {
            mStarRow.setEmpty(true);
        }
    }

    @Override
    public void onDirectorClick(String directorName) {
        showDirectorPage(directorName);
    }

    public void showDirectorPage(String directorName) {
        Intent intent = new Intent();
        // The target screen is found only by the action string; startActivity throws
        // ActivityNotFoundException if nothing handles it.
        intent.putExtra("videoDirectorName", directorName);
        intent.setAction("bestv.ott.action.personalvideo");
        LogUtils.showLog("Director Video", "Click Director Button");
        startActivity(intent);
    }

    @Override
    public void onActorClick(String actorName) {
        showActorPage(actorName);
    }

    public void showActorPage(String actorName) {
        Intent intent = new Intent();
        // The extra key differs from the director key, and unlike the director intent this one
        // carries FLAG_ACTIVITY_NEW_TASK.
        intent.putExtra("videoAcotrName", actorName);
        intent.setAction("bestv.ott.action.personalvideo");
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        LogUtils.showLog("Actor Video", "Click Actor Button");
        startActivity(intent);
    }

    @Override
    public void onPlayClick() {
        mPresenter.playVideo();
    }

    @Override
    public void updatePlayBtn() {
        if(mDescView!=null) mDescView.updatePlayBtn();
    }

    @Override
    public void operationRequestFocus() {
        if(mDescView!=null) {
            View view  = mDescView.getFirstOperationBtn();
            if(view!=null) view.requestFocus();
        }
    }

    @Override
    public void updateEpisodeTrailerBtn() {
        if(mDescView!=null) mDescView.updateEpisodeSelectBtn();
    }

    @Override
    public void updateFeeView() {
        if(mDescView!=null) mDescView.updateFeeView();
    }

    @Override
    public void showPlayPage(Intent intent, int requestCode) {
        // The call is dropped while the fragment is not added; otherwise the intent is pointed
        // explicitly at MoviePlayerActivity in this package, replacing any component it already
        // named.
        if (intent != null  && isActive() && getActivity()!=null) {
            intent.setClassName(getActivity().getPackageName(), "com.lanvezo.online.activity.MoviePlayerActivity");
            startActivityForResult(intent,requestCode);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result without data, or one whose playerNormalExited extra is missing or false,
        // changes nothing.
        if(data!=null){
            LogUtils.debug("VideoDetailFragment","==> onActivityResult. data = " + data );
            boolean bPlayerNormalExited = data.getBooleanExtra("playerNormalExited",false);
            if (bPlayerNormalExited){   //播放器正常退出
                // Only request codes 2002 and 2001 are handled; any other code is ignored.
                if(requestCode == 2002) { //播放
                    mPresenter.updateInfoFromPlayer(data);   //更新播放记录
                    operationRequestFocus();  //播放品片，播放按钮获取焦点
                } else if (requestCode == 2001) { //频道包月
                    mPresenter.updateInfoFromPlayer(data);
                    boolean isOrderSuccess = data.getBooleanExtra("isOrderSuccess",false);
                    LogUtils.debug("VideoDetailFragment","==> onActivityResult. isOrderSuccess = " + isOrderSuccess);
                    if(isOrderSuccess){ //订购成功
                        operationRequestFocus();
                        // The order result arrives as JSON; a missing extra or a parse that yields
                        // null leaves the presenter's auth state unchanged.
                        String authStr =  data.getStringExtra("orderAuthResult");
                        if(authStr!=null){
                            AuthResult oldResult = JsonUtils.ObjFromJson(authStr,AuthResult.class);
                            if(oldResult!=null) mPresenter.updateAuthResultInfo(oldResult,true);
                        }
                    }
                }
            }
        }
    }

    @Override
    public void onSelectEpisode() {
        // The presenter receives both listeners and answers through showEpisodeDialog with a
        // builder.
        mPresenter.activateEpisodeSelect(mOnEpisodeItemClick, mOnEpisodeCancelListener);
    }

    @Override
    public void showEpisodeDialog(EpisodeSelectionDialog.Builder builder) {
        if(builder!=null){
            // The dialog is stored until mOnEpisodeCancelListener clears the field, so voice
            // playback can close it.
            mEpisodeSelectionDialog = builder.build(getActivity());
            mEpisodeSelectionDialog.show();
        }
    }

    @Override
    public void onOrderClick() {
        mPresenter.order();
    }

    @Override
    public void updateOrderBtn() {
        if(mDescView!=null) mDescView.updateOrderBtn();
    }

    @Override
    public void onFavoriteClick() {
        mPresenter.operateFavorite();
    }

    @Override
    public void updateCollectBtn() {
        if(mDescView!=null) mDescView.updateCollectBtn();
    }

    @Override
    public void onDescMoreClick() {
        mPresenter.activateDesc();
    }

    @Override
    public void innerReset() {
        // Scrolls back to the top when the presenter resets the page.
        if(mScrollRoot!=null) mScrollRoot.scrollTo(0,0);
    }

    @Override
    public void showMoreDesc(String title, String desc) {
        mTvDescTitle.setText(title);
        mTvDescContent.setText(desc);
        // While this overlay is shown, back hides it and dispatchKeyEvent consumes every other key
        // except menu.
        mFrameDesc.setVisibility(View.VISIBLE);
    }

    @Override
    public void onPosterClick(View v) {
        // The clicked poster is expected to carry its Item as the view tag; a poster without a tag
        // is ignored.
        Item currentItem = (Item) v.getTag();
        if (currentItem != null) {
           mPresenter.clear2AnotherVideo(currentItem);
        }
    }

    @Override
    public String getActivityName() {
        // Returns an empty string while the fragment is detached.
        return (getActivity() != null) ? getActivity().getComponentName().getClassName() : "";
    }

    @Override
    public boolean isActive() {
        return isAdded();
    }

    public boolean dispatchKeyEvent(KeyEvent event) {
        // Only key-down events are handled; key-up and null events return false.
        if (event != null && event.getAction() == KeyEvent.ACTION_DOWN) {
            switch (event.getKeyCode()) {
                case KeyEvent.KEYCODE_MENU: //快捷键
                    // Menu opens the category list only when the overlay is hidden and the list is
                    // not already showing, but the key is consumed in every case.
                    if (!mFrameDesc.isShown()) {
                        if(!mNavSideBarView.getCategoryListStatus()) {
                            mNavSideBarView.showCategoryList();
                        }
                    }
                    return true;
                case KeyEvent.KEYCODE_BACK: //返回键
                    return onBackPressed();
                default:
                    // Consuming all other keys while the overlay is up keeps focus from moving to
                    // views behind it.
                    if (mFrameDesc.isShown()) {
                        return true;
                    }
            }
        }
        return false;
    }

    private boolean onBackPressed() {
        boolean hasProcessed = false;
        // Back is consumed only to close the overlay; returning false lets the host handle back as
        // usual.
        if (mFrameDesc.isShown()) {
            mFrameDesc.setVisibility(View.INVISIBLE);
            hasProcessed=true;
        }
        return hasProcessed;
    }

    final OnRequestChildFocusListener rowChildRequestListener =new OnRequestChildFocusListener() {
        @Override
        public void onRequestChildFocus(ViewGroup parent, View child, View focused) {
            // Skipped in touch mode; with key navigation the scroll view moves so the focused
            // row's top edge sits at the top, e.g. a row whose top is 600 px inside the container
            // scrolls to y = 600.
            if(!mScrollRoot.isInTouchMode()){
                LogUtils.debug("VideoDetailFragment","onRequestChildFocus() called with: row = [" + parent + "]" +
                        ", child = [" + child + "]" + ", focused = [" + focused + "]");
                int position = parent.getTop();
                mScrollRoot.smoothScrollTo(0, position);
            }
        }
    };

    final AdapterView.OnItemClickListener mOnEpisodeItemClick = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The item view's id, not the adapter position, is used as the episode index, so the
            // dialog must give each item view its episode index as id.
            int index = view.getId();
            mPresenter.playIndexVideo(index);
        }
    };

    final EpisodeSelectionDialog.OnCancelListener mOnEpisodeCancelListener = new EpisodeSelectionDialog.OnCancelListener() {
        @Override
        public void onCancel(boolean byKeyBack) {
            // After a back-key cancel the episode button gets its normal background and regains
            // focus; without that button focus falls back to the first operation button.
            View btn = mDescView.getEpisodeSelectBtn();
            if (byKeyBack) {
                if (btn != null) {
                    ImageUtils.loadRes(R.drawable.video_detail_operation_btn_bg, btn);
                    btn.requestFocus();
                }
                else {
                    btn = mDescView.getFirstOperationBtn();
                    if (btn != null) {
                        btn.requestFocus();
                    }
                }
            }
            else {
                // cancelled other than by the back key
                if (btn != null) {
                    // A cancel by any other means only restores the background and leaves focus
                    // where it is.
                    ImageUtils.loadRes(R.drawable.video_detail_operation_btn_bg, btn);
                }
            }

            // Cleared so a later voice command does not cancel a dialog that is already gone.
            mEpisodeSelectionDialog = null;
        }
    };


    /**
     * One instance is shared by the spotlight items, star items and recommend row.
     */
    final VoiceHoverListenerImpl mHoverListener = new VoiceHoverListenerImpl(1);


    private EpgDataCallBack shortcutCallBack=new EpgDataCallBack() {   //快捷方式回调
        @Override
        public void onReceiveEpgData(BesTVResult besTVResult) {
            // Results arriving after the fragment is detached are ignored because its views may
            // already be unbound.
            if (isActive()) {
                // Cleared in both branches so old shortcut items never stay visible; on failure
                // the bar turns INVISIBLE and keeps its layout space.
                mNavSideBarView.clear();
                if (besTVResult != null && besTVResult.isSuccessed()) {
                    // Assumes a successful result always carries a ShortcutPage.
                    ShortcutPage shortcuts = (ShortcutPage) besTVResult.getResultObj();
                    List<ShortcutItem> shortcutItems = shortcuts.getShortcutItems();
                    mNavSideBarView.setVisibility(View.VISIBLE);
                    mNavSideBarView.setItemList(shortcutItems);
                } else {
                    mNavSideBarView.setVisibility(View.INVISIBLE);
                }
            }
        }
    };

    @Override
    public boolean handleNextFocusRightEvent() {
        // Moving right from the side bar returns focus to the container child that last had it;
        // false when there is none or it is not shown, leaving focus search to its default.
        View view = mLinearContainer.getLastFocusedChild();
        boolean handled =true;
        if(view!=null && view.isShown()) view.requestFocus();
        else handled =false;
        return handled;
    }


    @Override
    public void bindVoiceIndexPlay() {
        VoiceRegBag voiceRegBag = new VoiceRegBag();
        // Registers the episode voice command with the phrases from the voices_episode array.
        voiceRegBag.addCommands(getString(R.string.voice_command_episode), Arrays.asList(getResources().getStringArray(R.array.voices_episode)), false);
        mFrameRoot.setVoiceRegBag(voiceRegBag);
        mFrameRoot.setVoiceClickListener(new IVoiceClickListener() {
            @Override
            public VoiceExecuteResult onClick(View view, String resultStr, Intent intent) {
                VoiceTagRepository.getInstance();
                // A voice intent without an index extra plays index 1.
                int index = intent.getIntExtra("index",1);
                VoiceExecuteResult voiceExecuteResult = mPresenter.playIndexVideoByVoice(index);
                // After the episode starts, the description overlay and any episode dialog are
                // closed so they do not cover it.
                if(voiceExecuteResult.isExecuted()){//执行成功后取消弹窗
                    if(mFrameDesc.isShown()) mFrameDesc.setVisibility(View.INVISIBLE);
                    if(mEpisodeSelectionDialog!=null) mEpisodeSelectionDialog.cancel();
                }
                return voiceExecuteResult;
            }
        });
    }
}
