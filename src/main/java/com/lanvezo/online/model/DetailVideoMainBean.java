/*
 * Gathers what a video detail screen shows into one object: poster fields, descriptive and order
 * fields, and a list of button beans. It implements three view interfaces over the same fields. So
 * getPosterBean, getDescriptionBean and getOperationBean all return this object, and a write
 * through any of them changes the shared state. setPosterBean, setDescriptionBean and
 * setOperationBean go the other way, copying values from another implementation into these fields
 * one at a time. Each getter and setter reads or writes its field directly, with no checks.
 */
package com.lanvezo.online.model;

import android.view.View;

import com.lanvezo.ott.data.entity.onlinevideo.VideoClip;
import com.lanvezo.ott.proxy.authen.Product;
import com.lanvezo.ott.ui.model.BaseViewBean;
import com.lanvezo.ott.ui.model.DetailVideoPosterBean;

import java.util.Date;
import java.util.List;

public class DetailVideoMainBean extends BaseViewBean implements DetailVideoDescriptionBean, DetailVideoOperationBean, DetailVideoPosterBean{

	public DetailVideoMainBean(){
		// viewType is inherited from BaseViewBean. It is set to 0 here, so every bean made by this
		// constructor carries view type 0.
		viewType = 0;
	}
	
	/**
	 * The six poster fields from here down to mCode are the ones setPosterBean overwrites as a
	 * group.
	 */
	private String posterImagePath = null;       //海报图片的路径
	private String videoTypeDescription = null;  //geteway后台， 超清，电影
	private String videoMark = null;				//geteway后台
	private String superscriptPicPath = null;	//角标图片地址
	private int superscriptPos = 0;				//角标图片的位置
	private String mCode = null;				//视频Code
	
	private String videoName = null;		//视频名称
	private String mVideoSubtitle = null;          //字幕
	private String videoDirector = null;          // 导演
	private String videoActor = null;             // 演员
	private String videoDate = null;      //上映时间
	private String videoLang = null;            // 语言
	private int videoType = 0;                 // 类型
	private int videoDuration = 0;             // 时长
	private String videoStroy = null;             // 剧情
	/**
	 * Starts at 1, not 0. It reads as 1 until setEpisodeUpdateNum or setDescriptionBean replaces
	 * it.
	 */
	private int episodeUpdateNum = 1;			//电导的剧集更新数
	
	/**
	 * setDescriptionBean overwrites orderStatus, product, ValidTimeDesc, both Dates and
	 * mItemDisplayTemplate, together with the descriptive fields above.
	 */
	private int orderStatus;
	private Product product;
	private String ValidTimeDesc;
	private Date OrderedValidTime;
	private Date OrderedExpireTime;
	private List<VideoClip> mVideoClips;
	private int mItemDisplayTemplate;

	private View.OnClickListener clickDirectorListener = null;	//监听器，导演点击时执行的动作
	private View.OnClickListener clickActorListener = null;  //监听器，演员点击时执行的动作
	
	private DetailVideoOperationBean operationBean = null;
	/**
	 * Stays null until setButtonBeans or setOperationBean supplies a list. Callers reading it must
	 * allow for null.
	 */
	private List<DetailVideoButtonBean> mButtonBeans = null;

	/**
	 * These three methods return this same object, each typed as one interface, so nothing is
	 * copied. A caller that edits the poster view and another that reads the description view
	 * share one set of fields.
	 */
	public DetailVideoPosterBean getPosterBean(){
		return this;
	} 
	public DetailVideoDescriptionBean getDescriptionBean(){
		return this;
	} 
	public DetailVideoOperationBean getOperationBean(){
		return this;
	} 
	
	@Override
	public String getPosterImagePath() {
		return posterImagePath;
	}

	@Override
	public void setPosterImagePath(String posterImagePath) {
		this.posterImagePath = posterImagePath;
	}

	@Override
	public String getVideoTypeDescription() {
		return videoTypeDescription;
	}

	@Override
	public void setVideoTypeDescription(String videoTypeDescription) {
		this.videoTypeDescription = videoTypeDescription;
	}

	@Override
	public String getVideoMark() {
		return videoMark;
	}

	@Override
	public void setVideoMark(String videoMark) {
		this.videoMark = videoMark;
	}

