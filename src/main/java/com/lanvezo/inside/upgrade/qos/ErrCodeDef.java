/*
 * Defines the numeric upgrade error codes and turns them into display text. The codes group by
 * hundreds: 120000 general, 1201xx request, 1202xx download, 1203xx install, and 120501 on its
 * own. formatErrCode gives the six-digit text form and getErrMsg a Chinese user-facing message.
 */
package com.lanvezo.inside.upgrade.qos;

public class ErrCodeDef
{
	public static final int ERRCODE_UPGRADE_GENERAL = 120000;
	public static final int ERRCODE_UPGRADE_REQUEST = 120100;
	public static final int ERRCODE_UPGRADE_URL = 120103;
	public static final int ERRCODE_UPGRADE_REQCONTENT = 120105;
	public static final int ERRCODE_UPGRADE_NOTCONFIG = 120109;
	public static final int ERRCODE_UPGRADE_SYSTEMBUILD_DIFFERENT = 120110;
	public static final int ERRCODE_UPGRADE_DOWNLOAD = 120200;
	public static final int ERRCODE_UPGRADE_CONNECT_SERVER_FAILED = 120201;
	public static final int ERRCODE_UPGRADE_HTTPREQUEST_TIMEOUT = 120202;
	public static final int ERRCODE_UPGRADE_NOT_VALID = 120203;
	public static final int ERRCODE_UPGRADE_STORAGESPACE = 120204;
	public static final int ERRCODE_UPGRADE_DOWNLOAD_FAILED = 120205;
	public static final int ERRCODE_UPGRADE_FILE_WRITE_TO_LOCAL = 120206;
	public static final int ERRCODE_UPGRADE_TRIGGER = 120209;
	public static final int ERRCODE_UPGRADE_DOWNLOAD_ERROR = 120210;
	public static final int ERRCODE_UPGRADE_INSTALL = 120300;
	public static final int ERRCODE_UPGRADE_INSTALL_COPYFILE = 120301;	
	public static final int ERRCODE_UPGRADE_INSTALL_UNZIP = 120302;
	public static final int ERRCODE_UPGRADE_INSTALL_NOFILE = 120303;
	public static final int ERRCODE_UPGRADE_INSTALL_BACKUPAPKS = 120304;
	
	public static final int ERRCODE_UPGRADE_NOT_UPGRADED = 120501;

	/**
	 * Drops the sign and zero-pads to at least six digits, so -120201 becomes "120201" and 42
	 * becomes "000042". Longer values are not truncated.
	 */
	public static String formatErrCode(int errCode) {
		return String.format("%06d", Math.abs(errCode));
	}	

	/**
	 * All 21 constants have a case. A code without one, for example 0, keeps the initial generic
	 * failure text, which is also what 120000 maps to. 120200 and 120210 share one message too.
	 */
	public static String getErrMsg(int errcode){
		String errmsg = "升级失败";
		switch (errcode) {
			case ErrCodeDef.ERRCODE_UPGRADE_GENERAL:
				errmsg = "升级失败";
				break;
			case ErrCodeDef.ERRCODE_UPGRADE_REQUEST:
				errmsg = "升级请求失败";
				break;
			case ErrCodeDef.ERRCODE_UPGRADE_TRIGGER:
				errmsg = "调用系统升级接口错误";
				break;
			case ErrCodeDef.ERRCODE_UPGRADE_NOT_VALID:
				errmsg = "升级文件无效";
				break;
			case ErrCodeDef.ERRCODE_UPGRADE_REQCONTENT:
				errmsg = "升级请求返回失败";
				break;
			case ErrCodeDef.ERRCODE_UPGRADE_NOTCONFIG:
				errmsg = "没有配置初始化升级包，请重试或咨询客服";
				break;
			case ErrCodeDef.ERRCODE_UPGRADE_DOWNLOAD:
				errmsg = "下载升级文件失败";
				break;
			case ErrCodeDef.ERRCODE_UPGRADE_DOWNLOAD_FAILED:
				errmsg = "升级文件下载失败";
				break;
			case ErrCodeDef.ERRCODE_UPGRADE_HTTPREQUEST_TIMEOUT:
				errmsg = "升级文件下载请求超时";
				break;
			case ErrCodeDef.ERRCODE_UPGRADE_URL:
				errmsg = "升级文件地址无效";
				break;
			case ErrCodeDef.ERRCODE_UPGRADE_STORAGESPACE:
				errmsg = "升级空间不够";
				break;
			case ErrCodeDef.ERRCODE_UPGRADE_CONNECT_SERVER_FAILED:
				errmsg = "升级服务器连接不上";
				break;
			case ErrCodeDef.ERRCODE_UPGRADE_FILE_WRITE_TO_LOCAL:
				errmsg = "升级文件本地写入失败";
				break;
			case ErrCodeDef.ERRCODE_UPGRADE_NOT_UPGRADED:
				errmsg = "应用未能升级到新版本，请拨打客服咨询。";
				break;
			case ErrCodeDef.ERRCODE_UPGRADE_INSTALL:
				errmsg = "应用安装失败";
				break;
			case ErrCodeDef.ERRCODE_UPGRADE_INSTALL_COPYFILE:
				errmsg = "复制文件失败";
				break;
			case ErrCodeDef.ERRCODE_UPGRADE_INSTALL_NOFILE:
				errmsg = "升级包中无升级文件";
				break;
			case ErrCodeDef.ERRCODE_UPGRADE_INSTALL_UNZIP:
				errmsg = "解压文件失败";
				break;
			case ErrCodeDef.ERRCODE_UPGRADE_INSTALL_BACKUPAPKS:
				errmsg = "备份apk失败";
				break;
				
			case ErrCodeDef.ERRCODE_UPGRADE_DOWNLOAD_ERROR:
				errmsg = "下载升级文件失败";
				break;
			case ErrCodeDef.ERRCODE_UPGRADE_SYSTEMBUILD_DIFFERENT:
				errmsg = "系统版本不一致";
				break;
			default:
				break;
			}		
		return errmsg;
	}
}
