/*
 * Declares get and set pairs for the descriptive details and order state of one video: names,
 * people, dates, type, duration, story, subtitle, display template and clips, plus the product,
 * validity times and order status. DetailVideoMainBean implements it. Its setDescriptionBean reads
 * these getters from any implementation to copy the values into its own fields.
 */
package com.lanvezo.online.model;

import com.lanvezo.ott.data.entity.onlinevideo.VideoClip;
import com.lanvezo.ott.proxy.authen.Product;

import java.util.Date;
import java.util.List;

public interface DetailVideoDescriptionBean {
	public int getEpisodeUpdateNum();
	public void setEpisodeUpdateNum(int episodeUpdateNum);

	public Product getProduct();
	public void setProduct(Product product);

	public String getValidTimeDesc();
	public void setValidTimeDesc(String validTimeDesc);

	/**
	 * Valid and expire times are Date objects, and Date is mutable. An implementation that hands
	 * back its stored instance lets callers change it in place.
	 */
	public Date getOrderedValidTime();
	public void setOrderedValidTime(Date orderedValidTime);

	public Date getOrderedExpireTime();
	public void setOrderedExpireTime(Date orderedExpireTime);

	/**
	 * The order status is a bare int. No codes for it are defined here.
	 */
	public int getOrderStatus();
	public void setOrderStatus(int orderStatus);

	public String getVideoDirector();
	public void setVideoDirector(String videoDirector);

	public String getVideoActor();
	public void setVideoActor(String videoActor);

	public String getVideoDate();
	public void setVideoDate(String videoDate);

	public String getVideoLang();
	public void setVideoLang(String videoLang);

	public int getVideoType();
	public void setVideoType(int videoType);

	public int getVideoDuration();
	public void setVideoDuration(int videoDuration);

	public String getVideoStory();
	public void setVideoStory(String videoStory);

	public String getVideoName();
	public void setVideoName(String videoName);

	public String getSubtitle();
	public void setSubtitle(String subTitle);

	/**
	 * The display template is a bare int. No allowed values are declared here.
	 */
	public int getItemDisplayTemplate();
	public void setItemDisplayTemplate(int template);

	/**
	 * The clips come and go as a whole List. There are no per-clip add or remove methods.
	 */
	public List<VideoClip> getVideoClip();
	public void setVideoClip(List<VideoClip> vClips);
	
}
