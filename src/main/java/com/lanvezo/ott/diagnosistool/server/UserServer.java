/*
 * Checks whether each user-account endpoint on the AAA server can be reached and reports the
 * outcome as a DevToolHttpResult. Each public method appends a fixed "/OttService/..." path to the
 * AAA address from the shared UserProfile and hands it to testService. None of them sends
 * parameters; they only open a connection within the 10000 timeout.
 */
package com.lanvezo.ott.diagnosistool.server;

import com.lanvezo.ott.beans.ConnectTimes;
import com.lanvezo.ott.beans.DevToolHttpResult;
import com.lanvezo.ott.proxy.authen.AuthenProxy;
import com.lanvezo.ott.proxy.authen.UserProfile;
import com.lanvezo.ott.utils.HttpUtils;
import com.lanvezo.ott.utils.StringUtils;

public class UserServer {
	
	/**
	 * Built on the first getInstance call; later calls return the same object and the same
	 * captured profile.
	 */
	private static UserServer mInstance = null;
	/**
	 * Assigned in the constructor from AuthenProxy; only its AAA server address is read here.
	 */
	private UserProfile mProfile = null;
	
	private UserServer() {
		mProfile = AuthenProxy.getInstance().getUserProfile();
	}
	
	public static UserServer getInstance() {
		if (mInstance == null) {
			mInstance = new UserServer();
		}
		return mInstance;
	}
	
	/**
	 * test SaveUserInfo service
	 * @return	DevToolHttpResult
	 */
	public DevToolHttpResult testSaveUserInfo() {
		// The AAA address is used here, not the upgrade address that UpgradeServer reads from the
		// same profile type.
		String url = mProfile.getAAASrvAddress() + "/OttService/SaveUserInfo";
		return testService(url);
	}
	
	
	/**
	 * test GetUserInfo service
	 * @return	DevToolHttpResult
	 */
	public DevToolHttpResult testGetUserInfo() {
		String url = mProfile.getAAASrvAddress() + "/OttService/GetUserInfo";
		return testService(url);
	}
	
	
	/**
	 * test GetSecurityCode service
	 * @return	DevToolHttpResult
	 */
	public DevToolHttpResult testGetSecurityCode() {
		String url = mProfile.getAAASrvAddress() + "/OttService/GetSecurityCode";
		return testService(url);
	}
	
	
	/**
	 * test BindMobileNo service
	 * @return	DevToolHttpResult
	 */
	public DevToolHttpResult testBindMobileNo() {
		String url = mProfile.getAAASrvAddress() + "/OttService/BindMobileNo";
		return testService(url);
	}
	
	
	/**
	 * test ModifyMobileNo service
	 * @return	DevToolHttpResult
	 */
	public DevToolHttpResult testModifyMobileNo() {
		String url = mProfile.getAAASrvAddress() + "/OttService/ModifyMobileNo";
		return testService(url);
	}
	
	
	/**
	 * test UnbindMobileNo service
	 * @return	DevToolHttpResult
	 */
	public DevToolHttpResult testUnbindMobileNo() {
		String url = mProfile.getAAASrvAddress() + "/OttService/UnbindMobileNo";
		return testService(url);
	}
	
	
	/**
	 * test QueryUcsStatus service
	 * @return	DevToolHttpResult
	 */
	public DevToolHttpResult testQueryUcsStatus() {
		String url = mProfile.getAAASrvAddress() + "/OttService/QueryUcsStatus";
		return testService(url);
	}
	
	
	/**
	 * test QueryBookmarks service
	 * @return	DevToolHttpResult
	 */
	public DevToolHttpResult testQueryBookmarks() {
		String url = mProfile.getAAASrvAddress() + "/OttService/QueryBookmarks";
		return testService(url);
	}
	
	
	/**
	 * test AddBookmarks service
	 * @return	DevToolHttpResult
	 */
	public DevToolHttpResult testAddBookmarks() {
		String url = mProfile.getAAASrvAddress() + "/OttService/AddBookmarks";
		return testService(url);
	}
	
	
	/**
	 * test DeleteBookmarks service
	 * @return	DevToolHttpResult
	 */
	public DevToolHttpResult testDeleteBookmarks() {
		String url = mProfile.getAAASrvAddress() + "/OttService/DeleteBookmarks";
		return testService(url);
	}
	
	
	/**
	 * test QueryFavorites service
	 * @return	DevToolHttpResult
	 */
	public DevToolHttpResult testQueryFavorites() {
		String url = mProfile.getAAASrvAddress() + "/OttService/QueryFavorites";
		return testService(url);
	}
	
	
	/**
	 * test AddFavorites service
	 * @return	DevToolHttpResult
	 */
	public DevToolHttpResult testAddFavorites() {
		String url = mProfile.getAAASrvAddress() + "/OttService/AddFavorites";
		return testService(url);
	}
	
	
	/**
	 * test DeleteFavorites service
	 * @return	DevToolHttpResult
	 */
	public DevToolHttpResult testDeleteFavorites() {
		String url = mProfile.getAAASrvAddress() + "/OttService/DeleteFavorites";
		return testService(url);
	}
	
	
	
	/**
	 * Same logic as UpgradeServer's probe. The URL is recorded first. Code 0 with timings means
	 * connected, -92 means no connection within the timeout, and -1 means isNotNull rejected the
	 * address, in which case nothing is contacted.
	 */
	private DevToolHttpResult testService(String url) {
		DevToolHttpResult result = new DevToolHttpResult();
		result.setRequestUrl(url);
		ConnectTimes resultTime = new ConnectTimes();
		if (StringUtils.isNotNull(url)) {
			// resultTime is passed in empty and filled by connectUrl. It is copied into the result
			// only on the success branch.
			if (HttpUtils.connectUrl(url, 10000, resultTime)) {
				result.setResultCode(0);
				result.setResultMsg("测试成功");
				result.setUsedTime(resultTime);
			} else {
				result.setResultCode(-92);
				result.setResultMsg("连接不到服务器");
			}
		} else {
			result.setResultCode(-1);
			result.setResultMsg("测试地址为空");
		}
		
		return result;
	}

}
