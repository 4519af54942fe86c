/*
 * Keeps the state of one video detail screen and turns an ItemDetail into display beans.
 * setItemDetail stores the detail, clamps the auto-play index and seek time, then parseDetail
 * copies poster and description fields into mainBean; for a series it also rebuilds the episode
 * playlist and counts. mainBean serves as both the poster bean and the description bean.
 * getOperBean builds the button row from the detail plus flags such as orderStatus, trySeeTime,
 * isRecorded, isCollect and isTrailer, so those setters must run before it to take effect. reset
 * clears the fields for reuse with another item and replaces mainBean, so bean references taken
 * before it no longer see later updates.
 */
package com.lanvezo.online.model;

import android.content.Context;
import android.text.TextUtils;

import com.lanvezo.online.R;
import com.lanvezo.online.utils.StringUtils;
import com.lanvezo.ott.data.entity.hisfav.History;
import com.lanvezo.ott.data.entity.onlinevideo.Item;
import com.lanvezo.ott.data.entity.onlinevideo.ItemDetail;
import com.lanvezo.ott.data.entity.onlinevideo.VideoClip;
import com.lanvezo.ott.proxy.authen.Product;
import com.lanvezo.ott.ui.model.DetailVideoPosterBean;
import com.lanvezo.ott.utils.GlobalContext;
import com.lanvezo.ott.utils.LogUtils;
import com.lanvezo.ott.utils.OemUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class DetailVideoModel {

	private static final String TAG ="DetailVideoModel";

	String categoryParent;
	private ItemDetail detail;

	/**
	 * Seven days in milliseconds, 604,800,000; the int product stays below the int limit, so it
	 * needs no long factor.
	 */
	private static final long SEVEN_DAYS = 60 * 60 * 24 * 7 * 1000;

	/* 0 */
	private static final int M_INITIAL_ZERO = 0;

	// para
	private String categoryCode;
	private String itemCode;
	private boolean autoPlay = false;
	/**
	 * Auto-play index and seek time start at -1; checkAutoPlayParam replaces out-of-range values
	 * only when autoPlay is true, and reset sets them to 1 and 0 rather than -1.
	 */
	private int autoPlayIndex = -1;
	private int autoPlaySeekTime = -1;

	// 1 default
	private int recordEpisodeIndex = 1;

	private int mRecordTime = 0;

	private boolean isPrePlay = false;

	private String playURL;
	private List<String> playUrlList;
	private History bookmark = null;
	private boolean isRecorded = false;
	/**
	 * A value of zero or less makes getOperBean drop the try-play button when orderStatus is 1,
	 * and for a series the episode-select button as well.
	 */
	private int trySeeTime = -1;

	private String mRecommendRecId = "";
	private String mCurProgrammeRecId = "";

	private int updateEpisode;
	private int totalEpisode;
	/**
	 * Episode indexes refilled by updatePlaylist on each series parse; getPlayList hands out this
	 * same list, so callers see it rebuilt in place.
	 */
	private ArrayList<Integer> mPlayList = new ArrayList<Integer>();

	// recommend list
	private List<Item> listRecommend = new ArrayList<Item>();
	/**
	 * Status 1 switches getOperBean to the try-play title and adds the order button;
	 * setOrderStatus also copies the value into the description bean.
	 */
	private int orderStatus = 0;
	/**
	 * Starts at M_INITIAL_ZERO, but reset sets -1, so a reset model and a new one differ here.
	 */
	private int chargeType = M_INITIAL_ZERO;

	private List<Product> productList;
	private String productCodeForQos;

	private boolean isCollect = false;
	private boolean isTrailer = false;
	private String trailerURL;

	/**
	 * One object acting as both poster and description bean; parseDetail fills it and reset swaps
	 * in a new instance.
	 */
	private DetailVideoMainBean mainBean = new DetailVideoMainBean();
	/**
	 * Context used for string lookups, taken from GlobalContext when the model is built.
	 */
	private Context mContext = GlobalContext.getInstance().getContext();

	/**
	 * parse detail info into the poster and description beans
	 * @param detailItem
	 * @return false if there is no detail
	 */
	public boolean parseDetail(ItemDetail detailItem) {
		// Works only on the argument and never stores it in detail; setItemDetail does that before
		// calling here.
		boolean ret = false;
		if (detailItem == null) { // empty entry
			return ret;
		}

		// parse video poster data and display
		DetailVideoPosterBean poster = mainBean;
		// url
		if (!TextUtils.isEmpty(detailItem.getPoster())) {
			poster.setPosterImagePath(detailItem.getPoster());
		} else {
			// An empty or null poster is stored as null rather than as an empty string.
			poster.setPosterImagePath(null);
		}
		// desc
		String rating = detailItem.getRatingLevel();
		poster.setVideoMark(rating);

		String type = detailItem.getProgramType();
		if (type == null)
			type = "";
		// Semicolon-separated types become space-separated, e.g. "Action;Comedy" shows as "Action
		// Comedy"; a null type gives an empty description.
		poster.setVideoTypeDescription(type.replace(";", " "));

		// superscript
		String superScriptPicPath = detailItem.getMarkImageUrl();
		poster.setSuperscriptPicPath(superScriptPicPath);
		// Any exception from getMarkPosition is swallowed, and setSuperscriptPos is then never
		// called, so the bean keeps whatever position it already held.
		try {
			int superscriptPos = detailItem.getMarkPosition();
			poster.setSuperscriptPos(superscriptPos);
		} catch (Exception e) {
		}
		poster.setCode(detailItem.getCode());

		// parse data for detaildescription display
		DetailVideoDescriptionBean detailDesc = mainBean;
		detailDesc.setVideoName(detailItem.getName());
		detailDesc.setVideoDirector(detailItem.getDirector());
		detailDesc.setVideoActor(detailItem.getActor());
		detailDesc.setVideoDate(detailItem.getIssueYear()); // set issue year
		detailDesc.setVideoLang(detailItem.getLanguage());
		detailDesc.setItemDisplayTemplate(detailItem.getItemDisplayTemplate());
		detailDesc.setSubtitle(detailItem.getSubtitle());
		detailDesc.setVideoClip(detailItem.getVideoClip());
		// type 1 is a series: the episodes need to be calculated
		// note: the update episode number may be greater than actual(total) episode number;
		if (detailItem.getType() == 1) {
			// Sets updateEpisode and totalEpisode, so for a series the duration field shows an
			// episode count rather than minutes.
			updatePlaylist(detailItem);
			detailDesc.setVideoDuration(totalEpisode);
			detailDesc.setEpisodeUpdateNum(updateEpisode);
		} else { // VOD player, length in minutes
			// getLength() is divided by 60 and rounded up: 5401 gives 90.02 and then 91, while 0
			// gives 0.
			detailDesc.setVideoDuration((int) Math.ceil(detailItem.getLength() / 60.f));
		}
		detailDesc.setVideoStory(detailItem.getDesc());
		detailDesc.setVideoType(detailItem.getType());

		// Any non-null detail yields true.
		ret = true;
		return ret;
	}

	/**
	 * get top buttons
	 * 
	 * @return the operation bean, or null if there is no detail
	 */
	public DetailVideoOperationBean getOperBean() {

		// Needs detail set through setItemDetail; the flags read below must be set before this
		// call to show up in the buttons.
		if (detail == null) { // empty entry
			return null;
		}

		// The previous operation bean is dropped so each call builds the button list afresh.
		if (mainBean.getOperationBean() != null) {
			mainBean.setOperationBean(null);
		}

		// default play
		DetailVideoOperationBean operBean = mainBean.getOperationBean();
		List<DetailVideoButtonBean> listBtn = new ArrayList<DetailVideoButtonBean>();
		DetailVideoButtonBean btnBean = null;

		// try play or play or contiune play
		btnBean = new DetailVideoButtonBean();
		btnBean.setResImageID(R.drawable.icon_play);
		btnBean.setBtnType(DetailVideoButtonBean.BTN_TYPE_PLAY);
		// The first button is always the play type; only its title and extra data depend on order
		// status, series type and template.
		if (orderStatus == 1) { // auth and preview
			btnBean.setBtnTitle(mContext.getString(R.string.detail_video_tryplay_title));
		} else if (detail.getType() == 1) { // episodic. select an episode for playing
			if (detail.getItemDisplayTemplate() == 2) {
				List<VideoClip> clipList = detail.getVideoClip();
				// An empty clip list gives an empty title when isRecorded is not set.
				int clipSize = clipList.size();
				String displayTxt;
				// Template 2 titles the button with a clip title: the recorded episode's clip when
				// isRecorded, else the last clip, paired with updateEpisode as extra data.
				if (isRecorded) {
					displayTxt = getRecordEpisodeTitle(clipList);
					btnBean.setExtraData(recordEpisodeIndex);
				} else { // for first time, use the last clip
					displayTxt = clipSize > 0 ? clipList.get(clipSize - 1).getVideoTitle() : "";
					btnBean.setExtraData(updateEpisode);
				}
				btnBean.setBtnTitle(displayTxt);
			} else {
				// Other series templates put the recorded episode number into the formatted title,
				// which is 1 unless set.
				btnBean.setExtraData(recordEpisodeIndex);
				btnBean.setBtnTitle(mContext.getString(R.string.detail_video_select_episode_format,
						recordEpisodeIndex));
			}
		} else { // entertainment
			if (!isRecorded) {
				btnBean.setBtnTitle(mContext.getString(R.string.detail_video_play_title));
			} else {
				btnBean.setBtnTitle(mContext.getString(R.string.detail_video_contiune_play_title));
			}
		}
		listBtn.add(btnBean);
		// remove try play if no trysee set
		if ((orderStatus == 1) && (getTrySeeTime() <= 0)) {
			// Try play without trial time loses the play button, which is always at index 0 at
			// this point.
			listBtn.remove(0);
		}

		// select for episodic
		if ((detail.getType() == 1)) {
			btnBean = new DetailVideoButtonBean();
			btnBean.setResImageID(R.drawable.icon_episode_select);
			btnBean.setBtnType(DetailVideoButtonBean.BTN_SELECT_EPISODE);
			btnBean.setBtnTitle(mContext.getString(R.string.detail_video_played_title));
			listBtn.add(btnBean);
		} else if (isTrailer) { // trailer for entertainment
			btnBean = new DetailVideoButtonBean();
			btnBean.setResImageID(R.drawable.icon_trailers);
			btnBean.setBtnType(DetailVideoButtonBean.BTN_TYPE_TRAILERS);
			if (OemUtils.isFskBdBf()) {
				btnBean.setBtnTitle(mContext.getString(R.string.detail_video_trailers_title_tw));
			} else {
				btnBean.setBtnTitle(mContext.getString(R.string.detail_video_trailers_title));
			}
			listBtn.add(btnBean);
		}

		// remove the first remaining button too if a series is in try play without trysee time
		if ((detail.getType() == 1) && (orderStatus == 1) && (getTrySeeTime() <= 0)) {
			// Index 0 is now the episode-select button, because the play button was already
			// removed. Trace: series, orderStatus 1, trySeeTime -1 gives [play], then [], then
			// [select], then [], and finally [order, favorite].
			listBtn.remove(0);
		}

		// order, but authed
		if (orderStatus == 1) {
			// The order button follows play, select or trailer and precedes favorite.
			btnBean = new DetailVideoButtonBean();
			btnBean.setResImageID(R.drawable.icon_order);
			btnBean.setBtnType(DetailVideoButtonBean.BTN_TYPE_ORDER);
			btnBean.setBtnTitle(mContext.getString(R.string.video_title_order_title));
			listBtn.add(btnBean);
		}

		// collect or cancel collect
		btnBean = new DetailVideoButtonBean();
		// The favorite button is always last; isCollect picks both its icon and its title.
		int iconID = (isCollect) ? (R.drawable.detail_icon_favorited) : (R.drawable.detail_icon_favorite);
		btnBean.setResImageID(iconID);
		btnBean.setBtnType(DetailVideoButtonBean.BTN_TYPE_FAVORITE);
		int titleID = (isCollect) ? (R.string.detail_video_collected_title)
				: (R.string.detail_video_collect_title);
		btnBean.setBtnTitle(mContext.getString(titleID));
		
		listBtn.add(btnBean);

		// add into operation
		operBean.setButtonBeans(listBtn);
		// The filled bean is stored back on mainBean and read again, so the caller gets what
		// mainBean now holds.
		mainBean.setOperationBean(operBean);
		operBean = mainBean.getOperationBean();

		return operBean;
	}

	/**
	 * reset param
	 */
	public void reset() {
		// Clears per-item state so the model can load another item; detail becomes null, so
		// setItemDetail must run again before getOperBean returns buttons.
		categoryCode = null;
		categoryParent = null;
		itemCode = null;

		autoPlay = false;
		autoPlayIndex = 1;
		autoPlaySeekTime = 0;
		recordEpisodeIndex = 1;
		mRecordTime = 0;
		isPrePlay = false;
		playURL = null;
		bookmark = null;
		isRecorded = false;
		trySeeTime = -1;

		mRecommendRecId = "";
		mCurProgrammeRecId = "";

		mPlayList.clear();

		listRecommend.clear();

		// productList is cleared in place, so a list passed to setProductList is emptied for its
		// owner too.
		if (productList != null) {
			productList.clear();
		}
		orderStatus = 0;
		chargeType = -1;

		isCollect = false;
		isTrailer = false;
		trailerURL = null;

		// A fresh main bean also drops the operation bean and any product or validity times set
		// through the delegating setters.
		mainBean = new DetailVideoMainBean();

		detail = null;
		updateEpisode = 0;
		totalEpisode = 0;
	}

	/**
	 * Returns the title of the first clip whose episode index equals recordEpisodeIndex, or an
	 * empty string if none matches or the list is empty.
	 */
	private String getRecordEpisodeTitle(List<VideoClip> clipList) {
		String title = "";
		for (VideoClip item : clipList) {
			if (item.getEpisodeIndex() == recordEpisodeIndex) {
				title = item.getVideoTitle();
				break;
			}
		}
		return title;
	}

	// get and set
	public ItemDetail getItemDetail() {
		return detail;
	}

	/**
	 * Order matters: autoPlay, autoPlayIndex and autoPlaySeekTime must be set before this so
	 * checkAutoPlayParam can clamp them against the new detail, and parseDetail then fills
	 * mainBean.
	 */
	public void setItemDetail(ItemDetail detail) {
		this.detail = detail;
		checkAutoPlayParam();
		parseDetail(this.detail);
	}

	public String getCurProgrammeRecId() {
		return mCurProgrammeRecId;
	}

	public void setCurProgrammeRecId(String mCurProgrammeRecId) {
		this.mCurProgrammeRecId = mCurProgrammeRecId;
	}

	public String getRecommendRecId() {
		return mRecommendRecId;
	}

	public void setRecommendRecId(String mRecommendRecId) {
		this.mRecommendRecId = mRecommendRecId;
	}

	public DetailVideoMainBean getMainBean() {
		return mainBean;
	}

	public void setMainBean(DetailVideoMainBean mainBean) {
		this.mainBean = mainBean;
	}

	public String getCategoryParent() {
		return categoryParent;
	}

	public String getCategoryCode() {
		return categoryCode;
	}

	public void setCategoryCode(String categoryCode) {
		this.categoryCode = categoryCode;
		// Keeps the text up to the first '#' and appends '#': "MOVIE#ACTION" gives "MOVIE#", and
		// "MOVIE" with no '#' also gives "MOVIE#".
		String cate[] = categoryCode.split("#");
		categoryParent = cate[0] + "#";
	}

	public String getItemCode() {
		return itemCode;
	}

	public void setItemCode(String itemCode) {
		this.itemCode = itemCode;
	}

	public boolean isRecorded() {
		return isRecorded;
	}

	public void setRecorded(boolean isRecorded) {
		this.isRecorded = isRecorded;
	}

	public int getTrySeeTime() {
		return trySeeTime;
	}

	public void setTrySeeTime(int trySeeTime) {
		this.trySeeTime = trySeeTime;
	}

	public int getRecordTime() {
		return mRecordTime;
	}

	public void setRecordTime(int recordTime) {
		this.mRecordTime = recordTime;
	}

	public int getRecordEpisodeIndex() {
		LogUtils.showLog("DetailVideo", "recordEpisodeIndex ="+recordEpisodeIndex );
		return recordEpisodeIndex;
	}

	public void setRecordEpisodeIndex(int recordEpisodeIndex) {
		this.recordEpisodeIndex = recordEpisodeIndex;
		
		LogUtils.showLog("DetailVideo", "recordEpisodeIndex ="+this.recordEpisodeIndex );
	}

	public int getInitialZero() {
		return M_INITIAL_ZERO;
	}

	public boolean isPrePlay() {
		return isPrePlay;
	}

	public void setPrePlay(boolean isPrePlay) {
		this.isPrePlay = isPrePlay;
	}

	public ArrayList<Integer> getPlayList() {
		return mPlayList;
	}

	public List<Item> getListRecommend() {
		return listRecommend;
	}

	public void setListRecommend(List<Item> listRecommend) {
		this.listRecommend = listRecommend;
	}

	public int getItemType() {
		// 0 stands for no detail loaded; parseDetail and getOperBean treat type 1 as a series.
		return detail == null ? 0 : detail.getType();
	}

	public void setVideoProduct(Product product) {
		// Product, validity and expiry values live on mainBean's description bean, so they are
		// lost when reset replaces mainBean.
		DetailVideoDescriptionBean descBean = mainBean.getDescriptionBean();
		descBean.setProduct(product);
	}

	public String getValidTimeDesc() {
		return mainBean.getDescriptionBean().getValidTimeDesc();
	}

	public void setValidTimeDesc(String validTimeDesc) {
		mainBean.getDescriptionBean().setValidTimeDesc(validTimeDesc);
	}

	public Date getOrderedValidTime() {
		return mainBean.getDescriptionBean().getOrderedValidTime();
	}

	public void setOrderedValidTime(Date orderedValidTime) {
		mainBean.getDescriptionBean().setOrderedValidTime(orderedValidTime);
	}

	public Date getOrderedExpireTime() {
		return mainBean.getDescriptionBean().getOrderedExpireTime();
	}

	public void setOrderedExpireTime(Date orderedExpireTime) {
		mainBean.getDescriptionBean().setOrderedExpireTime(orderedExpireTime);
	}

	public int getChargeType() {
		return chargeType;
	}

	public void setChargeType(int chargeType) {
		this.chargeType = chargeType;
	}

	public int getOrderStatus() {
		return orderStatus;
	}

	public void setOrderStatus(int orderStatus) {
		this.orderStatus = orderStatus;
		// Mirrored into the description bean so both copies agree until reset.
		mainBean.getDescriptionBean().setOrderStatus(orderStatus);
	}

	public boolean isCollect() {
		return isCollect;
	}

	public void setCollect(boolean isCollect) {
		this.isCollect = isCollect;
	}

	public boolean isTrailer() {
		return isTrailer;
	}

	public void setTrailer(boolean isTrailer) {
		this.isTrailer = isTrailer;
	}

	public String getTrailerURL() {
		return trailerURL;
	}

	public void setTrailerURL(String trailerURL) {
		this.trailerURL = trailerURL;
	}

	public List<Product> getProductList() {
		return productList;
	}

	public void setProductList(List<Product> productList) {
		// Stores the caller's list itself, which reset later clears in place.
		this.productList = productList;
	}

	public int getUpdateEpisode() {
		return updateEpisode;
	}

	public void setUpdateEpisode(int updateEpisode) {
		this.updateEpisode = updateEpisode;
	}

	public int getTotalEpisode() {
		return totalEpisode;
	}

	public void setTotalEpisode(int totalEpisode) {
		this.totalEpisode = totalEpisode;
	}

	// rebuild the list of playable episode indexes
	private void updatePlaylist(ItemDetail itemDetail) {
		// Reached only for series, from parseDetail.
		if (itemDetail == null) {
			return;
		}

		ArrayList<Integer> playList = mPlayList;
		playList.clear();

		updateEpisode = itemDetail.getUpdateEpisodeNum();
		// The total is the larger count, e.g. 30 declared and 32 updated gives 32.
		totalEpisode = itemDetail.getEpisodeNum() >= updateEpisode ? itemDetail.getEpisodeNum() : updateEpisode;

		int clipSize = itemDetail.getVideoClip().size();
		for (int index = 0; index < clipSize; ++index) {
			VideoClip m_VideoClip = itemDetail.getVideoClip().get(index);
			int EpisodeIndex = m_VideoClip.getEpisodeIndex();
			// Only indexes from 1 to totalEpisode are kept, in clip order and with repeats; with a
			// total of 32, clips indexed 0, 3 and 40 give [3].
			if (EpisodeIndex > 0 && EpisodeIndex <= totalEpisode) {
				playList.add(EpisodeIndex);
			}
		}
	}

	public String getPlayURL() {
		return playURL;
	}

	public void setPlayURL(String playURL) {
		this.playURL = playURL;
	}

	public History getBookmark() {
		return bookmark;
	}

	public void setBookmark(History bookmark) {
		this.bookmark = bookmark;
	}

	public void updatePosterImagePath() {
		final DetailVideoPosterBean posterBean = mainBean.getPosterBean();
		if (posterBean != null) {
			// Requires detail to be set; the path goes through StringUtils.getValidImageUrl,
			// whereas parseDetail stores the poster as given.
			posterBean.setPosterImagePath(StringUtils.getValidImageUrl(detail.getPoster()));
		}
	}

	public boolean isAutoPlay() {
		return autoPlay;
	}

	public void setAutoPlay(boolean autoPlay) {
		this.autoPlay = autoPlay;
	}

	public int getAutoPlayIndex() {
		return autoPlayIndex;
	}

	public void setAutoPlayIndex(int autoPlayIndex) {
		this.autoPlayIndex = autoPlayIndex;
	}

	public int getAutoPlaySeekTime() {
		return autoPlaySeekTime;
	}

	public void setAutoPlaySeekTime(int mAutoPlaySeekTime) {
		this.autoPlaySeekTime = mAutoPlaySeekTime;
	}

	public List<String> getPlayURLList() {
		return playUrlList;
	}

	public void setPlayURLList(List<String> playUrlList) {
		this.playUrlList = playUrlList;
	}

	// check the autoplay param, auto set
	private void checkAutoPlayParam() {
		// Clamps only when autoPlay is true, and needs detail non-null. An index outside 0 to the
		// clip count becomes 1, so with 10 clips 12 gives 1 while 0 and 10 are kept; a seek time
		// below 0 or at or beyond getLength() becomes 0.
		if (isAutoPlay()) {
			if (autoPlayIndex < 0 || autoPlayIndex > detail.getVideoClip().size()) {
				autoPlayIndex = 1;
			}

			if (autoPlaySeekTime < 0 || autoPlaySeekTime >= detail.getLength()) {
				autoPlaySeekTime = 0;
			}
		}

	}

	public String getProductCodeForQos() {
		return productCodeForQos;
	}

	public void setProductCodeForQos(String codeList) {
		this.productCodeForQos = codeList;
	}

}
