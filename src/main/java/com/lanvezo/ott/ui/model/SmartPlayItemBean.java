/*
 * Holds the parameters and control state for one smart-play request: channel identifiers, paging
 * positions, the selected program and the current and next episode clip codes, plus stage, spot
 * and auth data. Three static factories copy a bean in growing layers. Basic copies the channel
 * and program fields, state adds the control flags and stage, and copy adds the auth result and
 * program detail. checkParamsValid checks the identifiers before playback. switchToNextEp and
 * isPlayingLastEp walk programDetail's clip list using playVideoClipCode, so that detail must be
 * set before episode switching works.
 */
package com.lanvezo.ott.ui.model;

import android.text.TextUtils;

import com.lanvezo.ott.data.entity.onlinevideo.VideoClip;
import com.lanvezo.ott.data.entity.stream.Program;
import com.lanvezo.ott.data.entity.stream.ProgramDetail;
import com.lanvezo.ott.data.entity.stream.SpotLight;
import com.lanvezo.ott.proxy.authen.AuthResult;
import com.lanvezo.ott.utils.LogUtils;

public class SmartPlayItemBean {
    private static final String TAG = SmartPlayItemBean.class.getSimpleName();

    /**参数检查通过*/
    public final static int PLAY_PARAM_CHECK_SUCCESS = 0;
    /**参数检查错误：直播频道无 频道code*/
    public final static int ERROR_LIVE_CHANNEL_CODE_EMPTY = PLAY_PARAM_CHECK_SUCCESS -1001;
    /**参数检查错误：点播频道无 频道套餐code*/
    public final static int ERROR_CHANNEL_PACKAGE_CODE_EMPTY = PLAY_PARAM_CHECK_SUCCESS -1002;
    /**参数检查错误：点播频道 page index 错误*/
    public final static int ERROR_ILLEGAL_CHANNEL_PAGE_INDEX = PLAY_PARAM_CHECK_SUCCESS -1003;
    /**参数检查错误：无 频道code*/
    public final static int ERROR_CHANNEL_CODE_EMPTY = PLAY_PARAM_CHECK_SUCCESS -1004;
    /**参数检查错误：点播 选集列表 page index 错误*/
    public final static int ERROR_ILLEGAL_PROGRAM_PAGE_INDEX = PLAY_PARAM_CHECK_SUCCESS -1005;
    /**参数检查错误：选集 index 错误*/
    public final static int ERROR_ILLEGAL_PROGRAM_INDEX = PLAY_PARAM_CHECK_SUCCESS -1006;
    /**参数检查错误：无 节目*/
    public final static int ERROR_PROGRAM_NULL = PLAY_PARAM_CHECK_SUCCESS -1007;
    /**参数检查错误：节目 无code*/
    public final static int ERROR_PROGRAM_CODE_EMPTY = PLAY_PARAM_CHECK_SUCCESS -1008;
    /**参数检查错误：点播频道  频道模板code 为空*/
    public final static int ERROR_CHANNEL_TEMPLATE_CODE_EMPTY = PLAY_PARAM_CHECK_SUCCESS -1009;

    /**智能播放 服务外部调用入口 时 错误： IF_SMART_PLAY=0 没有播放项*/
    public final static int ERROR_PLAY_ITEM_NULL = PLAY_PARAM_CHECK_SUCCESS -1010;

    /**
     * Starts at 1 in the constructor. isLiveChannel treats 3 as live, and checkParamsValid uses
     * that split to decide which fields are required.
     */
    public int playType;    // current Top Box play type
    //channel info
    public String channelPackageCode;
    public String channelPackageName;
    public String channelTemplCode;//channel的 模板code
    public String channelName;
    public String channelCode;
    /**
     * 1-based: for non-live items checkParamsValid rejects values below 1, and the constructor
     * starts it at 1.
     */
    public int channelPageIndex; // user set
    // bookmark_program_vod_info
    public int programPageIndex; // user set
    /**
     * 0-based position inside the program page: 0 passes checkParamsValid and only negative values
     * fail.
     */
    public int programListIndexInPage; // user set
    /**仅代表当前选中的节目，不代表正在播放的节目*/
    public Program program;
    public String programTitle;
    /**正在播放的分集的 videoCode
     * 多集节目，当前播放的分集 id
     * vod info
     * 选集的video clip code
     * 注意： 试看和全集播放会不停的切换
     * */
    public String playVideoClipCode;
    /**playVideoClipCode 的下集*/
    public String playNextVideoClipCode;

    // control flow data
    public boolean isSkipSpotFlag;

    public boolean isPlayFrom0;

    public boolean isResumeFlag;
    /**
     * The isStage methods compare this against fixed values from 24 to 28. 24 is what
     * initControlStateVar sets and what isStageIDLE checks.
     */
    public int mPlayStage; // current play stage

    public SpotLight mPlaySpotLight;

    // player: set when it changes with other var
    public AuthResult authResult;
    public String authOrigenalResultJson;
    /**
     * Supplies the clip list that switchToNextEp and isPlayingLastEp walk. It is null after
     * construction and is cleared again by getStateSmartPlayItemBean.
     */
    public ProgramDetail programDetail; //多集时需要选集

