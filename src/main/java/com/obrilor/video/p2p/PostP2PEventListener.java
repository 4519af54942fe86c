package com.obrilor.video.p2p;

/**
 * Callback for reporting a failed P2P operation for a given hashid together with its error text
 * and code.
 */
public interface PostP2PEventListener {

	/**
	 * P2P 操作失败后会调用此方法。
	 * @param error ： 错误信息
	 * @param hashid : 该文件 的hashid
	 * @param err_code ： 错误码
	 */
	void onError(String error, String hashid, String err_code);
}
