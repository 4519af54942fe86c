/*
 * Runs a video detail page. It finds the poster, description, operation and recommendation views,
 * then creates an OnlineDetailPresenter that fills them through the public update methods. Play,
 * episode and trailer clicks build an intent for the in-package player action and start it for a
 * result. onActivityResult uses the request code to decide what to feed back to the presenter. The
 * bStopPlayEngine flag is shared by playVideo and onDestroy and decides whether this page must
 * still stop the PlayEngine itself. Scroll callbacks from the root layout toggle bScrolling, which
 * holds back focus animations while the page moves.
 */
package com.lanvezo.online.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanvezo.baseplayer.OnlineVideoBaseActivity;
import com.lanvezo.baseplayer.PlayEngine;
import com.lanvezo.online.R;
import com.lanvezo.online.dialog.EntertainmentSelectorDialog;
import com.lanvezo.online.dialog.EpisodeDialog;
import com.lanvezo.online.model.DetailVideoDescriptionBean;
import com.lanvezo.online.model.DetailVideoMainBean;
import com.lanvezo.online.model.DetailVideoOperationBean;
import com.lanvezo.online.model.DetailVideoPlayRetBean;
import com.lanvezo.online.model.DetailVideoRecommendBean;
import com.lanvezo.online.presenter.OnlineDetailPresenter;
import com.lanvezo.online.view.ButtonsViewGroup;
import com.lanvezo.online.view.DetailVideoDescriptionView;
import com.lanvezo.online.view.DetailVideoLinearLayout;
import com.lanvezo.online.view.DetailVideoOperationView;
import com.lanvezo.online.view.DetailVideoPosterView;
import com.lanvezo.online.view.DetailVideoRecommendView;
import com.lanvezo.ott.data.entity.hisfav.History;
import com.lanvezo.ott.data.entity.onlinevideo.Item;
import com.lanvezo.ott.data.entity.onlinevideo.ItemDetail;
import com.lanvezo.ott.data.entity.onlinevideo.VideoClip;
import com.lanvezo.ott.intf.AdapterManager;
import com.lanvezo.ott.intf.IQosManagerProxy;
import com.lanvezo.ott.proxy.authen.AuthResult;
import com.lanvezo.ott.qos.logs.PageVisitedQosLog;
import com.lanvezo.ott.ui.model.BaseViewBean;
import com.lanvezo.ott.ui.model.DetailVideoPosterBean;
import com.lanvezo.ott.ui.utils.DialogUtils;
import com.lanvezo.ott.ui.utils.ErrorCodeUtils;
import com.lanvezo.ott.ui.view.multitypeposterwall.listener.OnFocusedViewAnimationExecutor;
import com.lanvezo.ott.ui.view.multitypeposterwall.listener.OnPosterClickListener;
import com.lanvezo.ott.ui.view.sidenavbar.NavSideBarView;
import com.lanvezo.ott.utils.EpgErrorCode;
import com.lanvezo.ott.utils.ImageUtils;
import com.lanvezo.ott.utils.LogUtils;
import com.lanvezo.widget.utils.FastBlur;
import com.lanvezo.widget.utils.FocusAnimationUtils;
import com.google.gson.Gson;

import java.util.ArrayList;

