/*
 * Shows a video detail page as the View side of a presenter contract: the presenter is built in
 * onCreate from the launching intent, and the lifecycle callbacks forward to it (onStart enters
 * the page, onResume starts it, onStop leaves it, onDestroy destroys it). The presenter pushes
 * content back through the show and update callbacks, which fill a header (poster and description
 * bindings) and extra rows in a list adapter, and most of them do nothing once the activity is
 * finishing. The header bindings exist only after showEmpty has run initAdapter, so that call must
 * come before poster, description or button updates. While the full-screen description or the
 * episode panel is open, the bottom area is blocked from taking focus, and BACK closes those
 * overlays first, then scrolls the list back to its top row, before falling through to the default
 * handling.
 */
package com.lanvezo.online.activity;

import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.lanvezo.baseplayer.OnlineVideoBaseActivity;
import com.lanvezo.online.R;
import com.lanvezo.online.adapter.DirectorActorAdapter;
import com.lanvezo.online.adapter.VideoDetailAdapter;
import com.lanvezo.online.databinding.VideoDetailActBinding;
import com.lanvezo.online.databinding.VideoDetailHeaderBinding;
import com.lanvezo.online.databinding.VideoDetailHeaderDescBinding;
import com.lanvezo.online.databinding.VideoDetailHeaderPosterBinding;
import com.lanvezo.online.model.VideoDetailDescBean;
import com.lanvezo.online.model.VideoDetailPosterBean;
import com.lanvezo.online.model.VideoDetailRowBean;
import com.lanvezo.online.mvp.contract.VideoDetailContract;
import com.lanvezo.online.presenter.VideoDetailPresenter;
import com.lanvezo.online.utils.TextBindingAdapter;
import com.lanvezo.online.utils.VideoDetailScaleUtils;
import com.lanvezo.online.view.EpisodeSelectionView;
import com.lanvezo.online.view.VideoDetailButton;
import com.lanvezo.ott.data.entity.onlinevideo.LitePosition;
import com.lanvezo.ott.data.entity.shortcut.ShortcutItem;
import com.lanvezo.ott.ui.utils.DialogUtils;
import com.lanvezo.ott.ui.utils.ErrorCodeUtils;
import com.lanvezo.ott.ui.utils.ImageUtils;
import com.lanvezo.ott.ui.utils.ShakeFocusUtil;
import com.lanvezo.ott.ui.view.sidenavbar.NavSideBarView;
import com.lanvezo.ott.utils.LogUtils;
import com.lanvezo.ott.utils.uiutils;
import com.lanvezo.ott.voice.base.VoiceTag;

import java.util.Iterator;
import java.util.List;

public class VideoDetailActivity extends OnlineVideoBaseActivity implements VideoDetailContract.View{

    private static final String TAG = "VideoDetail2";

    VideoDetailActBinding mBinding;
    private VideoDetailHeaderPosterBinding mPosterBinding;
    private VideoDetailHeaderDescBinding mDescBinding;
    private VideoDetailContract.Presenter mPresenter;
    /**
     * Created with the activity so the null check in showEmpty passes, but it is only attached to
     * the list and given its header inside initAdapter.
     */
    private VideoDetailAdapter mAdapter = new VideoDetailAdapter();

    @Override
    public boolean allowScreenSaver() {
        return true;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mBinding = DataBindingUtil.setContentView(this, R.layout.video_detail_act);
        mPresenter = new VideoDetailPresenter(this, getApplicationContext(),getIntent());
    }

    /**
     * Inflates the header against rvDetail without attaching it, so the adapter can own it as its
     * single header, and stores the poster and description sub-bindings that later updates write
     * into. Each call builds fresh bindings, replacing any earlier ones.
     */
    private void initAdapter() {

        VideoDetailHeaderBinding headBinding =
                VideoDetailHeaderBinding.inflate(getLayoutInflater(), mBinding.rvDetail, false);

        mPosterBinding = headBinding.headerPoster;
        mDescBinding = headBinding.headerDesc;

        mAdapter.addHeader(headBinding.getRoot());
        mBinding.rvDetail.setAdapter(mAdapter);

    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Only tells the presenter that a new intent arrived; the page content is not reloaded
        // here.
        mPresenter.markProgramChangeByNewIntent(intent);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        mPresenter.removePreload();
    }

    @Override
    protected void onStart() {
        super.onStart();
        mPresenter.onEnterPage();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mPresenter.start();
    }

    @Override
    protected void onStop() {
        super.onStop();
        mPresenter.onLeavePage();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        mPresenter.destroy();
    }