	@Override
	public String getSuperscriptPicPath() {
		return superscriptPicPath;
	}

	@Override
	public void setSuperscriptPicPath(String  superscriptPicPath) {
		this.superscriptPicPath = superscriptPicPath;
	}

	@Override
	public int getSuperscriptPos() {
		return superscriptPos;
	}

	@Override
	public void setSuperscriptPos(int superscriptPos) {
		this.superscriptPos = superscriptPos;
	}

	@Override
	public String getCode() {
		return mCode;
	}

	@Override
	public void setCode(String code) {
		this.mCode = code;
	}

	@Override
	public String getVideoName() {
		return videoName;
	}

	@Override
	public void setVideoName(String videoName) {
		this.videoName = videoName;
	}
	
	@Override
	public String getVideoDirector() {
		return videoDirector;
	}
	@Override
	public void setVideoDirector(String videoDirector) {
		this.videoDirector = videoDirector;
	}
	@Override
	public String getVideoActor() {
		return videoActor;
	}
	@Override
	public void setVideoActor(String videoActor) {
		this.videoActor = videoActor;
	}
	@Override
	public String getVideoDate() {
		return videoDate;
	}
	@Override
	public void setVideoDate(String videoDate) {
		this.videoDate = videoDate;
	}
	@Override
	public String getVideoLang() {
		return videoLang;
	}
	@Override
	public void setVideoLang(String videoLang) {
		this.videoLang = videoLang;
	}
	@Override
	public int getVideoDuration() {
		return videoDuration;
	}
	@Override
	public void setVideoDuration(int videoDuration) {
		this.videoDuration = videoDuration;
	}
	@Override
	public String getVideoStory() {
		return videoStroy;
	}
	@Override
	public void setVideoStory(String videoStory) {
		this.videoStroy = videoStory;
	}
	
	@Override
	public int getVideoType() {
		return videoType;
	}
	@Override
	public void setVideoType(int videoType) {
		this.videoType = videoType;
	}
	@Override
	public int getEpisodeUpdateNum() {
		return episodeUpdateNum;
	}
	@Override
	public void setEpisodeUpdateNum(int episodeUpdateNum) {
		this.episodeUpdateNum = episodeUpdateNum;
	}
	@Override
	public Product getProduct() {
		return product;
	}
	@Override
	public void setProduct(Product product) {
		this.product = product;
	}
	@Override
	public String getValidTimeDesc() {
		return ValidTimeDesc;
	}
	@Override
	public void setValidTimeDesc(String validTimeDesc) {
		ValidTimeDesc = validTimeDesc;
	}
	@Override
	public Date getOrderedValidTime() {
		return OrderedValidTime;
	}

	@Override
	public void setOrderedValidTime(Date orderedValidTime) {
		OrderedValidTime = orderedValidTime;
	}

	@Override
	public Date getOrderedExpireTime() {
		return OrderedExpireTime;
	}

	@Override
	public void setOrderedExpireTime(Date orderedExpireTime) {
		OrderedExpireTime = orderedExpireTime;
	}

	@Override
	public int getOrderStatus() {
		return orderStatus;
	}

	@Override
	public void setOrderStatus(int orderStatus) {
		this.orderStatus = orderStatus;
	}
	
	@Override
	public List<DetailVideoButtonBean> getButtonBeans() {
		return mButtonBeans;
	}

	@Override
	public void setButtonBeans(List<DetailVideoButtonBean> buttonBeans) {
		mButtonBeans = buttonBeans;
	}

	/**
	 * Copies the six poster values from posterBean. posterBean must not be null, because its
	 * getters are called without a check and a null argument throws NullPointerException. Passing
	 * this bean's own getPosterBean() assigns each field to itself and changes nothing.
	 */
	public void setPosterBean(DetailVideoPosterBean posterBean){
    	this.videoMark = posterBean.getVideoMark();
    	this.videoTypeDescription = posterBean.getVideoTypeDescription();
    	this.posterImagePath = posterBean.getPosterImagePath();
    	this.superscriptPicPath = posterBean.getSuperscriptPicPath();
    	this.superscriptPos = posterBean.getSuperscriptPos();
    	this.mCode = posterBean.getCode();
    }
    
