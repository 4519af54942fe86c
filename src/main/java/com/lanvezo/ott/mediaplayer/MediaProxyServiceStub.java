/*
 * Wraps a connection to the P2P media proxy service behind a single shared instance. init binds
 * with BIND_AUTO_CREATE, and the binding completes later in onServiceConnected, which stores the
 * remote interface, marks the stub bound and starts P2P. Every other public method forwards one
 * call to that interface. Until the interface is set, or after a disconnect, those methods only
 * log and return false, null or an empty string, and a RemoteException is printed and gives the
 * same result. uninit unbinds; a disconnect clears the interface and calls
 * ProxyMediaPlayerCallbacks.disconnectAllCallbacks.
 */
package com.lanvezo.ott.mediaplayer;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;

import com.lanvezo.ott.mediaplayer.v3.ProxyMediaPlayerCallbacks;
import com.obrilor.p2p.service.ILoadP2PCallBack;
import com.obrilor.p2p.service.IMediaProxyService;
import com.obrilor.p2p.service.INotifyP2PCallBack;
import com.obrilor.p2p.service.MediaProxyService;

import java.util.HashMap;

public class MediaProxyServiceStub 
{
	 private final String TAG = getClass().getSimpleName();
	 /**
	  * Created by getInstance on first use and never reassigned afterwards.
	  */
	 private static MediaProxyServiceStub mMPStub = null;
	 
	 /**
	  * Set only in onServiceConnected and cleared only in onServiceDisconnected; each forwarding
	  * method checks it before making its remote call.
	  */
	 private IMediaProxyService mIMediaProxyService = null;
	 private Context mContext = null;
	 private Intent mIntent = null;
	 /**
	  * Volatile because the connection callbacks write it while init and uninit read it, and these
	  * may run on different threads.
	  */
	 private volatile boolean mIsBound = false;
	 
	   public static MediaProxyServiceStub getInstance()
	   {
		   if(mMPStub == null)
		   {
			   mMPStub = new MediaProxyServiceStub();
		   }
		   
		   return mMPStub;
	   }
	   
	   public void init(Context context)
	   {
		   if(context != null)
		   {
			   // A second init while bound is ignored and keeps the first Context. If the earlier
			   // bind has not connected yet, mIsBound is still false and bindService runs again.
			   if(mContext != null && mIsBound)
			   {
				Log.i(TAG, "service is running. return.");
				return;				
			   }
			   
			   mContext = context;
			   mIntent = new Intent(mContext, MediaProxyService.class);
			   // bindService returns at once, and the interface becomes usable only when
			   // onServiceConnected fires.
			   mContext.bindService(mIntent, mBinderConenct, Context.BIND_AUTO_CREATE);		   
			}
	   }
	   
	   public void uninit()
	   {
		   // The connection object is kept, so a later init binds again with it.
		   if(mContext != null && mIsBound && mBinderConenct != null)
		   {
			   // Reached only while bound, so a second uninit, or one made before the connection
			   // completes, does nothing.
			   mContext.unbindService(mBinderConenct);
			   mIsBound = false;
			   
			   mContext = null;
		   }
	   }
	   
	   private ServiceConnection  mBinderConenct = new ServiceConnection() {			
			@Override
			public void onServiceDisconnected(ComponentName name) {
				Log.i(TAG, "onServiceDisconnected(" + name+ ")");
				// With the reference dropped, every forwarding method returns its default result
				// until the service connects again.
				mIMediaProxyService = null;
				mIsBound = false;
				ProxyMediaPlayerCallbacks.disconnectAllCallbacks();
			}
			
			@Override
			public void onServiceConnected(ComponentName name, IBinder service) {
				Log.i(TAG, "onServiceConnected(" + name + "," + service + ")");
				// asInterface turns the raw binder into the AIDL proxy; a null result leaves
				// mIsBound false.
				mIMediaProxyService = IMediaProxyService.Stub.asInterface(service);
				if(mIMediaProxyService == null)
				{
					Log.i(TAG, "mIMediaProxyService == null");
					return;
				}
				else
				{
					try {
						// mark as bound before starting P2P so that uninit() can unbind
						mIsBound = true;
						// P2P is started with false on every connection, the same argument that
						// startP2P passes.
						mIMediaProxyService.startP2P(false);
					} catch (RemoteException e) {
						e.printStackTrace();
					}
				}
			}
	   };
	   