    @Override
    public void showEmpty() {
        // Clears the adapter and rebuilds the header, so the page returns to an empty header with
        // no rows and no sidebar.
        if (isAlive() && mAdapter != null) {
            hideSidebar();
            mAdapter.clean();
            initAdapter();
        }
    }

    @Override
    public void showDefaultBg() {
        if (isAlive()) {
            // Sets a fixed drawable resource as the root background; showBlurBg later replaces it
            // with a bitmap.
            mBinding.getRoot().setBackgroundDrawable(getResources().getDrawable(2130838210));
        }
    }

    @Override
    public void showProgramPoster(VideoDetailPosterBean bean) {
        if (isAlive()) {
            mPosterBinding.setBean(bean);
            // Applies the new bean to the poster views right away instead of waiting for the next
            // frame.
            mPosterBinding.executePendingBindings();
        }
    }

    @Override
    public void showBlurBg(Bitmap blurBitmap) {
        if (isAlive()) {
            mBinding.getRoot().setBackgroundDrawable(new BitmapDrawable(blurBitmap));
        }
    }

    @Override
    public void showDescriptionView(final VideoDetailDescBean descBean) {
        if (isAlive()) {
            mDescBinding.setBean(descBean);
            // Clicking the description text opens the same name and text in the full-screen frame.
            mDescBinding.mvVideoDesc.setText(descBean.getVideoDesc(), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showFullScreenDesc(descBean.getVideoName(), descBean.getVideoDesc());
                }
            });

            showDirectors(descBean);
            showActors(descBean);

            // Each operation bean drives one button through updateOperationBtn; null entries are
            // skipped, and buttons with no bean keep their earlier state.
            Iterator<VideoDetailDescBean.OperationBean> operationIterator = descBean.getOpBeanIterator();
            while (operationIterator.hasNext()) {
                VideoDetailDescBean.OperationBean bean = operationIterator.next();
                if (bean != null) {
                    updateOperationBtn(bean.mOpType, bean.mIsShow, bean.mTitle, bean.mImgResId);
                }
            }