public class OnlineDetailActivity extends OnlineVideoBaseActivity implements DetailVideoDescriptionView.DescriptionViewClickListener,
        DetailVideoLinearLayout.OnScrollListener, DetailVideoOperationView.OperationViewOnClickListener, OnFocusedViewAnimationExecutor {
    private String TAG = "OnlineDetailActivity";
    private DetailVideoLinearLayout mRootView;
    private DetailVideoPosterView mPosterView;
    private DetailVideoDescriptionView mDescriptionView;
    private DetailVideoOperationView mOperationView;
    /**
     * Protected, like initViews and initPresenter, so subclasses can reach the recommendation row.
     */
    protected DetailVideoRecommendView mRecommendView;
    private RelativeLayout mRootRelatvieLayout;

    private NavSideBarView mNavBar;
    private ImageView mLeftArrow;
    private ImageView mRightArrow;
    private FrameLayout mRightArrowLayout;

    /**
     * Created in initPresenter after the views exist and set to null in onDestroy; onNewIntent and
     * updateActivityUI check for null before use.
     */
    protected OnlineDetailPresenter mDetailPresenter = null;
    /**
     * Set once this page has stopped the PlayEngine or launched the player; while it is false,
     * onDestroy stops, closes and destroys the engine itself.
     */
    private boolean bStopPlayEngine=false;
    /**
     * True between onScrollBegin and onScrollEnd; executeFocusedViewAnimation starts no focus
     * animation while it is set.
     */
    private boolean bScrolling = false;
    /**
     * Bound in onCreate to the inflated root, so it animates views anywhere in the page's tree.
     */
    private FocusAnimationUtils mFocusAnimationUtils;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The inflated root is kept in a local so that the background image and
        // FocusAnimationUtils attach to the same tree that becomes the content view.
        View mainView = LayoutInflater.from(this).inflate(R.layout.detail_video_layout, null);
        ImageUtils.loadRes(R.drawable.online_video_background, mainView.findViewById(R.id.rl_detail_video));
        setContentView(mainView);
        mFocusAnimationUtils = new FocusAnimationUtils((ViewGroup)mainView);
        mFocusAnimationUtils.setAnimationFlag(2);

        // initViews runs before the presenter is created, so every view field is set before
        // anything can call the update methods.
        initViews();

        initPresenter();
    }

    /**
     * The presenter gets this activity as its view; a subclass can override this to install a
     * different presenter.
     */
    protected void initPresenter() {
        mDetailPresenter = new OnlineDetailPresenter(this);
    }

    @Override
    public boolean allowScreenSaver() {
        // Overrides the base activity's hook so the screen saver may run on this page.
        return true;
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The handler is installed on every resume; it decides where the right key moves focus
        // when it leaves the side bar.
        mNavBar.setNextFocusRightHandler(mNavSideBarNextFocusHandle);
    }

    protected void initViews() {
        mRootView = (DetailVideoLinearLayout)this.findViewById(R.id.ll_detail_video);
        mRootView.setOnScrollListener(this);
        mNavBar = (NavSideBarView)findViewById(R.id.nav_side_bar_detail);
        // The menu stays unfocusable until updateOperationView has bound operation data, which
        // switches it back on.
        mNavBar.setMenuFocusable(false);
        mLeftArrow = (ImageView)findViewById(R.id.detail_arrow_left);
        mLeftArrow.setOnClickListener(mLeftArrowClickListener);
        mRightArrow = (ImageView)findViewById(R.id.detail_arrow_right);
        mRootRelatvieLayout = (RelativeLayout)this.findViewById(R.id.rl_detail_video);

        mRightArrowLayout = (FrameLayout)findViewById(R.id.detail_arrow_right_frame);
        // Raises the right-arrow frame above its siblings, so it is the view that gets hover and
        // clicks where they overlap the recommendation row.
        mRightArrowLayout.bringToFront();
        mRightArrowLayout.setOnHoverListener(new View.OnHoverListener() {
            @Override
            public boolean onHover(View v, MotionEvent event) {
                switch (event.getActionMasked()) {
                    // While the pointer is over the arrow, recommendation items stop reacting to
                    // hover and the big arrow image shows; leaving the arrow restores both.
                    case android.view.MotionEvent.ACTION_HOVER_ENTER:
                        mRecommendView.setItemHoverable(false);
                        mRightArrow.setBackgroundResource(R.drawable.arrow_right_big);
                        break;
                    case android.view.MotionEvent.ACTION_HOVER_EXIT:
                        mRecommendView.setItemHoverable(true);
                        mRightArrow.setBackgroundResource(R.color.transparent);
                        break;
                    default:
                        break;
                }
                // Returns true for every hover action, including the ones the switch ignores, so
                // all of them are consumed here.
                return true;
            }
        });
        mRightArrowLayout.setOnClickListener(mRightArrowClickListener);
        mRootRelatvieLayout = (RelativeLayout)this.findViewById(R.id.rl_detail_video);
        mPosterView = (DetailVideoPosterView) this.findViewById(R.id.detail_video_poster_item);
        mDescriptionView = (DetailVideoDescriptionView) this.findViewById(R.id.detail_video_description_item);
        mDescriptionView.setDescriptionViewClickListener(this);
        mOperationView = (DetailVideoOperationView)this.findViewById(R.id.detail_operation_operation_view);
        mRecommendView = (DetailVideoRecommendView)this.findViewById(R.id.video_recommend_item);
        mRecommendView.setCallbackAnimationExecutor(this);
    }

    /**
     * The activity is reused for a new item: reset the page and
     * load the item given by the new intent.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        LogUtils.showLog(TAG, "onNewIntent");
        super.onNewIntent(intent);

        // The category list is hidden first so that a list opened on the previous item does not
        // stay up over the new one.
        mNavBar.hideCategoryList();
        String categoryCode = intent.getStringExtra("CategoryCode");
        String itemCode = intent.getStringExtra("ItemCode");
        if(mDetailPresenter != null) {
            // Auto-play settings are read from the new intent before the reload message is queued,
            // so the presenter has them when it handles the change.
            mDetailPresenter.setAutoPlayParam(intent);
        }
        // featureCode is null here, whereas recommendation clicks pass the item's module id.
        updateActivityUI(OnlineDetailPresenter.FeedBackHandler.DETAIL_RECOMMAND_ITEM_CHANGED, categoryCode, itemCode, null);

    }

    @Override
    protected void onStart() {
        super.onStart();

    }

    @Override
    protected void onPause() {
        LogUtils.showLog(TAG, "onPause");
        super.onPause();

        // Any progress dialog is dismissed whenever the page pauses, including when the player
        // activity starts on top of it.
        cancelProgressDialog();
    }

    @Override
    protected void onDestroy() {
        LogUtils.showLog(TAG, "onDestroy " + bStopPlayEngine);

        // The progress dialog is cancelled before super.onDestroy, in the same way as in onPause.
        cancelProgressDialog();
        super.onDestroy();
        // If playback was never handed to the player activity, the shared engine is stopped,
        // closed and destroyed here; otherwise it is left alone.
        if(!bStopPlayEngine) {
            PlayEngine player = PlayEngine.getInstance(getApplicationContext());
            if(player!= null) {
				player.stop();
                player.close();
                player.destroy();
            }
        }

        mDetailPresenter = null;
    }

    @Override
    protected void onStop() {
        // Runs on every stop, including when the player covers this page, so the visit log and the
        // video state are recorded each time the page leaves the screen.
        mDetailPresenter.reportCurProgrammeVisitedLog();
        mDetailPresenter.saveOnlineVideoState();
        LogUtils.showLog(TAG, "onStop");
        super.onStop();
    }

    public void exit() {
        finish();
    }

    public void showProgressDialog() {
        DialogUtils.getInstance().showProgressDlg(this);
    }

    public void cancelProgressDialog() {
        DialogUtils.getInstance().cancelProgressDialog();
    }

    /**
     * The shown text comes from EpgErrorCode combining errCode with errMsg, and the dialog
     * receives the error type as given.
     */
    public void showErrorDialog(ErrorCodeUtils.ErrorType error, int errCode, String errMsg) {
        DialogUtils.getInstance().showErrorDlg(this, error, 0,
                 EpgErrorCode.INSTANCE.convertErrorMsg(errCode, errMsg));
    }

    /**
     * onClick Episode item in episode dialog, play video
     */
    private AdapterView.OnItemClickListener onClickEpisodeItem = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The episode index is taken from the clicked view's id, not from the adapter
            // position.
            int episodeIndex = view.getId();

            // Request code 1001 is used when the presenter reports try-see and 1002 otherwise;
            // onActivityResult branches on these two codes.
            playVideo(episodeIndex,
                    mDetailPresenter.isTrySee() ? 1001 : 1002);
        }
    };

    private AdapterView.OnItemClickListener onEntertainmentItemClick = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Entertainment items carry their VideoClip as the view tag, and the clip supplies the
            // episode index.
            VideoClip playItem = (VideoClip) view.getTag();
            int episodeIndex = playItem.getEpisodeIndex();

            playVideo(episodeIndex,
                    mDetailPresenter.isTrySee() ? 1001 : 1002);
        }
    };

    public OnPosterClickListener onClickRecommendPosterItem = new OnPosterClickListener() {
        @Override
        public void onPosterClick(View itemView) {
            Item item = (Item) itemView.getTag();
            // Posters without an Item tag are ignored.
            if (item != null) {
                // The visit log for the programme being left is sent before the page switches, and
                // auto-play is turned off for the item that replaces it.
                mDetailPresenter.reportCurProgrammeVisitedLog();
                mDetailPresenter.setAutoPlayFlag(false);
                updateActivityUI(OnlineDetailPresenter.FeedBackHandler.DETAIL_ITEM_CHANGED, item.getParentCode(), item.getCode(), item.getModuleId());
            }
        }
    };

    /**
     * Starts the player for a result, with playType as the request code. If the chosen episode is
     * the one already pre-played, the live URLs are passed so the player can continue; otherwise
     * the pre-play engine is stopped and closed first. In both cases pre-play is cleared
     * afterwards.
     */
    public void playVideo(int episodeIndex, int playType) {
        Intent intent = new Intent();
        // put extra data for detail -> player
        mDetailPresenter.putPlayExtraData(intent, playType, episodeIndex);

        // The recorded episode is read before the branch; the pre-play path changes it afterwards.
        int recordEpisodeIndex = mDetailPresenter.getRecordEpisodeIndex();
        intent.putExtra("item_display_template",
                mDetailPresenter.getItemDetail().getItemDisplayTemplate());

        // With record index 3 and pre-play active, picking episode 3 sends havePrePlay with the
        // URLs, while picking episode 4 stops the engine and sends no URLs.
        if (episodeIndex == recordEpisodeIndex && mDetailPresenter.isPrePlay()) { // the pre-played episode is chosen
            LogUtils.debug(TAG, " OnlineDetail havePrePlay ....", new Object[0]);

            intent.putExtra("havePrePlay", true);

            intent.putExtra("playURL", mDetailPresenter.getPlayUrl());

            // The URLs are copied into an ArrayList because putStringArrayListExtra only accepts
            // that type.
            ArrayList<String> playUrlList = new ArrayList<String>();
            for (String url : mDetailPresenter.getPlayUrls()) {
                playUrlList.add(url);
            }

            intent.putStringArrayListExtra("playURLList", playUrlList);
            // The product list is serialized to JSON with Gson and added only for try-see plays.
            if (mDetailPresenter.isTrySee()) {
                Gson gson = new Gson();
                intent.putExtra("productList", gson.toJson(mDetailPresenter.getProducts()));
            }
            mDetailPresenter.setRecordEpisodeIndex(1);
        } else {    // another episode is chosen
            // The flag keeps the engine from being stopped twice; closing it here without
            // destroying it leaves the instance for later use.
            if(!bStopPlayEngine) { // stop the pre-playing engine
                bStopPlayEngine = true;
                PlayEngine player = PlayEngine.getInstance(getApplicationContext());
                if (player!= null) {
                    player.stop();
                    player.close();
                }
            }
        }
        mDetailPresenter.setPrePlay(false);

        // Charge type and product codes are added for every play type, after the branch.
        intent.putExtra("programme_charge_type", mDetailPresenter.getChargeType());
        intent.putExtra("product_code_list_for_qos", mDetailPresenter.getProductCodeForQos());

        // Setting the package restricts resolution of the player action to activities inside this
        // app.
        intent.setPackage(getPackageName());
        intent.setAction("com.lanvezo.movieplayer.action");
        LogUtils.showLog("DetailVideo", "End Click play");

        try {
            // The flag is set before launching so that onDestroy leaves the engine alone. If no
            // activity handles the action, the flag is cleared again and onDestroy will stop the
            // engine itself.
            bStopPlayEngine = true;
            startActivityForResult(intent, playType);
        } catch (ActivityNotFoundException e) {
            bStopPlayEngine = false;
        }
    }

    /**
     * Plays from the recorded episode and does nothing until the presenter has item detail.
     */
    public void playCurrentVideo() {
        ItemDetail itemDetail = mDetailPresenter.getItemDetail();
        if (itemDetail != null) {
            int playType = mDetailPresenter.isTrySee() ? 1001 : 1002;
            int startToPlayEpisodeIndex = mDetailPresenter.getRecordEpisodeIndex();
            playVideo(startToPlayEpisodeIndex, playType);
        }
    }
    /**
     * DetailVideoMainBean serves as both the empty poster bean and the empty description bean; the
     * operation view is not reset here.
     */
    private void resetAllViewContent() {
        // bind empty data models to each item view
        DetailVideoPosterBean posterBean = new DetailVideoMainBean();
        DetailVideoDescriptionBean descriptionBean = new DetailVideoMainBean();
        DetailVideoRecommendBean recommendBean = new DetailVideoRecommendBean();

        updatePosterView(posterBean);
        updateDescriptionView(descriptionBean);
        updateRecommendView(recommendBean);
    }

    /**
     * Reset all view content, update the item code
     * and ask the presenter to load the new data.
     */
    private void updateActivityUI(int msgWhat, String parentCode, String videoCode, String featureCode) {
        // After onDestroy has cleared the presenter, this does nothing.
        if(mDetailPresenter != null) {
            // The focus animation is cleared before the views are emptied. The item codes are
            // updated before the message is queued, so that the presenter loads the new item; the
            // message carries msgWhat with featureCode as its obj.
            resetViewAnimation();
            resetAllViewContent();
            mDetailPresenter.updateItemCode(parentCode, videoCode);

            Message msg = mDetailPresenter.getFeedbackHandler().obtainMessage();
            msg.what = msgWhat;
            msg.obj = featureCode;
            mDetailPresenter.getFeedbackHandler().sendMessage(msg);
        }
    }

    public void updatePosterView(DetailVideoPosterBean posterBean) {
        if(mPosterView!= null && posterBean!= null) {
            mPosterView.bindDataToView((BaseViewBean) posterBean);
            mPosterView.updateView();
        }
    }

    /**
     * The bitmap is blurred and then passed through ImageUtils.checkGrayBitmap before it becomes
     * the page background; a null bitmap leaves the current background unchanged.
     */
    public void updateBackground(Bitmap resource) {
        // update the background img
        if(resource != null) {
            Bitmap blurBitmap = FastBlur.applyBlur(resource);
            mRootRelatvieLayout.setBackgroundDrawable(new BitmapDrawable(ImageUtils.checkGrayBitmap(blurBitmap)));
        }
    }

    public void updateDescriptionView(DetailVideoDescriptionBean descriptionBean) {
        if(mDescriptionView!= null && descriptionBean!= null) {
            mDescriptionView.bindDataToView((BaseViewBean) descriptionBean);
            mDescriptionView.updateView();
        }
    }

    /**
     * Binding operation data also re-enables the side-bar menu that initViews disabled; the play
     * button takes focus only when isNeedResetFocus is set.
     */
    public void updateOperationView(DetailVideoOperationBean operationBean, boolean isNeedResetFocus) {
        if(mOperationView!= null && operationBean!= null) {
            mOperationView.bindDataToView((BaseViewBean) operationBean);
            mOperationView.updateView();
            if(isNeedResetFocus) {
                mOperationView.playButtonRequestFocus();
            }
            initFocus();
            mNavBar.setMenuFocusable(true);
        }
    }

    public void updateRecommendView(DetailVideoRecommendBean recommendBean) {
        if(mRecommendView != null && recommendBean!= null) {
            mRecommendView.bindDataToView(recommendBean);
            mRecommendView.updateView();
            initFocus();
        }
    }

    /**
     * Runs only once the description and poster views exist. The operation view gets NO_ID as its
     * focus target, and the recommendation row targets the operation view's first child, but only
     * while that child is visible.
     */
    private void initFocus() {
        if (mDescriptionView!= null && mPosterView!= null) {
            ButtonsViewGroup sendDescriptionView = (ButtonsViewGroup) mDescriptionView.findViewById(R.id.detail_video_actors_group);
            if (null == sendDescriptionView) {
                sendDescriptionView = (ButtonsViewGroup) mDescriptionView.findViewById(R.id.detail_video_director_group);
            }
            if (mOperationView!= null) {
                mOperationView.initFocus(View.NO_ID);
            }

            if(mRecommendView != null && mOperationView!= null && mOperationView.getChildAt(0)!= null) {
                if(mOperationView.getChildAt(0).getVisibility() == View.VISIBLE) {
                    mRecommendView.initFocus(mOperationView.getChildAt(0).getId());
                }
            }
        }
    }

    @Override
     protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if(data != null) {
            LogUtils.error(TAG, data.toString());
            boolean bPlayerNormalExited = data.getBooleanExtra("playerNormalExited", false);
            LogUtils.error(TAG, "bPlayerNormalExited" + bPlayerNormalExited);
            if (bPlayerNormalExited) {
                if (requestCode == 1002) {
                    updatePlayInfoFromPlayer(data, OnlineDetailPresenter.FeedBackHandler.DETAIL_PLAY_OVER);
                } else if (requestCode == 1001) {

                    boolean isOrderSuccess = data.getBooleanExtra("isOrderSuccess", false);
                    LogUtils.debug(TAG, "into onActivityResult " + isOrderSuccess);
                    if (isOrderSuccess) {
                        String authString = data.getStringExtra("orderAuthResult");
                        if (authString != null) {
                            Gson gson = new Gson();
                            AuthResult authResult = gson.fromJson(authString, AuthResult.class);
                            if (authResult != null) {
                                //update played info for detail page
                                mDetailPresenter.updateDetailInfoByPlayRet(getPlayRet(data));
                                //update UI auth info for detail page
                                mDetailPresenter.updateDetailActivityByAuthResult(this, authResult);
                            }
                        }
                    }
                }

                History bookMark = null;
                String bookMarkStr = data.getStringExtra("bookMark");
                if (bookMarkStr != null) {
                    Gson gson = new Gson();
                    bookMark = gson.fromJson(bookMarkStr, com.lanvezo.ott.data.entity.hisfav.History.class);
                }
                mDetailPresenter.setCurBookMark(bookMark);
            }
        }
    }

    /**
     * Parses the play result and posts it as the obj of a DETAIL_PLAY_OVER message to the
     * presenter's feedback handler.
     */
    public void updatePlayInfoFromPlayer(Intent data, int msgType) {
        DetailVideoPlayRetBean activityRet = getPlayRet(data);
        Message msg = new Message();
        msg.what = OnlineDetailPresenter.FeedBackHandler.DETAIL_PLAY_OVER;
        msg.obj = activityRet;
        mDetailPresenter.getFeedbackHandler().sendMessage(msg);
    }

    /**
     * Play counts as over when the player did not ask to continue. The episode defaults to 1 when
     * absent and is clamped at 0, so crtEpisode -2 gives 0 and 5 stays 5.
     */
    public DetailVideoPlayRetBean getPlayRet(Intent data) {
        DetailVideoPlayRetBean activityRet = new DetailVideoPlayRetBean();
        boolean isContinuePlay = data.getBooleanExtra("isContinuePlay", false);
        LogUtils.showLog("DetailVideo", "isContinuePlay = " + (isContinuePlay ? "true" : "false"));
        int currentEpisode = data.getIntExtra("crtEpisode", 1);
        LogUtils.showLog("DetailVideo", "currentEpisode = " + currentEpisode);

        activityRet.setPlayOver(!isContinuePlay);
        if (currentEpisode <= 0) {
            currentEpisode = 0;
        }
        activityRet.setCurEpisode(currentEpisode);
        return activityRet;
    }

    @Override
    public void executeFocusedViewAnimation(View destView, boolean hasFocus) {
        TextView textView = (TextView)destView.findViewById(R.id.item_poster_title);
        LogUtils.showLog(TAG, "executeFocusedViewAnimation" +" bScrolling=" + (bScrolling? "true":"false"));

        // Losing focus always resets the animation, even during a scroll, while gaining focus
        // animates only when not scrolling; onScrollEnd replays the animation for the view that
        // ends up focused.
        if(!hasFocus) {
            mFocusAnimationUtils.resetFocus();
        }

        if(!bScrolling && destView != null && destView.getContext() != null) {
            if (hasFocus) {
                mFocusAnimationUtils.setFocusAnimation(destView);
            }
        }
    }

    /**
     * Treats the current focus as lost so that its animation is cleared before the page content is
     * replaced.
     */
    void resetViewAnimation() {
        if(getCurrentFocus()!= null) {
            executeFocusedViewAnimation(getCurrentFocus(), false);
        }
    }

    /**
     * Director and actor clicks start the same action under different extra keys; only the actor
     * intent adds FLAG_ACTIVITY_NEW_TASK.
     */
    @Override
    public void onDirectorClick(String directorName) {
        Intent intent = new Intent();
        intent.putExtra("videoDirectorName", directorName);
        intent.setAction("bestv.ott.action.personalvideo");
        LogUtils.showLog("Director Video", "Click Director Button");
        startActivity(intent);
    }

    @Override
    public void onActorClick(String actorName) {
        Intent intent = new Intent();
        intent.putExtra("videoAcotrName", actorName);
        intent.setAction("bestv.ott.action.personalvideo");
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        LogUtils.showLog("Actor Video",  "Click Actor Button");
        startActivity(intent);
    }

    @Override
    public void onPlayClick() {
        playCurrentVideo();
    }

    @Override
    public void onSelectEpisodeClick() {
        ItemDetail itemDetail = mDetailPresenter.getItemDetail();
        if (itemDetail != null) {
            final int episodeIndex = mDetailPresenter.getRecordEpisodeIndex();
            LogUtils.debug(TAG, ">>>> @ onSelectEpisodeClick, episodeIndex = " + episodeIndex);

            if (itemDetail.getItemDisplayTemplate() == 1) {
                EpisodeDialog episodeDialog = new EpisodeDialog(this, onClickEpisodeItem,
                        mDetailPresenter.getPlayList());

                // The dialog is shown before bindData gives it the update count, the total count
                // and the recorded episode.
                episodeDialog.show();
                int updateEpisode = mDetailPresenter.getUpdateEpisode();
                int totalEpisode = mDetailPresenter.getTotalEpisode();
                episodeDialog.bindData(updateEpisode, totalEpisode, episodeIndex != -1 ? episodeIndex : -1);
            } else {
                EntertainmentSelectorDialog dialog = new EntertainmentSelectorDialog(this, itemDetail, episodeIndex != -1 ? episodeIndex : -1);
                dialog.setEntertainmentSelectorItemClickListener(onEntertainmentItemClick);
                dialog.show();
            }
        }
    }

    @Override
    public void onTrailerClick() {
        // Trailers always ask for episode 1 with request code 1004, which onActivityResult uses
        // only to store the bookmark.
        playVideo(1, 1004);
    }

    private View.OnClickListener mLeftArrowClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Clicking the left arrow moves focus back to the play button.
            mOperationView.playButtonRequestFocus();
        }
    };

    private View.OnClickListener mRightArrowClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Turns on the root layout's scroll switch, then gives focus to the first
            // recommendation item.
            mRootView.setScrollswitch(true);
            mRecommendView.getChildAt(0).requestFocus();
        }
    };


    @Override
    public void onFavoriteClick() {
        LogUtils.debug("bookmark", "into onFavoriteClick");
        mDetailPresenter.operateFavourite();
    }

    @Override
    public void onOrderClick() {
        (mDetailPresenter).order();
    }


    @Override
    public void onScrollBegin() {
        bScrolling = true;
        if (mRootView.isFocusOnRecommend()) {
            mNavBar.setVisibility(View.VISIBLE);
            mLeftArrow.setVisibility(View.INVISIBLE);
            mRightArrowLayout.setVisibility(View.VISIBLE);
        } else {
            mNavBar.setVisibility(View.INVISIBLE);
            mLeftArrow.setVisibility(View.VISIBLE);
            mRightArrowLayout.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onScrollEnd(View focusView) {
        bScrolling = false;
        if (focusView != null) {
            executeFocusedViewAnimation(focusView, true);
        }
    }

    @Override
    public void sendPageVisitedQosLog() {
        LogUtils.debug("Qos:OnlineDetailActivity", "sendPageVisitedQosLog");
        PageVisitedQosLog pageVisitedQosLog = new PageVisitedQosLog();
        pageVisitedQosLog.setPageName("OnlineDetailPage");
        pageVisitedQosLog.setPageType(3);
        pageVisitedQosLog.setContentType(99);
        pageVisitedQosLog.setContentCode("");
        pageVisitedQosLog.setContentCategory("");
        pageVisitedQosLog.setEnterTime(mEnterCurPageTime);
        pageVisitedQosLog.setLeaveTime(mLeaveCurPageTime);

        IQosManagerProxy iQosManagerProxy = AdapterManager.getInstance().getQosManagerProxy();
        iQosManagerProxy.send(pageVisitedQosLog);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean consumed = false;

        switch (keyCode) {
            case KeyEvent.KEYCODE_MENU:
                if (!mNavBar.getCategoryListStatus() && !mRootView.isFocusOnRecommend()) {
                    mNavBar.showCategoryList();
                }
                consumed = true;
                break;

            default:
                consumed = super.onKeyDown(keyCode, event);
                break;
        }

        return consumed;
    }

    /**
     * Installed on the nav bar in onResume. The right key moves focus to the recommendations or
     * the description, depending on what the root layout reports, and the event is always marked
     * handled.
     */
    NavSideBarView.NextFocusRightHandler mNavSideBarNextFocusHandle = new NavSideBarView.NextFocusRightHandler() {

        @Override
        public boolean handleNextFocusRightEvent(KeyEvent event) {
            if (mRootView.isFocusOnRecommend()) {
                mRecommendView.requestFocus();
            } else {
                mDescriptionView.requestFocus();
            }
            return true;
        }
    };
}
