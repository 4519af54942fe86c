/*
 * Shows ranking posters in a single-row horizontal grid built inside `rank_layout`. `onCreate`
 * builds the grid and adapter, shows a progress dialog and queries one fixed position.
 * `positionCallBack` passes the returned `Position` to `RankListModel`, whose poster beans replace
 * the adapter's list. The adapter calls back into `executeFocusedViewAnimation` on focus changes,
 * which switches the item background colour and drives the shared focus animation.
 */
package com.lanvezo.online.activity;

import android.os.Bundle;
import android.os.Handler;
import android.support.v17.leanback.widget.HorizontalGridView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.lanvezo.baseplayer.OnlineVideoBaseActivity;
import com.lanvezo.online.R;
import com.lanvezo.online.adapter.RankListGridAdapter;
import com.lanvezo.online.model.RankListModel;
import com.lanvezo.online.model.RankListPosterBean;
import com.lanvezo.ott.beans.BesTVResult;
import com.lanvezo.ott.data.OttDataManager;
import com.lanvezo.ott.data.callback.EpgDataCallBack;
import com.lanvezo.ott.data.entity.onlinevideo.Position;
import com.lanvezo.ott.intf.AdapterManager;
import com.lanvezo.ott.intf.IQosManagerProxy;
import com.lanvezo.ott.qos.logs.PageVisitedQosLog;
import com.lanvezo.ott.ui.utils.DialogUtils;
import com.lanvezo.ott.ui.utils.ErrorCodeUtils;
import com.lanvezo.ott.ui.utils.ImageUtils;
import com.lanvezo.ott.ui.view.multitypeposterwall.listener.OnFocusedViewAnimationExecutor;
import com.lanvezo.ott.utils.EpgErrorCode;
import com.lanvezo.ott.utils.LogUtils;
import com.lanvezo.widget.utils.FocusAnimationUtils;

import java.util.List;

public class RankListActivity extends OnlineVideoBaseActivity implements OnFocusedViewAnimationExecutor {
    private String TAG = "RankListActivity";

    private HorizontalGridView mHorizontalGridView;
    private RankListGridAdapter mGridAdapter = null;
    /**
     * Converts the queried `Position` into the poster beans shown by the grid.
     */
    private RankListModel rankListModel = null;
    private FocusAnimationUtils mFocusAnimationUtils;

