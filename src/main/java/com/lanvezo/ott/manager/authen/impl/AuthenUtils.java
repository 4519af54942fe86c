/*
 * Builds the encrypted authenticator strings used by the open, login, password-change and device
 * requests. Each method joins a random number, its caller's fields, a local timestamp and a fixed
 * literal suffix with '$' separators. It encrypts the bytes of that text with SecretKeyUtil.crypt
 * using DESede, keyed by the bytes of keyValue, and returns the ciphertext as hex, or null when
 * crypt yields nothing. The random prefix and the timestamp make two calls with equal inputs give
 * different strings. The methods share only the static SecureRandom and need no call order.
 */
package com.lanvezo.ott.manager.authen.impl;

import com.lanvezo.ott.utils.LogUtils;
import com.lanvezo.ott.utils.SecretKeyUtil;
import com.lanvezo.ott.utils.StringUtils;

import java.security.SecureRandom;
import java.text.SimpleDateFormat;

/**
 * 认证工具类
 */
public class AuthenUtils {
	/**
	 * One generator serves every method; SecureRandom supports concurrent calls, so callers on
	 * different threads can share this instance.
	 */
	private static final SecureRandom RANDOM = new SecureRandom();

	/**
	 * @brief  产生用户认证串
	 * @param keyValue   : 安全密钥， 可以取机顶盒加密密钥
	 * @param userID     : 登录用户的UserID
	 * @param ip         : IP 地址
	 * @param tvid       : 机器ID
	 * @param bizField   : 认证所用保留字段
	 * @return  返回认证串
	 */
	public static String createAuthenticator(String keyValue,
											 String userID,
											 String ip,
											 String tvid,
											 String bizField) {
		// The key is masked as *** in the entry log, while user ID, IP, TV ID and the reserved
		// field are printed as given.
		LogUtils.debug("AuthenUtils", "enter createAuthenticator(***"
				+ ", " + userID
				+ ", " + ip
				+ ", " + tvid
				+ ", " + bizField + ").");

		// Stays null unless encryption returns bytes, so a failed crypt reaches the caller as null
		// rather than an empty string.
		String ret = null;
		// 获取8位随机整数， 取值范围：00000000~99999999
		int random = RANDOM.nextInt(100000000);
		// nextInt(100000000) yields 0 to 99999999 inclusive, written as a plain decimal string.
		String strRandom = String.format("%d", random);

		// A new formatter is made per call because SimpleDateFormat holds mutable state; the
		// pattern gives a 14-digit string of the device's current local time.
		SimpleDateFormat myfmt = new SimpleDateFormat("yyyyMMddhhmmss");
		String timeStamp  = myfmt.format(new java.util.Date()).toString();

		// 原文为: strRandom$UserID$TVID$IP$保留字段$YYYYMMDDhhmmss$BesTV
		String srcValue = strRandom + "$"
				+ StringUtils.safeString(userID)   + "$"
				+ StringUtils.safeString(tvid)     + "$"
				+ StringUtils.safeString(ip)       + "$"
				+ StringUtils.safeString(bizField) + "$"
				+ timeStamp + "$BesTV";

		// The whole plaintext, with user ID, TV ID and IP, goes to the debug log before
		// encryption; the key is not part of it.
		LogUtils.debug("AuthenUtils", "    authenticator source : " + srcValue);

		// 通过3DES得到authenticator
		byte destValue[] = SecretKeyUtil.crypt(StringUtils.safeString(keyValue).getBytes(),srcValue.getBytes(), "DESede");
		if ( destValue != null ) {
			ret = StringUtils.byteArrayToHexString(destValue, 0, destValue.length);
		}

		LogUtils.debug("AuthenUtils", "leave createAuthenticator : return " + ret);
		return ret;
	}


	/**
	 * @brief 生成运营商认证码
	 * @param keyValue : 加密密钥key值
	 * @param userAccount: 运营商用户账户
	 * @param userPassword: 运营商用户密码
	 * @param sn : SN
	 * @return 返回认证串
     */
	public static String createOperAuthenticator(String keyValue,
											 String userAccount,
											 String userPassword,
											 String sn) {
		// Key and password are both masked as *** here, and unlike createAuthenticator this method
		// never logs the plaintext, so the password does not reach the log.
		LogUtils.debug("AuthenUtils", "enter createOperAuthenticator(***"
				+ ", " + userAccount
				+ ", ***"
				+ ", " + sn + ").");

		// The field order random, account, password, SN, timestamp, suffix fixes the plaintext
		// layout; reordering the concatenation changes what the encrypted string contains.
		String ret = null;
		// 获取8位随机整数， 取值范围：00000000~99999999
		int random = RANDOM.nextInt(100000000);
		String strRandom = String.format("%d", random);

		SimpleDateFormat myfmt = new SimpleDateFormat("yyyyMMddhhmmss");
		String timeStamp  = myfmt.format(new java.util.Date()).toString();

		// 原文为: strRandom$UserAccount$UserPassword$SN$YYYYMMDDhhmmss$BesTV
		String srcValue = strRandom + "$"
				            + StringUtils.safeString(userAccount)     + "$"
							+ StringUtils.safeString(userPassword)   + "$"
				            + StringUtils.safeString(sn) + "$"
				    + timeStamp + "$BesTV";

		// 通过3DES得到authenticator
		byte destValue[] = SecretKeyUtil.crypt(StringUtils.safeString(keyValue).getBytes(),srcValue.getBytes(), "DESede");
		if ( destValue != null ) {
			ret = StringUtils.byteArrayToHexString(destValue, 0, destValue.length);
		}

		LogUtils.debug("AuthenUtils", "leave createOperAuthenticator : return " + ret);
		return ret;
	}