    /** 收到智能播放命令的类型 */
    public int startPlayAction;

    /**
     * Strings start empty rather than null, and program starts as an empty Program instead of
     * null. Page indexes start at the lowest values checkParamsValid accepts (1, 1 and 0).
     */
    public SmartPlayItemBean(){
        playType = 1;
        channelPackageCode = "";
        channelPackageName = "";
        channelTemplCode = "";
        channelName = "";
        channelCode = "";
        channelPageIndex = 1;
        programPageIndex = 1;
        programListIndexInPage = 0;
        program = new Program();
        programTitle = "";
        playVideoClipCode = "";
        playNextVideoClipCode = "";
        initControlStateVar();
    }

    /**
     * 初始化控制状态 标识flag
     * */
    private void initControlStateVar(){
        isSkipSpotFlag = false;
        isPlayFrom0 = false;
        isResumeFlag = false;
        mPlayStage = 24; // idle stage
        authResult = null;
        authOrigenalResultJson = "";
        programDetail = null;
        mPlaySpotLight = null;
    }

    /**
     * Builds a fresh bean through the constructor, so its control flags, stage (24) and auth
     * fields are defaults, then copies only playType and the channel, paging, program and
     * clip-code fields. A null argument returns null.
     */
    public static SmartPlayItemBean getBasicSmartPlayItemBean(SmartPlayItemBean bean){
        if(bean != null) {
            SmartPlayItemBean basicBean = new SmartPlayItemBean();
            //basic playInfo
            basicBean.playType = bean.playType;
            //channel info
            basicBean.channelPackageCode = bean.channelPackageCode;
            basicBean.channelPackageName = bean.channelPackageName;
            basicBean.channelTemplCode = bean.channelTemplCode;
            basicBean.channelName = bean.channelName;
            basicBean.channelCode = bean.channelCode;
            basicBean.channelPageIndex = bean.channelPageIndex;
            basicBean.programPageIndex = bean.programPageIndex;
            basicBean.programListIndexInPage = bean.programListIndexInPage;
            // Assigns the same Program reference, so a change made through either bean's program
            // is seen by both.
            basicBean.program = bean.program;
            basicBean.programTitle = bean.programTitle;
            basicBean.playVideoClipCode = bean.playVideoClipCode;
            basicBean.playNextVideoClipCode = bean.playNextVideoClipCode;

            return basicBean;
        }
        return bean;
    }

    /**
     * Layers the three control flags, mPlayStage and mPlaySpotLight on top of the basic copy. Null
     * in gives null out.
     */
    public static SmartPlayItemBean getStateSmartPlayItemBean(SmartPlayItemBean bean){
        if(bean != null) {
            SmartPlayItemBean stateBean = getBasicSmartPlayItemBean(bean);
            //control state
            stateBean.isSkipSpotFlag = bean.isSkipSpotFlag;
            stateBean.isResumeFlag = bean.isResumeFlag;
            stateBean.isPlayFrom0 = bean.isPlayFrom0;
            stateBean.mPlayStage = bean.mPlayStage;
            stateBean.mPlaySpotLight = bean.mPlaySpotLight;

            // Setting these explicitly means the state copy never carries auth data or episode
            // detail from the source.
            stateBean.authResult = null;
            stateBean.authOrigenalResultJson = "";
            stateBean.programDetail = null;

            return stateBean;
        }
        return bean;
    }

    /**
     * 拷贝全部参数*/
    public static SmartPlayItemBean getCopySmartPlayItemBean(SmartPlayItemBean bean){
        // Starts from the state copy and then adds the auth result, raw auth JSON and
        // programDetail. startPlayAction is not among the copied fields, so the result holds 0
        // there.
        if(bean != null) {
            SmartPlayItemBean stateBean = getStateSmartPlayItemBean(bean);
            //player
            stateBean.authResult = bean.authResult;
            stateBean.authOrigenalResultJson = bean.authOrigenalResultJson;
            stateBean.programDetail = bean.programDetail;

            stateBean.mPlayStage = bean.mPlayStage;
            stateBean.mPlaySpotLight = bean.mPlaySpotLight;

            return stateBean;
        }
        return bean;
    }

    public boolean isLiveChannel() {
        return playType == 3;
    }

    public boolean isStageStop(){
        return mPlayStage == 28;
    }

    public boolean isStageTrySee(){
        return mPlayStage == 26;
    }

    public boolean isStageSpot(){
        return mPlayStage == 25;
    }

    public boolean isStageIDLE(){
        return mPlayStage == 24;
    }

    /**
     * True for 27 or 26, so a bean in stage 26 also satisfies isStageTrySee.
     */
    public boolean isStageFilmOrTrySee(){
        return mPlayStage == 27 || mPlayStage == 26;
    }

    /**
     * Clears only the three flags; mPlayStage, auth data and programDetail keep their values. Logs
     * under the literal tag "SmartPresenter".
     */
    public void resetControlFlags() {
        LogUtils.debug("SmartPresenter", "[resetControlFlags]", new Object[0]);
        isResumeFlag = false;
        isSkipSpotFlag = false;
        isPlayFrom0 = false;
    }