            updateAdPosition(descBean.getAdPosition());
        }
    }

    private void showDirectors(VideoDetailDescBean descBean) {
        if (isAlive()) {
            // A null or empty director array hides the whole directors row rather than showing an
            // empty list.
            boolean hasDirectors = (descBean.getDirectors() != null && descBean.getDirectors().length > 0);
            if (hasDirectors) {
                // 1: director list
                DirectorActorAdapter directorAdapter = new DirectorActorAdapter(1, descBean.getDirectors());
                directorAdapter.setDirectorClickListener(new DirectorActorAdapter.DirectorClickListener() {
                    @Override
                    public void onDirectorClick(String director) {
                        VideoDetailActivity.this.showDirectorPage(director);
                    }
                });

                mDescBinding.flowDirectors.setAdapter(directorAdapter);
                // Pressing left from the director list moves focus to the side navigation image.
                mDescBinding.flowDirectors.setLeftNextFocus(mBinding.navImgHolder);
            } else {
                mDescBinding.linearDirectors.setVisibility(View.GONE);
            }
        }
    }


    private void showActors(VideoDetailDescBean descBean) {
        if (isAlive()) {
            // Same rule as directors: a null or empty actor array hides the actors row.
            boolean hasActors = (descBean.getActors() != null && descBean.getActors().length > 0);
            if (hasActors) {
                // 2: actor list
                DirectorActorAdapter actorAdapter = new DirectorActorAdapter(2, descBean.getActors());
                actorAdapter.setActorClickListener(new DirectorActorAdapter.ActorClickListener() {
                    @Override
                    public void onActorClick(String actor) {
                        VideoDetailActivity.this.showActorPage(actor);
                    }
                });

                mDescBinding.flowActors.setAdapter(actorAdapter);
                mDescBinding.flowActors.setLeftNextFocus(mBinding.navImgHolder);
            } else {
                mDescBinding.linearActors.setVisibility(View.GONE);
            }
        }
    }


    @Override
    public void updateOperationBtn(int opType, boolean isShow, String descTitle, int drawableId) {
        // The type picks the button: for example, opType 3 with isShow true makes the order button
        // visible with descTitle and drawableId, and clicking it calls the presenter's order. Any
        // type other than 0, 1 or 3, such as 2, lands on the favorite button.
        if (isAlive() && mDescBinding != null) {
            VideoDetailButton btn;
            // 0: play, 1: episode, 3: order, anything else: favorite
            switch (opType) {
                case 0: {
                    btn = (VideoDetailButton) mDescBinding.btnPlay;
                    break;
                }
                case 1: {
                    btn = (VideoDetailButton) mDescBinding.btnEpisode;
                    break;
                }
                case 3: {
                    btn = (VideoDetailButton) mDescBinding.btnOrder;
                    break;
                }
                default: {
                    btn = (VideoDetailButton) mDescBinding.btnFavorite;
                    break;
                }
            }
            // The type is stored even when the button is then hidden.
            btn.setType(opType);
            if (isShow) {
                btn.setVisibility(View.VISIBLE);
                btn.setText(descTitle);
                btn.setImageResId(drawableId);

                // Each visible update installs a new listener, replacing the earlier one on that
                // button.
                switch (opType) {
                    case 0: {
                        btn.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                mPresenter.playVideo();
                            }
                        });
                        break;
                    }
                    case 1: {
                        btn.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                mPresenter.assembleEpisodeSelection();
                            }
                        });
                        break;
                    }
                    case 3: {
                        btn.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                mPresenter.order();
                            }
                        });
                        break;
                    }
                    default: {
                        btn.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                mPresenter.switchFavorite();
                            }
                        });
                        break;
                    }
                }

            } else {
                // A hidden button keeps whatever listener it had before.
                btn.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void updateAdPosition(final LitePosition litePosition) {
        // A null position hides the ad image; otherwise the poster is loaded, a click forwards to
        // the position's URI, and focus scales the image.
        if (litePosition != null) {
            ImageView imgAddPos = mDescBinding.imgAd;
            ImageUtils.loadImageView(litePosition.getPoster(), imgAddPos, null, null, 2130837697, null);
            imgAddPos.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    uiutils.uriForward(VideoDetailActivity.this, litePosition.getUri());
                }
            });

            imgAddPos.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    VideoDetailScaleUtils.scaleImmediately(v, hasFocus);
                }
            });

            mDescBinding.imgAd.setVisibility(View.VISIBLE);

        } else {
            mDescBinding.imgAd.setVisibility(View.GONE);
        }
    }


    @Override
    public void firstBtnRequestFocus() {
        LogUtils.debug(TAG, "==> firstBtnRequestFocus: ");
        if (isAlive()) {
            // Walks the operation container's children in layout order and focuses the first
            // VISIBLE one; a child that is GONE or INVISIBLE is skipped. The early return also
            // skips the closing log line.
            RelativeLayout opParent = mDescBinding.relativeOperation;
            if (null != opParent) {

                for (int i = 0; i < opParent.getChildCount(); ++i) {
                    View opBtn = opParent.getChildAt(i);
                    if (isShow(opBtn)) {
                        boolean focused = opBtn.requestFocus();
                        LogUtils.debug(TAG, "==> firstBtnRequestFocus: focused = " + focused);
                        return;
                    }
                }
            }

            LogUtils.debug(TAG, "==> firstBtnRequestFocus: no visible btn to request focus. ");
        }

        LogUtils.debug(TAG, "<== firstBtnRequestFocus: ");
    }

    @Override
    public void markNavFocusable(boolean focusable) {
        // isShown also requires every ancestor to be visible, so a hidden navigation image is left
        // unchanged.
        if (mBinding.navImgHolder.isShown()) {
            mBinding.navImgHolder.setFocusable(focusable);
        }
    }

    public void showFullScreenDesc(String videoName, String videoDesc) {
        if (isAlive() && mBinding != null && mBinding.frameDesc != null) {
            // Blocks the bottom area first so focus cannot leave the frame while it is open.
            markBottomUnfocusable();

            mBinding.frameDesc.setVisibility(View.VISIBLE);
            mBinding.tvVideoName.setText(videoName);
            mBinding.tvVideoDesc.setText(videoDesc);

            mBinding.frameDesc.setFocusable(true);
            mBinding.frameDesc.requestFocus();
        }
    }

    public void hideFullScreenDesc() {
        if (isAlive() && mBinding != null && mBinding.frameDesc != null) {

            // The bottom area must be focusable again before mvVideoDesc can take focus; with
            // descendants still blocked, the request below would fail.
            remarkBottomFocusable();

            mDescBinding.mvVideoDesc.requestFocus();
            mBinding.frameDesc.setFocusable(false);
            mBinding.frameDesc.setVisibility(View.GONE);
        }
    }

    @Override
    public void showFeeDesc(String feeDesc) {
        if (isAlive() && mDescBinding != null) {
            TextBindingAdapter.setTextOrGone(mDescBinding.tvVideoFee, feeDesc);
        }
    }


    public void showDirectorPage(String director) {
        if (isAlive()) {
            // Implicit intent resolved by its action alone, started in a new task, with the
            // director's name as an extra.
            Intent intent = new Intent();
            intent.putExtra("videoDirectorName", director);
            intent.setAction("bestv.ott.action.personalvideo");
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            LogUtils.showLog("Director Video", "Click Director Button", new Object[0]);
            uiutils.startActivitySafely(this, intent);
        }
    }

    @Override
    public void showActorPage(String actor) {
        if (isAlive()) {
            Intent intent = new Intent();
            // Same action as the director page, but the name travels under a different extra key,
            // so the receiving page can tell the two requests apart by key.
            intent.putExtra("videoAcotrName", actor);
            intent.setAction("bestv.ott.action.personalvideo");
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            LogUtils.showLog("Actor Video", "Click Actor Button", new Object[0]);
            uiutils.startActivitySafely(this, intent);
        }
    }


    @Override
    public void showPlayPage(Intent playIntent, int requestCode, boolean isSpecial) {
        if (isAlive()) {
            // A special play is started without a result and leaves the episode panel as it is.
            // Otherwise the episode panel is closed and the player is started for a result, which
            // returns through onActivityResult to the presenter's refreshFromPlay.
            if (isSpecial) {
                uiutils.startActivitySafely(this, playIntent);
            } else {
                if (mBinding != null && isShow(mBinding.episodeSelectionView)) {
                    hideEpisodeSelection();
                }

                uiutils.startActivityForResultSafely(this, playIntent, requestCode);
            }
        }
    }


    @Override
    public void showEpisodeSelection(EpisodeSelectionView.Builder builder) {
        if (isAlive()) {
            // Blocks the bottom area so focus stays inside the episode panel; hideEpisodeSelection
            // unblocks it.
            markBottomUnfocusable();
            mBinding.episodeSelectionView.show(builder);
        }
    }


    @Override
    public void hideEpisodeSelection() {
        if (isAlive()) {
            remarkBottomFocusable();
            // Focus goes back to the episode button before the panel is hidden, so it lands on the
            // control that opened the panel.
            mDescBinding.btnEpisode.requestFocus();

            mBinding.episodeSelectionView.hide();
        }
    }

    @Override
    public void showProgramExt(String videoCode, List<VideoDetailRowBean> rows) {
        if (isAlive()) {
            // Position 0 is the header added in initAdapter, so the inserted range starts at 1:
            // three rows fill positions 1 to 3.
            mAdapter.addRows(rows);
            mAdapter.notifyItemRangeInserted(1, rows.size());
        }
    }

    @Override
    public void showSidebar(List<ShortcutItem> items) {
        if (isAlive()) {
            mBinding.navImgHolder.setVisibility(View.VISIBLE);
            // The side bar itself appears only when the navigation image gains focus, not when
            // this method runs.
            mBinding.navImgHolder.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (hasFocus) {
                        LogUtils.debug(TAG, "==>showSidebar. navImgHolder has focus.");
                        mBinding.navSideBar.setVisibility(View.VISIBLE);
                        mBinding.navSideBar.showCategoryList();
                    }
                }
            });

            mBinding.navSideBar.setItemList(items);
            mBinding.navSideBar.setNextFocusRightHandler(new NavSideBarView.NextFocusRightHandler() {
                @Override
                public boolean handleNextFocusRightEvent(KeyEvent event) {
                    // Every right-key event is consumed, but only ACTION_DOWN moves focus. If a
                    // row below the header is selected (position above 0), focus moves right into
                    // the list; otherwise it goes to the first visible operation button.
                    if (event.getAction() == KeyEvent.ACTION_DOWN) {
                        if (mBinding.rvDetail.getSelectedPosition() > 0) {
                            mBinding.rvDetail.requestFocus(View.FOCUS_RIGHT);
                        } else {
                            firstBtnRequestFocus();
                        }
                    }
                    return true;
                }
            });
        }
    }

    @Override
    public void hideSidebar() {
        if (isAlive()) {
            mBinding.navImgHolder.setVisibility(View.GONE);
            mBinding.navSideBar.setVisibility(View.GONE);
            // Besides hiding both views, the side bar's item list is cleared, so showSidebar must
            // supply the items again.
            mBinding.navSideBar.clear();
        }
    }


    @Override
    public void showPageByUri(String uri) {
        LogUtils.debug(TAG, "==> showPageByUri: uri = " + uri);
        if (isAlive()) {
            uiutils.uriForward(this, uri);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LogUtils.debug(TAG, "==> onActivityResult: requestCode = " + requestCode);
        // Every result, whatever its request code, goes to the presenter, which decides how to
        // refresh after playback.
        mPresenter.refreshFromPlay(requestCode, resultCode, data);
    }

    @Override
    public void showProgress() {
        if (isAlive()) {
            DialogUtils.getInstance().showProgressDlg(this);
        }
    }

    @Override
    public void hideProgress() {
        if (isAlive()) {
            DialogUtils.getInstance().cancelProgressDialog();
        }
    }

    @Override
    public void showError(ErrorCodeUtils.ErrorType type, int errCode, String errMsg) {
        if (isAlive()) {
            DialogUtils.getInstance().showErrorDlg(this, type, errCode, errMsg);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        LogUtils.debug(TAG, "==> onKeyDown: keycode = " + keyCode);

        if (KeyEvent.KEYCODE_BACK == keyCode) {
            if (mBinding != null) {
                // BACK closes overlays in a fixed order: the full-screen description first, then
                // the episode panel, each consuming the key.
                if (isShow(mBinding.frameDesc)) {
                    hideFullScreenDesc();
                    return true;
                } else if (isShow(mBinding.episodeSelectionView)) {
                    hideEpisodeSelection();
                    return true;
                }

                // When no overlay is open and a row below the header is selected, BACK scrolls to
                // the header instead of leaving. Focusing the first button is posted so it runs
                // after the selection change has been processed. Only at position 0 does BACK
                // reach the default handling.
                if (mBinding.rvDetail != null && mBinding.rvDetail.getSelectedPosition() != 0) {
                    mBinding.rvDetail.setSelectedPosition(0);
                    mBinding.rvDetail.post(new Runnable() {
                        @Override
                        public void run() {
                            firstBtnRequestFocus();
                        }
                    });
                    return true;
                }
            }

        } else {
            // While the full-screen description is open, every key except BACK is swallowed.
            // Otherwise the focused view may consume the key by shaking.
            if (mBinding != null && isShow(mBinding.frameDesc)) {
                return true;
            } else {
                boolean shakeFocus = ShakeFocusUtil.tryShakeFocus(getCurrentFocus(), keyCode);
                if (shakeFocus) {
                    return true;
                }
            }
        }

        return super.onKeyDown(keyCode, event);
    }

    private void markBottomUnfocusable() {
        // FOCUS_BLOCK_DESCENDANTS stops every child of the bottom area from taking focus; the two
        // helpers are called in pairs around each overlay.
        mBinding.relativeBottom.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
    }

    private void remarkBottomFocusable() {
        // FOCUS_AFTER_DESCENDANTS lets children take focus again, with the group itself focused
        // only when no child wants it.
        mBinding.relativeBottom.setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
    }

    public boolean isAlive() {
        // Checks only whether the activity is finishing; an activity that is still running passes.
        return !isFinishing();
    }


    private boolean isShow(View view) {
        // Looks at the view's own visibility only, unlike isShown, which also checks its
        // ancestors.
        return view != null && view.getVisibility() == View.VISIBLE;
    }



    @Override
    protected void sendPageVisitedQosLog() {
        mPresenter.sendPageVisitedQosLog();
    }

    @Override
    public void updatePagePathQosLog() {
        // Sends the page-path log and then re-enters the page on the presenter, the same call
        // onStart makes.
        checkToSendPagePathLog();
        mPresenter.onEnterPage();
    }

    @Override
    public VoiceTag onRegisterPersonalTags() {
        // Returns null while no presenter exists.
        return mPresenter != null?mPresenter.getPersonalVoiceTag():null;
    }

    @Override
    public boolean isEpisodeBtnVisible() {
        // Reports false while the full-screen description covers the page, even if the episode
        // button is visible beneath it.
        return isAlive() && mDescBinding != null && isShow(mDescBinding.btnEpisode) && !isShow(mBinding.frameDesc);
    }

    @Override
    public void showAnotherDetail(String categoryId, String ItemCode, String qosExt) {
        // Opens another detail page through an implicit action in a new task, passing the
        // category, item and recommendation log values as extras.
        Intent intent = new Intent("com.lanvezo.online.detail");
        intent.putExtra("CategoryCode", categoryId);
        intent.putExtra("ItemCode", ItemCode);
        intent.putExtra("RecommendQosParam", qosExt);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    @Override
    public int allowMaxCount() {
        return 3;
    }
}