	   public boolean isServiceBound()
	   {
		 	// Checks the remote interface rather than mIsBound, so the result stays false between
		 	// bindService and onServiceConnected.
		 	return mIMediaProxyService != null;  
	   }
	   
	/**
	 * 启动p2p; the argument is only logged, the service is always started with false
	 */
	   public boolean startP2P(boolean moreInstance)
	   {
		    boolean ret = false;
		    Log.i(TAG, "startP2P(" + moreInstance + ")");
		    
			try {
				if(mIMediaProxyService == null)
				{
					Log.i(TAG, "in startP2P mIMediaProxyService == null");					
				}
				else
				{
					mIMediaProxyService.startP2P(false);
					ret = true;
				}
			} catch (RemoteException e) {
				e.printStackTrace();
			}		
		    
		    return ret;	   	   
	   }
	   
	// 注册一个回调接口，通知Url下载进度等信息
	   public boolean registerCallback(ILoadP2PCallBack loadP2PCallBack)
	   {
		    boolean ret = false;
		    Log.i(TAG, "registerCallback(" + loadP2PCallBack + ")");
		    
			try {
				if(mIMediaProxyService == null)
				{
					Log.i(TAG, "in registerCallback mIMediaProxyService == null");					
				}
				else
				{
					mIMediaProxyService.registerCallback(loadP2PCallBack);
					// true means only that the call reached the service without a RemoteException.
					ret = true;
				}
			} catch (RemoteException e) {
				e.printStackTrace();
			}		
		    
		    return ret;	   	   
	   }
	   
	// 注销一个已经注册的下载进度回调接口
	   public boolean unregisterCallback(ILoadP2PCallBack loadP2PCallBack)
	   {
		    boolean ret = false;
		    Log.i(TAG, "unregisterCallback(" + loadP2PCallBack + ")");
		    
			try {
				if(mIMediaProxyService == null)
				{
					Log.i(TAG, "in unregisterCallback mIMediaProxyService == null");					
				}
				else
				{
					mIMediaProxyService.unregisterCallback(loadP2PCallBack);
					ret = true;
				}
			} catch (RemoteException e) {
				e.printStackTrace();
			}		
		    
		    return ret;	 
	   }
	   
	// 注册一个回调接口，通知Url下载情况等信息
	   public boolean registerNotifyCallback(INotifyP2PCallBack notifyP2PCallBack)
	   {
		    boolean ret = false;
		    Log.i(TAG, "registerNotifyCallback(" + notifyP2PCallBack + ")");
		    
			try {
				if(mIMediaProxyService == null)
				{
					Log.i(TAG, "in registerCallback mIMediaProxyService == null");					
				}
				else
				{
					mIMediaProxyService.registerNotifyCallback(notifyP2PCallBack);
					ret = true;
				}
			} catch (RemoteException e) {
				e.printStackTrace();
			}		
		    
		    return ret;	  	   
	   }
	   
	// 注销一个已经注册的下载情况讯息回调接口
	   public boolean unregisterNotifyCallback(INotifyP2PCallBack notifyP2PCallBack)
	   {
		    boolean ret = false;
		    Log.i(TAG, "unregisterNotifyCallback(" + notifyP2PCallBack + ")");
		    
			try {
				if(mIMediaProxyService == null)
				{
					Log.i(TAG, "in registerCallback mIMediaProxyService == null");					
				}
				else
				{
					mIMediaProxyService.unregisterNotifyCallback(notifyP2PCallBack);
					ret = true;
				}
			} catch (RemoteException e) {
				e.printStackTrace();
			}		
		    
		    return ret;		
	   }
	   
/*
* @param bestvUrl 	play URL
* @return hash id of the bestv url
*/
	   public String getHashId(String bestvUrl)
	   {		  
		   // Stays null when the service is not connected or when the remote call throws.
		   String  hashId = null;
		   Log.i(TAG, "getHashId(" + bestvUrl + ")");
		    
		try {
			if(mIMediaProxyService == null)
			{
				Log.i(TAG, "in getHashId mIMediaProxyService == null");					
			}
			else
			{
				hashId = mIMediaProxyService.getHashId(bestvUrl);			
			}
		} catch (RemoteException e) {
			e.printStackTrace();
		}		
	    
	    return hashId;
	}
	   