    /**
     * 是否为多集类型
     * */
    public boolean isMultiVodType(){
        // Program type 1 counts as multi-episode. This reads program directly, so program must be
        // non-null here.
        return program.getType() == 1;
    }

    /** 按顺序去找分集,
     * @return true: success, false:fail can't find
     * */
    public boolean switchToNextEp(){
        // Needs a multi-episode program, a non-empty current clip code and at least one clip.
        // Otherwise it returns false without touching either clip code.
        if(isMultiVodType() && !TextUtils.isEmpty(playVideoClipCode)
                && programDetail != null && programDetail.getVideoClips() != null
                && programDetail.getVideoClips().size() > 0) {
            // Stops at size minus 2, so every match has a following clip. With clips [a, b, c],
            // playing a switches to b with next c, playing b switches to c with next "", and
            // playing c finds no match and returns false.
            for (int i = 0; i < programDetail.getVideoClips().size() - 1; i++) {
                if (TextUtils.equals(playVideoClipCode,
                        programDetail.getVideoClips().get(i).getVideoCode())) {
                    //find next
                    playVideoClipCode = programDetail.getVideoClips().get(i + 1).getVideoCode();
                    // Takes the clip two places after the match when it exists, otherwise an empty
                    // string.
                    playNextVideoClipCode = (i + 2) <= programDetail.getVideoClips().size() - 1
                            ? programDetail.getVideoClips().get(i + 2).getVideoCode() : "";
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * 切集，是否已经是最后一集
     * @return true代表播放到最后一集
     * */
    public boolean isPlayingLastEp(){
        // Compares only against the last clip. When there is no detail, the list is empty or the
        // last clip is null, it returns true, so missing data counts as being at the last episode.
        if(programDetail != null && programDetail.getVideoClips() != null
                && programDetail.getVideoClips().size() > 0) {
            VideoClip videoClip = programDetail.getVideoClips().get(programDetail.getVideoClips().size() -1);
            if(videoClip != null) {
                return TextUtils.equals(playVideoClipCode, videoClip.getVideoCode());
            }
        }

        return true;
    }

    /**
     * my play info 检测
     * @return 检测结果码
     * */
    public int checkParamsValid(){
        int result = PLAY_PARAM_CHECK_SUCCESS;
        // Live items need only channelCode. Other items are checked in a fixed order and the first
        // failure is returned. For example, with channelPackageCode set, channelPageIndex 0 and
        // channelCode empty, the result is ERROR_ILLEGAL_CHANNEL_PAGE_INDEX (-1003), not -1004.
        if(isLiveChannel()){
            if(TextUtils.isEmpty(channelCode)) {
                result = ERROR_LIVE_CHANNEL_CODE_EMPTY;
            }
        }else{
            if(TextUtils.isEmpty(channelPackageCode)){
                result = ERROR_CHANNEL_PACKAGE_CODE_EMPTY;
            }else if(channelPageIndex < 1){
                result = ERROR_ILLEGAL_CHANNEL_PAGE_INDEX;
            }else if(TextUtils.isEmpty(channelCode)){
                result = ERROR_CHANNEL_CODE_EMPTY;
            }else if(programPageIndex < 1){
                result = ERROR_ILLEGAL_PROGRAM_PAGE_INDEX;
            }else if(programListIndexInPage < 0){//负数报错
                result = ERROR_ILLEGAL_PROGRAM_INDEX;
            }else if(program == null){
                result = ERROR_PROGRAM_NULL;
            }else if(TextUtils.isEmpty(program.getCode())){
                result = ERROR_PROGRAM_CODE_EMPTY;
            }else if(TextUtils.isEmpty(channelTemplCode)){
                result = ERROR_CHANNEL_TEMPLATE_CODE_EMPTY;
            }
        }

        return result;
    }

    /**
     * Builds a one-line log string. It leaves out playNextVideoClipCode and isResumeFlag, and
     * prints programTitle only when program is non-null.
     */
    public String myInfoStr(){
        return "channelPackageCode " + channelPackageCode + ";  "
                + "channelPackageName " + channelPackageName + ";  "
                + "channelTemplCode " + channelTemplCode + ";  "
                + "channelName " + channelName + ";  "
                + "channelCode " + channelCode + ";  "
                + "channelPageIndex " + channelPageIndex + ";  "
                + "programPageIndex " + programPageIndex + ";  "
                + "playVideoClipCode" + playVideoClipCode + ";  "
                + "programName " + (program == null ? "" : program.getName()) + ";  "
                + "programTitle " + (program == null ? "" : programTitle) + ";  "
                + "programCode " + (program == null ? "" : program.getCode()) + ";  "
                + "programType " + (program == null ? "" : program.getType()) + ";  "
                + "programContentType " + (program == null ? "" : program.getContentType()) + ";  "
                + "isSkipSpotFlag " + isSkipSpotFlag + "; " + "isPlayFrom0 " + isPlayFrom0 + "; "
                + "mPlayStage " + mPlayStage + "; " + "playType " + playType + "; "
                + "startPlayAction " + startPlayAction;
    }
}
