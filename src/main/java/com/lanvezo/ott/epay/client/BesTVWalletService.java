/*
 * Client-side wrapper that binds to an external wallet service found by intent action and gives
 * the caller a BesTVWalletImp once the binding is connected. The connection callback sets the
 * shared mService field, and the disconnect callback clears it. The intended order is connect,
 * wait for onBesTVWalletServiceConnected, then call pay or registerCallback. Before connection and
 * after disconnection those calls are silently skipped, and remote errors are only printed.
 */
package com.lanvezo.ott.epay.client;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ResolveInfo;
import android.os.IBinder;

import com.lanvezo.ott.epay.service.BesTVpayRequest;
import com.lanvezo.ott.epay.service.IBesTVWalletService;
import com.lanvezo.ott.epay.service.ICallBack;

import java.util.List;

public class BesTVWalletService {
	
    private Context 										mCT 		= null;
    private IBesTVWalletServiceConnectedListener 			mListener 	= null;	
    private IBesTVWalletService 							mService 	= null;	
    /**
     * Created once in the constructor; the same instance is handed to the listener on every
     * connection.
     */
    private BesTVWalletImp 									mImp 		= null;	

    public BesTVWalletService(Context content) {
    	mCT 		= content;    	
    	mImp		= new BesTVWalletImp();
    }    
    
    /**
     * Returns the result of bindService, and false when no context was given or no wallet service
     * is installed. The listener is
     * stored before binding so the connection callback can reach it.
     */
    public boolean connect(IBesTVWalletServiceConnectedListener listener) {
    	boolean ret = false;
    	
    	mListener 	= listener;
    	
    	// With a null context nothing is bound and false is returned, although the listener has
    	// already been stored.
    	if(mCT != null) {
            Intent intent = new Intent("com.lanvezo.ott.action.epay.service.IBesTVWalletService");
            // The installed service that answers the action is bound by name (later Android versions refuse an implicit bind).
            List<ResolveInfo> wallets = mCT.getPackageManager().queryIntentServices(intent, 0);
            if (wallets == null || wallets.isEmpty()) {
                return false;
            }
            // When several installed services answer the action, the first one returned by the
            // package manager is used.
            intent.setClassName(wallets.get(0).serviceInfo.packageName, wallets.get(0).serviceInfo.name);
            ret = mCT.bindService(intent, mServerConn, Context.BIND_AUTO_CREATE);
    	}
    	
    	return ret;
    }
    
    /**
     * Proxy handed to the listener. Each call forwards to the bound service only while mService is
     * non-null, so calls made before connection or after a disconnect are dropped without error.
     */
    public class BesTVWalletImp {
    	public void pay(final String pkgName, final BesTVpayRequest req) {
    		if(mService != null) {
    			try {
					mService.pay(pkgName, req);
				} catch (Throwable e) {
					e.printStackTrace();
				}
    		}
    	}
    	
    	public void registerCallback(final String pkgName, final ICallBack.Stub mCallback) {
    		if(mService != null) {
    			try {
					mService.registerCallback(pkgName, mCallback);
				} catch (Throwable e) {
					e.printStackTrace();
				}
    		}
    	}    	
    }
    
    private ServiceConnection mServerConn = new ServiceConnection() {
    	
		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			// The binder is wrapped before the listener is notified, so pay calls made inside the
			// listener callback already reach the service.
			mService = IBesTVWalletService.Stub.asInterface(service);
        	
            if (mListener != null) {
            	mListener.onBesTVWalletServiceConnected(mImp);
            }
		}
		
		@Override
		public void onServiceDisconnected(ComponentName name) {
			// From here on BesTVWalletImp calls are no-ops until a new connection sets mService
			// again.
			mService = null;
		}
	};
}
