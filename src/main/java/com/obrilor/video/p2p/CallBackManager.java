/*
 * Routes replies from the P2P engine, once LibFSP2PEventHandler has sorted them by message type,
 * either to a registered listener or into shared state. Hello, add-task and global-parameter
 * replies each go to a single listener and are dropped while none is set. Task-info and error
 * replies are pipe-separated key/value strings, parsed into the static maps in P2PUtils. Enum
 * replies are stored on the FSP2P instance. Error notices reach the weakly held
 * PostP2PEventListener only for error code 401.
 */
package com.obrilor.video.p2p;

import android.content.Context;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class CallBackManager {
	
	private static CallBackManager mInstance;
	private Context mContext;
	private static String TAG = "CallBackManager";
	private final String invalidUrlCode = "401";

	private CallBackManager( Context context ) {
		mContext = context;
	}

	/**
	 * Lazily creates the one instance; only the first caller's context is kept and later arguments
	 * are ignored.
	 */
	public static CallBackManager getIntance( Context c ) {
		if( mInstance == null ) {
			mInstance = new CallBackManager( c );
		}
		return mInstance;
	}

	/*
	 * HELLO callback初始化
	 */
	private OnHelloCallbackListener mOnHelloCallbackListener;

	public interface OnHelloCallbackListener {
		int helloCallback(int resp);
	}

	public void setOnHelloCallbackListener(
			OnHelloCallbackListener onHelloCallbackListener) {
		mOnHelloCallbackListener = onHelloCallbackListener;
	}

	/**
	 * The int returned by the listener is discarded, and with no listener set the reply is simply
	 * dropped.
	 */
	public void helloCallback(int resp) {
		if (mOnHelloCallbackListener != null) {
			mOnHelloCallbackListener.helloCallback(resp);
		}
	}

	/*
	 * addTask callback初始化
	 */

	private OnAddTaskCallbackLinstener mOnAddTaskCallbackLinstener;

	public interface OnAddTaskCallbackLinstener {
		int addTaskCallback( int err, String hash )  ;
	}

	public void setOnAddTaskCallbackLinstener(
			OnAddTaskCallbackLinstener onAddTaskCallbackLisenter) {
		mOnAddTaskCallbackLinstener = onAddTaskCallbackLisenter;
	}

	public void addTaskCallback( int err, String hash ) {
		if( mOnAddTaskCallbackLinstener != null ) {
			mOnAddTaskCallbackLinstener.addTaskCallback( err, hash );
		}
	}
	
	/**
	 * PostP2PEventListener 监听p2p的事件
	 */
	private WeakReference<PostP2PEventListener> mPostP2PEventListenerRef = null;
	/**
	 * A null argument is ignored, so the previous listener stays in place. Only a weak reference
	 * is kept, so once the listener is garbage-collected notifyErrorCallBack stops reporting.
	 */
	public void setPostEventListener( PostP2PEventListener l ){
		if( l != null ){
			mPostP2PEventListenerRef = new  WeakReference<PostP2PEventListener>(l);
		}
	}
	
	/*
	 * GetTaskEnumInfo callback， 本地返回的是ennumInfo match的任务个数 无hashid
	 */
	public interface OnGetTaskEnumInfoCallbackLinstener {
		int getTaskEnumInfo(  ArrayList<P2PTaskEnumInfo> enumInfos  ) ;
	}

	/**
	 * Records enumTaskNum on FSP2P even when no list comes with it; err is not examined.
	 */
	public void getTaskEnumInfoCallBack( int err, int enumTaskNum,Object obj ){
		FSP2P.getInstance( mContext ).setEumTaskNum(enumTaskNum);
		LogUtil.i(TAG, "getTaskEnumInfoCallBack="+enumTaskNum );
		if( obj != null && obj instanceof ArrayList<?> ){
			ArrayList<P2PTaskEnumInfo> p2pTaskEnumInfos = (ArrayList<P2PTaskEnumInfo>) obj;
			LogUtil.i(TAG, "getTaskEnumInfoCallBack");
			FSP2P.getInstance(mContext ).setmP2pTaskEnumInfos(p2pTaskEnumInfos);
		}
		// Raised after the count and any list are stored, and raised even when obj is null or not
		// a list.
		P2PUtils.setEnumTaskBacked( true );
	}
	
	/*
	 * 根据hashid返回 TASK_INFO_RESP
	 */
	public void getTaskInfoCallBack( String taskInfo ){
		// Expects "key|value|key|value". A key with no value after it is stored with an empty
		// value. Entries are added to the shared map and never cleared, so older keys
		// stay.
		String[] infos = taskInfo.split("\\|");
		for( int i = 0; i < infos.length; ){
			String key = infos[i++];
			String value = i < infos.length ? infos[i++] : "";
			P2PUtils.taskInfoMap.put( key , value );
			LogUtil.i(TAG, "getTaskInfoCallBack, " + key +":"+ P2PUtils.taskInfoMap.get( key ));
		}
	}
	
	/*
	 * 通知消息
	 */
	public void notifyErrorCallBack( String error ){
		String[] infos = error.split("\\|");
		String hashid = null;
		// Stops one short of the end, so a trailing key without a value is dropped instead of
		// reading past the array. Pairs accumulate in errorInfoMap across calls.
		for( int i = 0; i < infos.length - 1; ){
			String key = infos[i++];
			String value = infos[i++];
			P2PUtils.errorInfoMap.put( key , value );
			LogUtil.i(TAG, "notifyErrorCallBack, " + key +":"+ P2PUtils.errorInfoMap.get( key ));
		}
		PostP2PEventListener postP2PEventListener = null;
		if( (mPostP2PEventListenerRef != null) && ( postP2PEventListener = mPostP2PEventListenerRef.get()) != null
			&& P2PUtils.errorInfoMap.size() > 0 ){
			hashid = P2PUtils.errorInfoMap.get("hash");
			String err = P2PUtils.errorInfoMap.get("error");
			// Both "hash" and "error" must be present and non-empty.
			if( err != null && hashid != null && !err.isEmpty() && !hashid.isEmpty() ){
				String cmd = null;
				String errorCode = null;
				// For "3_401" the split gives cmd "3" and errorCode "401". For "3_" the split
				// drops the trailing empty piece and leaves one element, so both stay null and
				// nothing is reported. A bare "401" gives an empty cmd.
				if( err.contains( "_" ) ){
					String[] errors = err.split("_");
					if( errors.length >= 2 ){
						cmd = errors[0];
						errorCode = errors[1];
					}
				}else{
					cmd = "";
					errorCode = err;
				}
				LogUtil.i(TAG, "hashid="+hashid+",what="+cmd+",errorCode="+errorCode);
				// Only code 401 is forwarded; any other code is logged and dropped.
				if( "401".equals( errorCode ) ){
					postP2PEventListener.onError( hashid, cmd, errorCode );
				}
			}
		}
	}
	
	/*
	 * 根据globalParam返回不同int值 GetGlobalParamCallbak
	 */
	
	private OnGetGlobalParamCallbackLinstener mOnGetGlobalParamCallbackLinstener;
	
	public interface OnGetGlobalParamCallbackLinstener {
		 void getGlobalParamCallback( int param , int value ) ;
	}

	public void setOnGetGlobalParamCallbackLinstener(
			OnGetGlobalParamCallbackLinstener onGetGlobalParamCallbackLinstener) {
		mOnGetGlobalParamCallbackLinstener = onGetGlobalParamCallbackLinstener;
	}

	public void getGlobalParamCallback( int param , int value) {
		if( mOnGetGlobalParamCallbackLinstener != null ) {
			mOnGetGlobalParamCallbackLinstener.getGlobalParamCallback(param, value);
		}
	}
}
