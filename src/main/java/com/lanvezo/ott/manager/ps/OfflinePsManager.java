/*
 * Serves IPsManager calls locally, without an operator server. play, auth and order map item codes
 * to video files in the configured offline directory through getPlayUrl, and the operator auth
 * calls echo their input back. play, getPlayUrlList, auth, order and getOrderRecord start from a
 * failure with code -1 and switch to success only once their work completes, so an error thrown
 * earlier leaves that failure in place. The int timeout is never read.
 */
package com.lanvezo.ott.manager.ps;

import com.lanvezo.ott.beans.BesTVResult;
import com.lanvezo.ott.proxy.authen.AuthParam;
import com.lanvezo.ott.proxy.authen.AuthResult;
import com.lanvezo.ott.proxy.config.ConfigProxy;
import com.lanvezo.ott.utils.FileUtils;
import com.lanvezo.ott.utils.LogUtils;
import com.lanvezo.ott.utils.StringUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class OfflinePsManager implements IPsManager {

	static OfflinePsManager mInstance = null;

	public static OfflinePsManager getInstance() {
		if (mInstance == null) {
			mInstance = new OfflinePsManager();
		}
		return mInstance;
	}

	/**
	 * Looks first for the path built from the offline video directory, the item code and the
	 * configured suffix; a code that StringUtils.isNull rejects becomes "1". If that file is
	 * missing, the char value of the code's last character picks a file by modulo: for code "A7",
	 * '7' is 55, and with 4 files 55 % 4 = 3 selects files[3]. listFiles gives no fixed order, so
	 * the file picked can differ between devices. An empty string is returned when nothing is
	 * found or an error is thrown.
	 */
	private String getPlayUrl(String itemCode) {
		String ret = "";
		try {

			String videoPath = ConfigProxy.getInstance().getSysConfig().getOfflineVideoPath();
			if (StringUtils.isNull(itemCode)) {
				itemCode = "1";
			}
			String itemVideo = videoPath + "/" + itemCode + ConfigProxy.getInstance().getLocalConfig().getOfflineVideoSuffix();
			if (FileUtils.fileExisted(itemVideo, true)) {
				ret = itemVideo;
			} else {
				// 无对应文件时，按编码末位字符从目录中选取一个视频
				int index = itemCode.charAt(itemCode.length() - 1);
				File videoDir = new File(videoPath);
				if (videoDir.isDirectory()) {
					File[] files = videoDir.listFiles();
					if (files != null && files.length > 0) {
						ret = files[index % files.length].getAbsolutePath();
					}
				}
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}
		LogUtils.showLog("OfflinePsManager", "getPlayUrl return " + ret);
		return ret;
	}

	
	/**
	 * 接口方法：获取播放URL，返回本地视频路径
	 */
	@Override
	public BesTVResult play(AuthParam playParam, int timeout) {
		BesTVResult result = new BesTVResult();
		AuthResult resultParam = new AuthResult();
		resultParam.setReturnCode(-1);
		result.setResultObj(resultParam);
		result.setFailedReturn();
		try {

			String itemCode = "1";
			if (playParam != null) {
				itemCode = playParam.getItemCode();
			}
			// Code 1 and success are set even when getPlayUrl finds nothing and returns an empty
			// URL.
			resultParam.setReturnCode(1);
			resultParam.setPlayURL(getPlayUrl(itemCode));
			result.setSuccessReturn();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	@Override
	public BesTVResult getPlayUrlList(AuthParam inParam, int timeout) {
		BesTVResult result = new BesTVResult();
		AuthResult resultParam = new AuthResult();
		resultParam.setReturnCode(-1);
		result.setResultObj(resultParam);
		result.setFailedReturn();
		try {

			List<String> urls = new ArrayList<String>();
			// A null list of item codes still gives success with an empty URL list; a null inParam
			// throws, is caught, and leaves the failure result.
			if (inParam.getItemCodes() != null) {
				for (String itemCode : inParam.getItemCodes()) {
					urls.add(getPlayUrl(itemCode));
				}
			}
			resultParam.setPlayURLs(urls);
			resultParam.setReturnCode(1);
			result.setSuccessReturn();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	@Override
	public BesTVResult getM3UPlayUrlList(AuthParam inParam, int timeout) {	
		return getPlayUrlList(inParam, timeout);
	}

	@Override
	public BesTVResult auth(AuthParam inParam, int timeout) {
		LogUtils.showLog("OfflinePsManager", "call auth");
		BesTVResult result = new BesTVResult();
		AuthResult resultParam = new AuthResult();
		resultParam.setReturnCode(-1);
		result.setResultObj(resultParam);
		result.setFailedReturn();
		try {

			String itemCode = "1";
			if (inParam != null) {
				itemCode = inParam.getItemCode();
			}
			resultParam.setReturnCode(1);
			resultParam.setPlayURL(getPlayUrl(itemCode));
			result.setSuccessReturn();
		} catch (Throwable e) {
			e.printStackTrace();
			resultParam = new AuthResult();
			resultParam.setReturnCode(-1);
			result.setResultObj(resultParam);
		}
		return result;
	}


	@Override
	public BesTVResult order(AuthParam inParam, int timeout) {
		BesTVResult result = new BesTVResult();
		AuthResult resultParam = new AuthResult();
		resultParam.setReturnCode(-1);
		result.setResultObj(resultParam);
		result.setFailedReturn();
		try {

			String itemCode = "1";
			if (inParam != null) {
				itemCode = inParam.getItemCode();
			}
			// Ordering reports code 2 instead of the 1 that auth reports, together with the same
			// local play URL.
			resultParam.setReturnCode(2);
			resultParam.setPlayURL(getPlayUrl(itemCode));
			result.setSuccessReturn();
		} catch (Throwable e) {
			e.printStackTrace();
			resultParam = new AuthResult();
			resultParam.setReturnCode(-1);
			result.setResultObj(resultParam);
		}
		return result;
	}
	

	@Override
	public BesTVResult operAuth(AuthParam inParam, int timeout) {
		// Marked successful before any input is read, so a null inParam or missing fields still
		// give success with code 1; only the copied values are lost.
		BesTVResult ret = new BesTVResult();
		ret.setSuccessReturn();
		AuthResult result = new AuthResult();
		result.setReturnCode(1);
		ret.setResultObj(result);
		try {
			result.setPlayURL(inParam.getInputPlayUrl());
			result.setPlayCode(inParam.getItemCode());
			result.setItemEpisodeCode(inParam.getItemCode());
		} catch (Throwable e) {
			e.printStackTrace();
		}
		return ret;
	}

	@Override
	public BesTVResult operBatchAuth(AuthParam inParam, int timeout) {
		BesTVResult ret = new BesTVResult();
		ret.setSuccessReturn();
		AuthResult result = new AuthResult();
		result.setReturnCode(1);
		ret.setResultObj(result);
		try {
			result.setPlayURLs(inParam.getInputPlayUrls());
			String playCode = "";
			// Joins the item codes with commas, so ["a","b"] gives "a,b". A null code list throws
			// after the play URLs are copied, which leaves the play code unset.
			for (String itemCode : inParam.getItemCodes()){
				if(StringUtils.isNotNull(playCode)){
					playCode += "," + itemCode;
				}else{
					playCode += itemCode;
				}
			}
			result.setPlayCode(playCode);
		} catch (Throwable e) {
			e.printStackTrace();
		}
		return ret;
	}


	@Override
	public BesTVResult getOrderRecord(AuthParam inParam, int timeout) {
		BesTVResult result = new BesTVResult();
		AuthResult resultParam = new AuthResult();
		resultParam.setReturnCode(-1);
		result.setResultObj(resultParam);
		result.setFailedReturn();
		try {
			// No order history exists offline; the result carries only code 1.
			resultParam.setReturnCode(1);
			result.setSuccessReturn();
		} catch (Throwable e) {
		}
		return result;
	}

	@Override
	public BesTVResult localAuth(AuthParam inParam, int timeout) {
		LogUtils.showLog("OfflinePsManager", "localAuth in " + inParam + ", localAuth serviceCodes " + inParam.getServiceCodes());

		BesTVResult result = new BesTVResult();
		AuthResult resultParam = new AuthResult();
		resultParam.setReturnCode(1);
		result.setSuccessReturn();
		// The check reads the newly created AuthResult, so its outcome depends only on the lists
		// AuthResult starts with, not on inParam.
		if (resultParam.getOrderList().size() <= 0 && resultParam.getOrderProduct().size() > 0) {
			resultParam.setReturnCode(0);
		}
		result.setResultObj(resultParam);
		return result;
	}
	
	@Override
	public BesTVResult cancelSubscribe(AuthParam inParam, int timeout) {
		// Has no offline counterpart and returns null, as sendSms and getTimeShiftUrl do, so
		// callers must handle null.
		return null;
	}

	@Override
	public BesTVResult sendSms(AuthParam inParam, int timeout) {
		return null;
	}

	@Override
	public BesTVResult getTimeShiftUrl(AuthParam inParam, int timeout) {
		return null;
	}

}