    @Override
    public void executeFocusedViewAnimation(final View view, boolean hasFocus) {
        LogUtils.showLog(TAG, "executeFocusedViewAnimation");
        if (view == null || view.getContext() == null) {
            return;
        }

        final TextView posterTitle = (TextView) view.findViewById(2131821579);
        if (posterTitle != null) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    posterTitle.invalidate();
                }
            }, 300L);
        }

        if (hasFocus) {
            view.setBackgroundColor(view.getContext().getResources().getColor(R.color.media_list_item_bg_focus_color));
            mFocusAnimationUtils.setFocusAnimation(view);
        } else {
            view.setBackgroundColor(view.getContext().getResources().getColor(R.color.media_list_item_bg_normal_color));
            mFocusAnimationUtils.resetFocus();
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        View mainView = LayoutInflater.from(this).inflate(R.layout.activity_hot_video, null);
        ImageUtils.loadRes(R.drawable.ic_item_background, mainView);
        setContentView(mainView);
        mFocusAnimationUtils = new FocusAnimationUtils((ViewGroup) mainView);
        mFocusAnimationUtils.setAnimationFlag(2);

        FrameLayout frameLayout = (FrameLayout) findViewById(R.id.rank_layout);
        // Without the container no grid or adapter is created, and `updateRankList` then ignores
        // every update because `mGridAdapter` stays null.
        if (frameLayout != null) {
            mHorizontalGridView = new HorizontalGridView(this);
            frameLayout.addView(mHorizontalGridView);

            // Half the spacing is used for both horizontal and vertical margins.
            int space = (int)getResources().getDimension(R.dimen.ranklist_poster_item_vertical_margin);
            mHorizontalGridView.setNumRows(1);
            mHorizontalGridView.setHorizontalMargin(space / 2);
            mHorizontalGridView.setVerticalMargin(space / 2);

            mGridAdapter = new RankListGridAdapter();
            // Lets the adapter forward item focus changes to `executeFocusedViewAnimation`.
            mGridAdapter.setCallbackAnimation(this);
            mHorizontalGridView.setAdapter(mGridAdapter);
        }

        // Created before the query so the callback always has a model to fill.
        rankListModel = new RankListModel();
        getRankListPositionData();
    }

    @Override
    public boolean allowScreenSaver() {
        return true;
    }

    public void updateRankList(List<RankListPosterBean> listRankPosters) {
        // A null adapter or list is ignored; otherwise the whole list is replaced and the grid is
        // told to redraw everything.
        if (mGridAdapter != null && listRankPosters != null) {
            mGridAdapter.setListRankList(listRankPosters);
            mGridAdapter.notifyDataSetChanged();
        }
    }

    public void getRankListPositionData() {
        // This dialog is cancelled only in the success branch of `positionCallBack`.
        DialogUtils.getInstance().showProgressDlg(RankListActivity.this);
        LogUtils.debug(TAG, "enter getRankListPositionData");
        OttDataManager.INSTANCE.queryPosition("BESTV_POSITION_31_SY_PH", positionCallBack);
    }

    public void updateRankListInfo(Position position) {
        // The model stores the position first, so `getRankListPosters` returns beans built from
        // it.
        rankListModel.setRankPosition(position);
        updateRankList(rankListModel.getRankListPosters());
    }

    private void showErrorDlg(ErrorCodeUtils.ErrorType error) {
        DialogUtils.getInstance().showErrorDlg(this, error);
    }

    private void showErrorDlg(ErrorCodeUtils.ErrorType error, String hintMessage) {
        DialogUtils.getInstance().showErrorDlg(this, error, 0, hintMessage);
    }

    private EpgDataCallBack positionCallBack = new EpgDataCallBack() {
        @Override
        public void onReceiveEpgData(BesTVResult result) {
            // A successful result with a non-null `Position` updates the grid. If that position
            // has no items, the recommend-failure dialog is then shown on top. A null result gets
            // the generic programme-failure dialog, and a failed result gets the same dialog with
            // the converted server message.
            if (result != null && result.isSuccessed()) {
                DialogUtils.getInstance().cancelProgressDialog();
                Position position = (Position) result.getResultObj();
                LogUtils.showLog("handleMessage", "position is=" + ((position == null) ? "null" : "not null"));
                if(position != null) {
                    LogUtils.error("handleMessage", position.toString());
                    updateRankListInfo(position);
                    if(position.getPositionItems().isEmpty()) {
                        showErrorDlg(ErrorCodeUtils.ErrorType.ERROR_TYPE_GET_VIDEO_RECOMMEND_FAIL);
                    }
                }
            } else {
                if (result == null) {
                    showErrorDlg(ErrorCodeUtils.ErrorType.ERROR_TYPE_GET_PROGRAMME_FAIL);
                    return;
                }
                showErrorDlg(ErrorCodeUtils.ErrorType.ERROR_TYPE_GET_PROGRAMME_FAIL, EpgErrorCode.INSTANCE.convertErrorMsg(result.getResultCode(),result.getResultMsg()));
            }
        }
    };

    @Override
    public void sendPageVisitedQosLog() {
        LogUtils.debug("Qos:RankListActivity", "sendPageVisitedQosLog");
        PageVisitedQosLog qosLog = new PageVisitedQosLog();
        qosLog.setPageName("RankListPage");
        qosLog.setPageType(2);
        qosLog.setContentType(1);
        qosLog.setContentCode("");
        qosLog.setContentCategory("");
        qosLog.setEnterTime(mEnterCurPageTime);
        qosLog.setLeaveTime(mLeaveCurPageTime);

        IQosManagerProxy mQosManagerProxy = AdapterManager.getInstance().getQosManagerProxy();
        mQosManagerProxy.send(qosLog);

    }
}