	/**
	 * @brief 创建修改密码认证串
	 * @param keyValue : 加密密钥
	 * @param userID : 用户ID
	 * @param tvid : 电视ID
	 * @param userAccount : 用户账户
	 * @param userPassword : 用户密码
     * @return 返回认证串
     */
	public static String createChangePwdAuthenticator(String keyValue,
														String userID,
														String tvid,
														String userAccount,
														String userPassword){
		// Both the key and the new password are masked in the entry log, and the plaintext is not
		// logged.
		LogUtils.debug("AuthenUtils", "enter createChangePwdAuthenticator(***"
				+ ", " + userID
				+ ", " + tvid
				+ ", " + userAccount
				+ ", ***"
				+ ").");

		// The new password sits in the fourth plaintext slot, after user ID, TV ID and account;
		// changeUserPwd passes a key made from the old password.
		String ret = null;
		// 获取8位随机整数， 取值范围：00000000~99999999
		int random = RANDOM.nextInt(100000000);
		String strRandom = String.format("%d", random);

		SimpleDateFormat myfmt = new SimpleDateFormat("yyyyMMddhhmmss");
		String timeStamp  = myfmt.format(new java.util.Date()).toString();

		// 原文为: strRandom$UserID$tvid$username$newPassword$YYYYMMDDhhmmss$BesTV
		String srcValue = strRandom + "$"
				+ StringUtils.safeString(userID)   + "$"
				+ StringUtils.safeString(tvid)     + "$"
				+ StringUtils.safeString(userAccount)       + "$"
				+ StringUtils.safeString(userPassword) + "$"
				+ timeStamp + "$BesTV";

		// 通过3DES得到authenticator
		byte destValue[] = SecretKeyUtil.crypt(StringUtils.safeString(keyValue).getBytes(),srcValue.getBytes(), "DESede");
		if ( destValue != null ) {
			ret = StringUtils.byteArrayToHexString(destValue, 0, destValue.length);
		}

		LogUtils.debug("AuthenUtils", "leave createChangePwdAuthenticator : return " + ret);
		return ret;
	}

	/**
	 * @brief 生成设备密钥码
	 * @param keyValue : 加密密钥key
	 * @param tvid : 电视盒设备唯一ID
     * @return 返回
     */
	public static String createAuthenticatorV2(String keyValue, String tvid) {
		// Only the TV ID is masked-free in the log; keyValue is shown as ***.
		LogUtils.debug("AuthenUtils", "enter createAuthenticatorV2(***"
				+ ", " + tvid + ").");

		String ret = null;
		// 获取8位随机整数， 取值范围：00000000~99999999
		int random = RANDOM.nextInt(100000000);
		String strRandom = String.format("%d", random);

		SimpleDateFormat myfmt = new SimpleDateFormat("yyyyMMddhhmmss");
		String timeStamp  = myfmt.format(new java.util.Date()).toString();

		// 原文为: strRandom$tvid$YYYYMMDDhhmmss$BesTV
		String srcValue = strRandom + "$"
				+ StringUtils.safeString(tvid)     + "$"
				+ timeStamp + "$BesTV";

		// The shortest plaintext: random 12345678 with TV ID "T1" gives "12345678$T1$", then the
		// 14-digit timestamp, "$" and the fixed suffix.
		LogUtils.debug("AuthenUtils", "    authenticator source : " + srcValue);

		// 通过3DES得到authenticator
		byte destValue[] = SecretKeyUtil.crypt(StringUtils.safeString(keyValue).getBytes(),srcValue.getBytes(), "DESede");
		if ( destValue != null ) {
			ret = StringUtils.byteArrayToHexString(destValue, 0, destValue.length);
		}

		LogUtils.debug("AuthenUtils", "leave createAuthenticatorV2 : return " + ret);
		return ret;
	}

}