  /**
   * @param 			 bestvUrl      play URL
   * @param 			 nextBestvUrl  next play URL
   * @param 			 headers       request headers, may be null
   * @return  true 	 If execute play task successfully.
   */
	public boolean executeP2pPlay(String bestvUrl, String nextBestvUrl, boolean isLive, HashMap<String, String> headers, boolean isAD)
	{
		boolean ret = false;
		Log.i(TAG, "executeP2pPlay(" + bestvUrl + ")");
		    
		try {
			if(mIMediaProxyService == null)
			{
				Log.i(TAG, "in executeP2pPlay mIMediaProxyService == null");					
			}
			else
			{
				// Headers are copied into a Bundle as string entries; null headers give an empty
				// Bundle, so the remote call never receives null.
				Bundle bundleHeader = new Bundle();
				if(null != headers)
				{
				    for(String key: headers.keySet())
				    {
					    bundleHeader.putString(key, headers.get(key));	 
				    }
				    
				}
				mIMediaProxyService.executeP2pPlay(bestvUrl, nextBestvUrl, isLive, bundleHeader, isAD);	
				ret = true;
			}
		} catch (RemoteException e) {
			e.printStackTrace();
		}		
			    
		return ret;
	}
	
	public boolean seekToPostion(long postion)
	{
		boolean ret = false;
		Log.i(TAG, "seekToPostion(" + postion + ")");
		    
		try {
			if(mIMediaProxyService == null)
			{
				Log.i(TAG, "in seekToPostion mIMediaProxyService == null");					
			}
			else
			{
				mIMediaProxyService.seekToPostion(postion);
				ret = true;
			}
		} catch (RemoteException e) {
			e.printStackTrace();
		}					    
		return ret;		
	}	
   
     // 删除一个任务
	public boolean deleteTask(String taskHash)
	{
		boolean ret = false;
		Log.i(TAG, "deleteTask(" + taskHash + ")");
		    
		try {
			if(mIMediaProxyService == null)
			{
				Log.i(TAG, "in deleteTask mIMediaProxyService == null");					
			}
			else
			{
				// The task is addressed by its hash, such as one obtained from getHashId.
				mIMediaProxyService.deleteTask(taskHash);
				ret = true;
			}
		} catch (RemoteException e) {
			e.printStackTrace();
		}					    
		return ret;		
	}
	// 上报网络请求结果
	public boolean reportNetRequestToKernel(String jsonStr)
	{
		boolean ret = false;
		Log.i(TAG, "reportNetRequestToKernel(" + jsonStr + ")");
		    
		try {
			if(mIMediaProxyService == null)
			{
				Log.i(TAG, "in reportNetRequestToKernel mIMediaProxyService == null");					
			}
			else
			{
				// The JSON string is passed through unchanged; nothing is parsed here.
				mIMediaProxyService.reportNetRequestToKernel(jsonStr);
				ret = true;
			}
		} catch (RemoteException e) {
			e.printStackTrace();
		}					    
		return ret;			
	}
	
/**
* @param	hashCode 	hash id of a task
* @param 	infoType 	type of task info
**/
    
	public String getTaskInfo(String hashCode, String infoType)
	{
		// Starts empty, and this is also what the caller gets when the service is not connected or
		// the call fails.
		String ret = "";
		Log.i(TAG, "getTaskInfo(" + hashCode + ", " + infoType + ")");
		    
		try {
			if(mIMediaProxyService == null)
			{
				Log.i(TAG, "in getTaskInfo mIMediaProxyService == null");					
			}
			else
			{
				ret = mIMediaProxyService.getTaskInfo(hashCode, infoType);
			}
		} catch (RemoteException e) {
			e.printStackTrace();
		}					    
		return ret;	
	}

	private void testDump()
	{
		Log.i(TAG, "testDump()");
		
		if(mIMediaProxyService != null)
		{
			try {
				// Runs only while connected; a failure is printed and ignored.
				mIMediaProxyService.testDump();
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
		
	}
}
