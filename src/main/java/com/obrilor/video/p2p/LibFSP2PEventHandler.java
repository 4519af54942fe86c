/*
 * Runs on the Looper passed in and turns engine reply messages into CallBackManager calls. It
 * chooses the call by msg.what and unpacks arg1, arg2 and obj according to the type. Unrecognised
 * types are only logged.
 */
package com.obrilor.video.p2p;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

public class LibFSP2PEventHandler extends Handler{

	private static final String TAG = "LibFSP2PEventHandler";
	private Context mContext;
	
	public LibFSP2PEventHandler(Context context, Looper looper) {
		super(looper);
		mContext = context;
	}

	@Override
	public void handleMessage(Message msg) {
		CallBackManager callBackManager = CallBackManager.getIntance(mContext);
		switch( msg.what ) {
		case Constants.HELLO_RESP:
			LogUtil.e(TAG, "HELLO_RESP");
			callBackManager.helloCallback(msg.arg1);
			break;
		case Constants.ADD_TASK_RESP:
			LogUtil.e(TAG, "ADD_TASK_RESP, err="+msg.arg1);
			// The casts assume obj is a String for these types; any other object throws
			// ClassCastException on this thread.
			callBackManager.addTaskCallback( msg.arg1, (String)msg.obj );
			break;
		case Constants.TASK_INFO_RESP:
			LogUtil.e(TAG, "TASK_INFO_RESP");
			callBackManager.getTaskInfoCallBack((String)msg.obj);
			break;
		case Constants.ENUM_TASK_RESP:
			LogUtil.e(TAG, "ENUM_TASK_RESP");
			// arg1 is the error and arg2 the task count; obj may be null or a list.
			callBackManager.getTaskEnumInfoCallBack( msg.arg1, msg.arg2, msg.obj);
			break;
		case Constants.NOTIFY_ERROR_RESP:
			LogUtil.e(TAG, "NOTIFY_ERROR_RESP");
			callBackManager.notifyErrorCallBack((String)msg.obj);
			break;
		case Constants.GET_GLOBAL_PARAM_RESP:
			LogUtil.e(TAG, "GET_GLOBAL_PARAM_RESP, param=" + msg.arg1 + "value=" + msg.arg2 );
			callBackManager.getGlobalParamCallback( msg.arg1, msg.arg2 );
			break;
		default:
			LogUtil.e(TAG, "msg is not handled, type=" + msg.what );
		}
	}

}
