/*
 * Quit-confirmation dialog that also shows one recommended program and rotates to the next program
 * each time it binds. isLodeDataFinished starts getData when nothing is loaded; the response
 * arrives on the main thread and bindPrograms stores the program list and recommendation id.
 * bindData fills title, actor, score and poster from the program at the shared index, tags the
 * poster container with that Program, then advances the index. Clicking the poster opens the
 * program's online uri with the recommendation id and sends a position-click log. The confirm
 * button closes the dialog and asks the quit helper to finish the host Activity; the cancel button
 * only closes the dialog.
 */
package com.lanvezo.widget.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanvezo.ott.beans.BesTVResult;
import com.lanvezo.ott.data.OttDataManager;
import com.lanvezo.ott.data.entity.stream.Program;
import com.lanvezo.ott.data.entity.stream.RecommendProgram;
import com.lanvezo.ott.intf.AdapterManager;
import com.lanvezo.ott.intf.IQosManagerProxy;
import com.lanvezo.ott.kit.forwardUri.RecommendViewJumpBuilder;
import com.lanvezo.ott.kit.quitapp.QuitAppUtilBuilder;
import com.lanvezo.ott.kit.utils.ViewScaleUtil;
import com.lanvezo.ott.qos.logs.PositionClickQosLog;
import com.lanvezo.ott.smart.log.QOSConstants;
import com.lanvezo.ott.ui.SweetAlert.CustomDialog;
import com.lanvezo.ott.ui.utils.ImageUtils;
import com.lanvezo.ott.utils.BuildSwitch;
import com.lanvezo.ott.utils.LogUtils;
import com.lanvezo.widget.R;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public class QuitAppDialog extends CustomDialog {

    /**
     * Index of the program the next bindData shows; only incrementAndShowNext advances it,
     * wrapping it back to 0 at the list size.
     */
    private AtomicInteger mCurItemIndex = new AtomicInteger(0);
    /**
     * Recommendation id from the last stored response; it is sent both with the poster jump and in
     * the click log.
     */
    private String mRecommendId;

    View mRecommendPoster;
    TextView mTitleView;
    TextView mScoreView;
    TextView mActorView;

    List<Program> mPrograms;

    public QuitAppDialog(Context context) {
        super(context);
        LogUtils.showLog("QuitAppDialog","create===");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = getWindow();
        window.setDimAmount(0.92f);
        // Views are looked up first because the listeners and bindData both use the fields set
        // there.
        initView();
        initClickListener();
        bindData();
    }

    private void initView() {
        setContentView(R.layout.dialog_quit_app);
        mRecommendPoster = findViewById(R.id.recommend_container);
        mTitleView = (TextView) findViewById(R.id.tv_title);
        mScoreView = (TextView) findViewById(R.id.tv_score);
        mActorView = (TextView) findViewById(R.id.tv_actor);
    }

    private void initClickListener() {
        findViewById(R.id.dialog_sure).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                quitApp();
            }
        });

        findViewById(R.id.dialog_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancel();
            }
        });

        mRecommendPoster.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                LogUtils.debug("QuitAppDialog", "onFocusChange : " + hasFocus);
                ViewScaleUtil.scale(mRecommendPoster,hasFocus);
            }
        });

        mRecommendPoster.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Object tag = v.getTag();
                // The tag is set only by bindData, so before any program has been bound a click
                // does nothing.
                if(tag!= null && tag instanceof Program){
                    Program program = (Program) tag;
                    Intent intent = new Intent();
                    intent.putExtra("RecID",mRecommendId);
                    RecommendViewJumpBuilder.INSTANCE.getRecommendViewJumpInstance().gotoClass(program.onlineUri(), intent);
                    sendQuitPageRecommendClickLog(program);
                }
            }
        });
    }

    /**
     * On the first show the views don't exist yet, so this bindData returns at the null check and
     * onCreate does the binding. On later shows onCreate does not run again, so this call rotates
     * to the next program. The cancel button gets the initial focus.
     */
    public void showDialog() {
        bindData();
        show();
        findViewById(R.id.dialog_cancel).requestFocus();
    }

    /**
     * An empty list or a result that isn't a RecommendProgram leaves the previous programs and id
     * untouched.
     */
    void bindPrograms(BesTVResult result) {
        Object obj = result.getResultObj();
        if(obj!= null && obj instanceof RecommendProgram){
            List<Program> programList = ((RecommendProgram) obj).getPrograms();
            if(programList== null || programList.isEmpty()){
                LogUtils.error("QuitAppDialog","ProgramList is null");
            }else{
                mRecommendId = ((RecommendProgram) obj).getRecmdID();
                mPrograms = programList;
            }
        }
    }

    void bindData(){
        LogUtils.showLog("QuitAppDialog","bindData===");
        // With nothing loaded the views keep whatever the layout shows by default.
        if(mPrograms== null || mPrograms.isEmpty()){
            LogUtils.showLog("QuitAppDialog","mPrograms == null || mPrograms.isEmpty()");
            return;
        }
        if (mRecommendPoster != null) {
            int curIndex = mCurItemIndex.get();
            Program program = mPrograms.get(curIndex);
            LogUtils.showLog("QuitAppDialog","bindData successful:"+program.toString());
            ImageView imageView = (ImageView) mRecommendPoster.findViewById(R.id.iv_poster);
            mTitleView.setText(program.getName());
            mActorView.setText(program.getActor());
            mScoreView.setText(program.getRating());
            imageView.setContentDescription(program.getName());
            ImageUtils.displayImageView(program.getPoster(), imageView, R.drawable.default_recommend_large);
            mRecommendPoster.setTag(program);
            // Advancing after binding means the next call shows the following program.
            incrementAndShowNext();
        }
    }

    /**
     * Requests 9 hot items from the movie and series modules and handles the result on the main
     * thread. A null or unsuccessful result is logged and dropped, and an error is only logged, so
     * mPrograms stays as it was.
     */
    public void getData() {
        int itemCount = 9;
        String modules = "movie,series";
        OttDataManager.INSTANCE.getHotRecommend(modules, String.valueOf(itemCount)).observeOn(AndroidSchedulers.mainThread()).
                subscribe(new Consumer<BesTVResult>() {
                    @Override
                    public void accept(BesTVResult besTVResult) throws Exception {
                        if(besTVResult== null){
                            LogUtils.error("QuitAppDialog","besTVResult is null");
                            return;
                        }
                        boolean successed = besTVResult.isSuccessed();
                        if(!successed){
                            LogUtils.error("QuitAppDialog","besTVResult is not successed");
                            return;
                        }
                        bindPrograms(besTVResult);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        LogUtils.error("QuitAppDialog", "other exception");
                    }
                });
    }

    /**
     * Returns true only when programs are already stored. Otherwise it starts a fetch and returns
     * false, so callers have to ask again later; each false call starts another request.
     */
    public boolean isLodeDataFinished() {
        boolean isLoadDatasuccess = false;
        if (mPrograms != null && mPrograms.size() > 0){
            isLoadDatasuccess = true;
            LogUtils.showLog("QuitAppDialog", "mPrograms is not Empty()");
        } else {
            getData();
        }
        LogUtils.debug("QuitAppDialog", "isLodeDataFinished" + isLoadDatasuccess);
        return isLoadDatasuccess;
    }

    /**
     * With one program the index stays 0. With 3 programs it goes 0, 1, 2: after index 2 is shown
     * it becomes 3 and is reset to 0.
     */
    private void incrementAndShowNext() {
        int itemCount = getItemCount();
        if (itemCount > 1) {
            int curIndex = mCurItemIndex.incrementAndGet();
            if (curIndex >= itemCount) {
                mCurItemIndex.set(0);
            }
        }
    }

    private int getItemCount() {
        return mPrograms == null ? 0 : mPrograms.size();
    }

    /*确定退出app*/
    protected void quitApp() {
        // The dialog's context is unwrapped to reach the context it was built with; quitting only
        // happens if that is an Activity.
        ContextWrapper contextWrapper = (ContextWrapper) getContext();
        Context context = contextWrapper.getBaseContext();
        if(context== null){
            return;
        }
        // The dialog is cancelled before quitting, and it still closes when the base context is
        // not an Activity.
        cancleDialog();
        if(context instanceof Activity){
            Activity activity = (Activity) context;
            QuitAppUtilBuilder.INSTANCE.getQuitAppUtilInstance().quitApp(activity);
        }
    }

    public void cancleDialog(){
        this.cancel();
    }

    /* 退出页推荐点击日志 */
    private void sendQuitPageRecommendClickLog(Program program) {
        PositionClickQosLog qosLog = new PositionClickQosLog();
        // The EPG version in the log depends on the build switch.
        if(BuildSwitch.INSTANCE.isBrick()){
            qosLog.setEpgVersion("5.0");//EPG版本号
        }else{
            qosLog.setEpgVersion("AlphaTV");
        }
        qosLog.setTabType("normal");
        qosLog.setShowType(String.valueOf(11));//展示类型
        qosLog.setItemType(1);
        qosLog.setPositionCode(program.getCode());//运营位code
        qosLog.setSceneCode(String.valueOf(QOSConstants.SceneType.QUITPAGE.getType()));//场景code
        qosLog.setItemName(program.getName());//程序名称
        qosLog.setItemUri(program.onlineUri());//程序uri
        qosLog.setLinkValueCode(program.getCode());//关联资源code
        qosLog.setLinkCategoryCode(program.getCategoryCode());//类型
        // Uses the id from the latest stored response.
        qosLog.setRecId(mRecommendId);//算法id
        IQosManagerProxy qosManagerProxy = AdapterManager.getInstance().getQosManagerProxy();
        qosManagerProxy.send(qosLog);
    }
}
