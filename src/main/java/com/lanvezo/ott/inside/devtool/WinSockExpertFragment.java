/*
 * Provides start and stop buttons that launch or halt a packet capture service through system
 * property service control. Every click first calls CheckNetworkState1, which records in
 * NET_CONNECT_FLAG whether the active network is available and returns the Ethernet link state.
 * onClick uses both results from that same call. A connected Ethernet link selects the eth0
 * capture service, while any other state selects the Wi-Fi one, for both start and stop.
 */
package com.lanvezo.ott.inside.devtool;

import android.app.Fragment;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Toast;

import com.lanvezo.ott.utils.LogUtils;
import com.lanvezo.ott.utils.StorageUtils;
import com.lanvezo.ott.utils.SysProp;

import java.util.List;

public class WinSockExpertFragment extends Fragment implements View.OnClickListener {

	/**
	 * Written only by CheckNetworkState1, so it is current only right after that call.
	 */
	private boolean NET_CONNECT_FLAG=false;
	
	private Context mContext;
	private Button	mBtnStart = null;
	private Button	mBtnStop = null;
	
    @Override  
    public View onCreateView(LayoutInflater inflater, ViewGroup container,  
            Bundle savedInstanceState) {  
    	 if (container == null) {  
             return null;  
          }  
    	
    	LayoutInflater activityInflater = (LayoutInflater)getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
 		View v = activityInflater.inflate(R.layout.activity_winsock_expert, container, false);
 		mContext = getActivity();
 		mBtnStart = (Button)v.findViewById(R.id.btn_start);
    	mBtnStop = (Button)v.findViewById(R.id.btn_stop);
    	mBtnStart.setOnClickListener(this);
    	mBtnStop.setOnClickListener(this);
         return v;  
    } 
    
	public void onClick(View v) {
		
		// Runs before the branch so both the toast and the service choice see the current network
		// state.
		NetworkInfo.State state  = CheckNetworkState1();
		
		List<String> usbdevices;
		int viewID = v.getId();
		if(viewID == R.id.btn_start) {
			if(NET_CONNECT_FLAG == true){
				Toast.makeText(mContext, "当前网络已连接", Toast.LENGTH_SHORT).show();
			}else{
				Toast.makeText(mContext, "当前网络不可用", Toast.LENGTH_SHORT).show();
			}
			
			usbdevices = StorageUtils.getUsbDirectory();
			// Starting needs at least one USB storage directory; without one a tip is shown and no
			// capture starts. Stopping has no such check.
			if(usbdevices == null || usbdevices.size() == 0){
				Toast.makeText(mContext, getString(R.string.no_u_tip), Toast.LENGTH_SHORT).show();
				return;
			}
			if(NetworkInfo.State.CONNECTED == state) {
				// Setting ctl.start asks Android init to start the named service, and ctl.stop
				// below asks it to stop one.
				SysProp.set("ctl.start", "tcpdump_eth0");
				LogUtils.debug("WinSockExpertFragment","正在进行网络抓包 eth ");
			}else{
				SysProp.set("ctl.start", "tcpdump_wifi");
				LogUtils.debug("WinSockExpertFragment","正在进行网络抓包 wifi ");
			}
			
		} else if(viewID == R.id.btn_stop) {
			if(NetworkInfo.State.CONNECTED == state) {
				SysProp.set("ctl.stop", "tcpdump_eth0");
				LogUtils.debug("WinSockExpertFragment","正在停止网络抓包eth ");
			}else{
				SysProp.set("ctl.stop", "tcpdump_wifi");
				LogUtils.debug("WinSockExpertFragment","正在停止网络抓包 wifi ");
			}
		} 

}
    public NetworkInfo.State CheckNetworkState1()  

    {  
 
        boolean flag = false;  
 
        ConnectivityManager manager = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);  
 
        if(manager.getActiveNetworkInfo() != null)  
 
        {  
 
            flag = manager.getActiveNetworkInfo().isAvailable();  
 
            LogUtils.debug("WinSockExpertFragment","当前网络已连接");  
 
        }  
 
         
 
        if(!flag)  
 
           LogUtils.debug("WinSockExpertFragment","当前网络不可用");  
 
        //有线
 
        NetworkInfo ethernetInfo = manager.getNetworkInfo(ConnectivityManager.TYPE_ETHERNET);  
 
        // A device with no Ethernet network info is treated as disconnected, which sends onClick
        // to the Wi-Fi services.
        NetworkInfo.State ethernetstate = ethernetInfo != null ? ethernetInfo.getState() : NetworkInfo.State.DISCONNECTED;

        if(NetworkInfo.State.CONNECTED == ethernetstate) {
        	 LogUtils.showLog("通知", "有线网络已连接");
        }

	      NET_CONNECT_FLAG = flag;
         return ethernetstate;
         
    }

}
