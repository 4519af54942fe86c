/*
 * Keeps locally held user data in step with broadcasts. A user-center status broadcast copies
 * account, user ID and phone into the auth config and the terminal cache, then saves the cache. A
 * member-info broadcast stores the member part of a JSON payload in the terminal cache. Both paths
 * then announce a change on the user-profile content URI, and any exception, including one from a
 * null action, is printed and dropped.
 */
package com.lanvezo.ott.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.lanvezo.ott.authen.cache.DataCache;
import com.lanvezo.ott.proxy.authen.MemberInfoFromWag;
import com.lanvezo.ott.proxy.config.ConfigProxy;
import com.lanvezo.ott.utils.JsonUtils;
import com.lanvezo.ott.utils.LogUtils;
import com.lanvezo.ott.utils.StringUtils;

public class UserSignAuthenReceiver extends BroadcastReceiver {

	public final String TAG = "UserSignAuthenReceiver";
	
    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
		try {
			// Actions are matched case-insensitively; any other action does nothing.
			if (action.equalsIgnoreCase("bestv.ott.action.usercenter.status")) {
				// 用户状态变化

				String userId = intent.getStringExtra("userId");
				String userAccount = intent.getStringExtra("userAccount");
                String cellPhone = intent.getStringExtra("cellPhone");

                updateUserInfo(StringUtils.safeString(userAccount),
                        StringUtils.safeString(userId), StringUtils.safeString(cellPhone), context);

			} else if (action.equalsIgnoreCase("bestv.ott.action.update.member.info")) {
                // 更新member Info
                String memberInfo = intent.getStringExtra("memberInfo");
                updateMemberInfo(context, memberInfo);
            }

		} catch (Throwable t) {
			t.printStackTrace();
		}
    }

    private void updateMemberInfo(Context ct, String memberInfo) {
        MemberInfoFromWag data = JsonUtils.ObjFromJson(memberInfo, MemberInfoFromWag.class);
        // Only the member object of the parsed payload is kept and turned back into JSON text; any
        // failure here propagates to the catch in onReceive.
        String memberContent = JsonUtils.ObjToJson(data.getMember());

        LogUtils.showLog(TAG, "updateMemberInfo, memberContent=" + memberContent);

        DataCache cache = DataCache.getInstance();
        cache.getTerminal().setMemberContent(memberContent);

        notifyUserProfileChanged(ct);
    }

    /*
     * 更新用户数据信息
     */
    protected void updateUserInfo(String userAccount, String userID, String cellPhone, Context ct) {
        LogUtils.debug(TAG, "get UserAccout :" + userAccount + " ,userID: " + userID + ",cellPhone: " + cellPhone);

        ConfigProxy.getInstance().getAuthConfig().setUserAccount(userAccount,"");
        ConfigProxy.getInstance().getAuthConfig().setUserID(userID);
        DataCache.getInstance().getTerminal().setUserID(userID);
        DataCache.getInstance().getTerminal().setCellphone(cellPhone);

        // Observers are notified before the cache is saved; only this path, not updateMemberInfo,
        // calls saveToLocal.
        notifyUserProfileChanged(ct);

        DataCache.getInstance().saveToLocal();
    }

    protected void notifyUserProfileChanged(Context ct) {
        LogUtils.debug(TAG, "notify user-profile changed");
        Uri uri = Uri.parse("content://com.lanvezo.ott.provider.user/userprofile");
        // A null observer argument means no observer is skipped, so every one registered for the
        // URI is told.
        ct.getContentResolver().notifyChange(uri, null);
    }

}
