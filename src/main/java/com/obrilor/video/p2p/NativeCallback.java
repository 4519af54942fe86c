/*
 * Turns add-task and global-parameter replies into results for cached Task objects. init registers
 * two listeners on CallBackManager. The global-parameter listener stores the local web server port
 * and may start a proxy. The add-task listener finds the Task by hash in FSP2P and reports either
 * a play URL built from that port or an error message. The port reply must arrive before an
 * add-task success, or the URL carries port 0.
 */
package com.obrilor.video.p2p;

import android.content.Context;

import com.obrilor.video.p2p.client.P2pHelper;

public class NativeCallback {
    private static final String TAG = "FSNativeCallback";
	
	private static NativeCallback mInstance;
	private Context mContext = null;
	private  int mWebserverPort = 0;
	
	public static NativeCallback getIntance( Context c ){
		if( mInstance == null ){
			mInstance = new NativeCallback( c );
		}
		return mInstance;
	}
	private NativeCallback( Context context ) {
		mContext = context;
	}
	public void init() {
		CallBackManager callBackMgr =CallBackManager.getIntance( mContext );
		callBackMgr.setOnAddTaskCallbackLinstener(new AddTaskCallbak());
		callBackMgr.setOnGetGlobalParamCallbackLinstener( new GetGlobalParamCallbak() );
	}

    void manageP2pTask( Task task, int err ) {
        if (is_add_task_sucess(err)) {
            task.notifySuccess(getPlayUrl(task));
        } else {
            String errMsg = "unknow error";
            if (Constants.ADD_TASK_URL_ERROR == err) {
                errMsg = "Url Error";
            } else if (Constants.ADD_TASK_MP_DISABLED == err) {
            	errMsg = "MP Disabled";
            }
            task.notifyFail( errMsg );
        }
    }

    private boolean is_add_task_sucess(int err) {
        return err == Constants.ADD_TASK_SUCCESS
                || Constants.ADD_TASK_EXIST == err;
    }
	private  String getPlayUrl( Task task ) {
        String playUrl = "http://"
                + FSP2P.IP_STRING + ":";
		playUrl += mWebserverPort;
		if( task.getTaskType() == Task.TaskType.TASK_MP4 ){
			playUrl += "/MP4/0.mp4?hash="+task.getHashid(); 
		}else {
			playUrl += "/livestream/0.m3u8?hash="+task.getHashid();
		}
		LogUtil.i(TAG, "getPlayUrl="+playUrl);
		return playUrl;
	}
	
	class AddTaskCallbak implements CallBackManager.OnAddTaskCallbackLinstener{

		@Override
		public int addTaskCallback(int err, String hashid) {
			LogUtil.i(TAG, "AddTaskCallbak, err="+err +" hash="+hashid);
			// A reply for a hash with no cached Task is only logged, and the returned 0 is
			// discarded by CallBackManager.
			Task task = FSP2P.getInstance(mContext).getCacheTask( hashid );
			if( task != null ) {
                manageP2pTask( task, err );
			}else {
				LogUtil.i(TAG, "AddLiveTaskCallbak error, task not exist. " + hashid );
			}
			return 0;
		}
	}
	

	
	class GetGlobalParamCallbak implements CallBackManager.OnGetGlobalParamCallbackLinstener {
		@Override
		public void getGlobalParamCallback( int param , int value) {
			LogUtil.i(TAG, "getGlobalParamCallback, param=" + param + " , value=" + value );
			if (param == Constants.GET_HTTP_PORT) {
				mWebserverPort = value;
				LogUtil.i(TAG, "init WebServerPort=" + mWebserverPort);				
			}
			
			if (param == Constants.GET_YUNFAN_ENABLED) {
				// A nonzero value starts the proxy only when P2pHelper.enableYunfan is also set; a
				// zero value does nothing.
				if (value != 0){
					// 如果使能云帆并代理，则启动服务和使能云帆
					if(P2pHelper.enableYunfan){
						P2pHelper.getInstance(mContext).startYunFanProxy();
					}
				}
			}
		}
	}
	

}
