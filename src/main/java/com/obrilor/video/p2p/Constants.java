/*
 * Integer codes shared by the P2P layer. They cover message types that LibFSP2PEventHandler
 * matches against msg.what, add-task result codes that NativeCallback maps to outcomes, and global
 * parameter ids checked in GetGlobalParamCallbak. Command ids sit in 256 to 511 and reply types in
 * 512 to 767, following the range note below.
 */
package com.obrilor.video.p2p;

public class Constants {

	public static final int EVENTTYPEONE = 0;
	
	//p2p-返回消息处理的message的类型定义
	public static final  int HELLO_RESP = 513;
	/**
	 * arg1 carries the error code and obj the hash string.
	 */
	public static final  int ADD_TASK_RESP = 515;
	public static final  int TASK_INFO_RESP = 516;
	/**
	 * arg1 is an error code, arg2 the matched task count, and obj an optional ArrayList of
	 * P2PTaskEnumInfo.
	 */
	public static final  int ENUM_TASK_RESP = 521;
	/**
	 * arg1 is the parameter id, such as GET_HTTP_PORT, and arg2 is its value.
	 */
	public static final  int GET_GLOBAL_PARAM_RESP = 522;

	/**
	 * obj is a pipe-separated key/value string read by notifyErrorCallBack.
	 */
	public static final  int NOTIFY_ERROR_RESP = 545;
	
	public static final int CMD_MANAGE_TASK = 266;
	/*
	 * 使用bestv p2p后，p2p回调消息定义
	 */
	public static final int BESTV_MP = 204;
	public static final int BESTV_VR = 205;
	public static final int BESTV_VR_ANDROID = 206;
	
	/*
	 * task管理命令
	 */
	public static final  int MNG_ENUM_TASK = 0;
	public static final  int MNG_BEGIN_TASK = 1;
	public static final  int MNG_STOP_TASK = 2;
	public static final  int MNG_DELETE_TASK = 5;
	
	/*
	 * addTask参数返回值
	 */
	public static final int ADD_TASK_SUCCESS = 0;
	/**
	 * NativeCallback treats an existing task the same as success and still hands out a play URL.
	 */
	public static final int ADD_TASK_EXIST = 1;
	/**
	 * These two codes get their own failure messages; any other failing code is reported as an
	 * unknown error.
	 */
	public static final int ADD_TASK_URL_ERROR = 5;
	public static final int ADD_TASK_MP_DISABLED = 12;
	
	/*
	 * 本地媒体文件存储
	 */
	public static final int MEDIA_STORE_TO_FILE = 0;
	public static final int MEDIA_STORE_TO_CATCH = 1;
	/*
	 * 获取http端口
	 */
	public static final int GET_HTTP_PORT = 6;
	
	/*
	 * 云帆命令字
	 */
	public static final int GET_YUNFAN_ENABLED = 8;
	public static final int SET_LOCAL_IP = 7;


	/*
	定义SDK命令
	P2P 命令字范围：0~255
	发送命令字范围：256~511
	回复命令字范围：512~767

	发送的命令字：
	*/
	public static final int IDCMDGETTASKPLAYPOS		= 267;	//得到任务的播放位置（只剩此属性）
	public static final int IDCMDSETGLOBEPARAM		= 268;	//设置全局参数
	public static final int IDCMDGETGLOBEPARAM		= 269;	//得到全局参数
	public static final int IDCMDGETMAC			= 270;	//得到本机MAC地址,也用作探测P2P代理是否存活
	public static final int IDCMDGETPEERID		= 271;	//得到P2P引擎的PEERID
	public static final int IDCMDREPORTSTHUI		= 272;	//世行统计
	public static final int IDCMDSETTASKPLAYPOS	= 273;	//设置播放位置（统计信息）
	public static final int IDCMDMODIFYMUTITASK	= 274;	//修改混合任务
	public static final int IDCMDGETACTIVESUBTASK	= 275;	//得到当前正在下载的子任务
	public static final int IDCMDSETACTIVESUBTASK	= 276;	//指定要下载的子任务
	public static final int IDCMDQUERYTASKSUBFILEINFOALL		= 277;	//查询所有子文件信息
	public static final int IDCMDCREATEBOOTTASK      = 278;
	public static final int IDCMDDELETEBOOTTASK      = 279;
	public static final int IDCmdTaskPlayBegin       = 280;           //task开始播放统计
	public static final int IDCMDTASKPLAYPAUSED      = 281;           //task播放暂停统计
	public static final int IDCMDTASKPLAYSTOP        = 282;            //task播放结束统计
	public static final int IDCMDQUERYNATTYPE        = 283;
	public static final int IDCMDQUERYDOWNLOADFLUX   = 284;
	public static final int IDCMDREPORTCOMFAILED     = 285;
	public static final int IDCMDADDLIVETASK         = 286;		//添加一个直播任务
	public static final int IDCMDGETCHANNELUTC       = 287;
	public static final int IDCMDSETCHANNELUTC       = 288;
	public static final int IDCMDADDVIRTUALTASK      = 289;		//添加一个虚拟任务
	public static final int IDCMDQUERYACTIVETASKINFO = 290;
	public static final int IDCMDSETNETTYPE          = 291;
	public static final int IDCMDGETDOWNLOADSUBPIECECOUNT = 292;
	public static final int IDCMDGETMP4DECODEINFO         = 293;
	public static final int IDCMDSETMP4DOWNLOADPOS        = 294;
	public static final int IDCMDNOTIFYGETHTTPFILE 	      = 295; //告知P2P引擎http下载的当前文件
	public static final int IDCMDADDHTTPTASK	   	      = 297;
   
}
