package com.obrilor.video.p2p;

/**
 * 加载P2P链接的回调接口
 * @param url FSP协议
 * @param hash 影片P2P的唯一id
 * @param path 播放链接
 */
public interface LoadP2PDataListener {
	/**
	 * A constant on an interface is implicitly public static final.
	 */
	final String TAG = "";
	void LoadP2PDataSuccess( String url, String hash, String path);
	void LoadP2PDataFail( String url, String hash, String msg );
}