    /**
     * Copies descriptive and order values from descriptionBean, one field at a time.
     * descriptionBean must not be null. Whatever objects its getters return for the Product and
     * the two Dates are stored as they are; no copy is made here. So later changes to those
     * objects are seen by both beans.
     */
    public void setDescriptionBean(DetailVideoDescriptionBean descriptionBean){
    	this.episodeUpdateNum = descriptionBean.getEpisodeUpdateNum();
    	this.OrderedExpireTime = descriptionBean.getOrderedExpireTime();
     	this.OrderedValidTime = descriptionBean.getOrderedValidTime();
    	this.orderStatus = descriptionBean.getOrderStatus();
    	this.product = descriptionBean.getProduct();
    	this.ValidTimeDesc =descriptionBean.getValidTimeDesc();
    	this.videoActor = descriptionBean.getVideoActor();
    	this.videoDate = descriptionBean.getVideoDate();
    	this.videoDirector = descriptionBean.getVideoDirector();
    	this.videoDuration = descriptionBean.getVideoDuration();
    	this.videoLang = descriptionBean.getVideoLang();
    	this.videoName = descriptionBean.getVideoName();
    	this.videoStroy = descriptionBean.getVideoStory();
    	this.videoType = descriptionBean.getVideoType();
    	this.mVideoSubtitle = descriptionBean.getSubtitle();
    	this.mItemDisplayTemplate = descriptionBean.getItemDisplayTemplate();
    }
    
    /**
     * Unlike the two copy methods above, this one accepts null: a null operationBean clears the
     * button list instead of throwing. Otherwise only the button list is taken. It is the source's
     * list object, so both beans then share it. Passing this bean's own getOperationBean() leaves
     * mButtonBeans as it was.
     */
    public void setOperationBean(DetailVideoOperationBean operationBean){
    	if(operationBean != null){
    		mButtonBeans = operationBean.getButtonBeans();
    	}else {
    		mButtonBeans = null;
    	}
    }
	@Override
	public String toString() {
		// Prints each field this class declares, in one line. Strings are wrapped in single
		// quotes, and null values print as null. Product, the Dates, the lists and the listeners
		// print through their own toString, so each DetailVideoButtonBean in mButtonBeans appears
		// in its own format.
		return "DetailVideoMainBean{posterImagePath='" + posterImagePath
				+ "', videoTypeDescription='" + videoTypeDescription
				+ "', videoMark='" + videoMark + "', superscriptPicPath='"
				+ superscriptPicPath + "', superscriptPos=" + superscriptPos
				+ ", mCode='" + mCode + "', videoName='" + videoName
				+ "', mVideoSubtitle='" + mVideoSubtitle + "', videoDirector='"
				+ videoDirector + "', videoActor='" + videoActor + "', videoDate='"
				+ videoDate + "', videoLang='" + videoLang + "', videoType="
				+ videoType + ", videoDuration=" + videoDuration
				+ ", videoStroy='" + videoStroy + "', episodeUpdateNum="
				+ episodeUpdateNum + ", orderStatus=" + orderStatus + ", product="
				+ product + ", ValidTimeDesc='" + ValidTimeDesc
				+ "', OrderedValidTime=" + OrderedValidTime
				+ ", OrderedExpireTime=" + OrderedExpireTime + ", mVideoClips="
				+ mVideoClips + ", mItemDisplayTemplate=" + mItemDisplayTemplate
				+ ", clickDirectorListener=" + clickDirectorListener
				+ ", clickActorListener=" + clickActorListener
				+ ", operationBean=" + operationBean + ", mButtonBeans="
				+ mButtonBeans + "}";
	}
	@Override
	public void setItemDisplayTemplate(int template) {
		mItemDisplayTemplate = template;
	}
	@Override
	public int getItemDisplayTemplate() {
		return mItemDisplayTemplate;
	}
	@Override
	public void setSubtitle(String subTitle) {
		mVideoSubtitle = subTitle;
	}
	@Override
	public String getSubtitle() {
		return mVideoSubtitle;
	}
	@Override
	public List<VideoClip> getVideoClip() {
		return mVideoClips;
	}
	/**
	 * The caller's list is stored as given, and null is accepted. Later changes the caller makes
	 * to that list show up through getVideoClip.
	 */
	@Override
	public void setVideoClip(List<VideoClip> vClips) {
		mVideoClips = vClips;
	}
	
}
