/*
 * Forwards player status and event data to a remote service bound by action name. init binds once,
 * and the shared connection callback stores the service proxy that later report calls need.
 * Reports are dropped while no service is connected, which includes the time before the
 * asynchronous bind finishes. One status object and one event object are reused and overwritten on
 * every call.
 */
package com.lanvezo.ott.mediaplayer;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ResolveInfo;
import android.os.IBinder;
import android.os.RemoteException;

import com.certus.ottstb.qosmonloader.aidl.IPlayerEventService;
import com.certus.ottstb.qosmonloader.aidl.PlayerEventInfo;
import com.certus.ottstb.qosmonloader.aidl.PlayerStatusInfo;

import java.util.List;

public class QosReporter {

    private static final String TAG = "QosReporter";

    private static final String stbServiceAction = "com.certus.ottstb.qosmonloader.PlayerEventService";
    private static QosReporter mQosReporter = null;
    /**
     * Static, so it is shared by all instances and set only from the connection callbacks.
     */
    private static IPlayerEventService mIRemoteService = null;
    /**
     * Set once binding throws, which stops every later init from trying again.
     */
    private static boolean mNoService = false;

    private static ServiceConnection mConnection = new ServiceConnection() {

        public void onServiceConnected(ComponentName className, IBinder service) {
            mIRemoteService = IPlayerEventService.Stub.asInterface(service);
            utils.LOGD(TAG, "Service Connected---");
        }

        public void onServiceDisconnected(ComponentName className) {
            mIRemoteService = null;
            utils.LOGD(TAG, "Service Disconnected---");

        }

    };
    
    Context mContext = null;
    PlayerStatusInfo statusInfo  = null;
    PlayerEventInfo eventInfo = null;
    public QosReporter() {
    	statusInfo = new PlayerStatusInfo();
    	eventInfo  = new PlayerEventInfo();
    }

    /**
     * Builds the shared instance on first use; constructing one directly also works, but it then
     * has its own info objects.
     */
    public static QosReporter getInstance() {
        if (mQosReporter == null) {
            mQosReporter = new QosReporter();
        }
        return mQosReporter;
    }

    public  void init(Context context) {
        
        // Skips binding when a service is already connected or a bind has failed before.
        if (context != null && mIRemoteService == null && mNoService == false) {
            try {
                mContext = context;
                Intent intent = new Intent(stbServiceAction);
                List<ResolveInfo> services = mContext.getPackageManager().queryIntentServices(intent, 0);
                if (services != null && !services.isEmpty()) {
                    // With a match, the intent names the first resolved service's class; with
                    // none, the bare action intent is bound.
                    intent.setClassName(services.get(0).serviceInfo.packageName, services.get(0).serviceInfo.name);
                }
                mContext.bindService(intent, mConnection, Context.BIND_AUTO_CREATE);
            } catch (Throwable e) {
                e.printStackTrace();
                utils.LOGE(TAG, "can not bind the qosmonloader services");
                mNoService = true;
            }
        }
        
    }

    /**
     * Unbinds only if init stored a Context; the static service proxy is left as it is.
     */
    public  void uninit() {
        if (mContext != null) {
            mContext.unbindService(mConnection);
            mContext = null;
        }
    }

    public  void setFilmName(String filmName) {
    	
        // Stored on the reused event object, so the name goes with every later event until it is
        // set again.
        eventInfo.setProName(filmName);
    }

    public  void reportStatusInfo(int playerStatus,int playTime) {
    	
    	// Nothing is sent, and the status object is not updated, until onServiceConnected has run.
    	if( mIRemoteService != null ) {
    		statusInfo.setPlayerStatus(playerStatus);
    		statusInfo.setPlayTime(playTime);
    		try {
    			mIRemoteService.setPeriodCollectParas(statusInfo);
			} catch (RemoteException e) {
				e.printStackTrace();
				utils.LOGE(TAG, "error : reportStatusInfo");
			}
    	}
    	
    }

    public  void reportEventInfo(int eventCode,int offsetTime) {
        if (mIRemoteService != null) {
            // event 4 carries its offset in the "post" slot
            if (eventCode == 4) {
				eventInfo.setOffsetTimePost(offsetTime);
				// The event object is reused, so the slot that does not apply is zeroed; otherwise
				// the value from the previous event would be sent again.
				eventInfo.setOffsetTime(0);
			} else {
				eventInfo.setOffsetTime(offsetTime);
				eventInfo.setOffsetTimePost(0);
			}
			try {
				mIRemoteService.setImmediateEventParas(eventCode, eventInfo);
			} catch (RemoteException e) {
				e.printStackTrace();
				utils.LOGE(TAG, "error : reportEventInfo");
			}
        }
    }

    
    
}
