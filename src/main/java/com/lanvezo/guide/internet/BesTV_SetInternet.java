/*
 * Shows the guide's network-status screen. onCreate picks one of two layouts based on
 * OemUtils.isInsideLite(). The Lite layout is an error page with retry and back buttons; the other
 * is a wired/Wi-Fi status page. In the status mode, onResume and every connectivity broadcast post
 * netCheckTask onto a background HandlerThread. There, checkNetwork queries ConnectivityManager
 * and BaseUtil.checkNetworkStatus, pushes wired and Wi-Fi states to the UI thread, and closes the
 * screen 800 ms after connectivity is confirmed. A static AtomicBoolean keeps checks from
 * overlapping, and onStop tears down the handlers and thread and finishes the activity.
 */
package com.lanvezo.guide.internet;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.PixelFormat;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.text.format.Time;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanvezo.guide.GuideHandler;
import com.lanvezo.guide.R;
import com.lanvezo.guide.env.OemOptionsBuilder;
import com.lanvezo.guide.util.BaseUtil;
import com.lanvezo.ott.framework.BesTVBaseActivity;
import com.lanvezo.ott.utils.LogUtils;
import com.lanvezo.ott.utils.OemUtils;

import java.lang.ref.WeakReference;
import java.util.Timer;
import java.util.concurrent.atomic.AtomicBoolean;

/*
 * 初始网络数据获取
 */
public class BesTV_SetInternet extends BesTVBaseActivity {
	private Timer timer = null;
	private final boolean OPEN_TIME = false;

    // ||--Constant value
    private static final String TAG = "BesTV_SetInternet.";
    /**
     * What code for InnerHandler: it formats the current wall-clock time and writes it into
     * time_tv.
     */
    private static final int HANDLE_UI_TIME = 1;

    private Button setintent, mWifiSettingButton, next;
	private TextView wifi_state, ethenet_state, time_tv;
	private LinearLayout mIntentLayout, mWifinetLayout;
	private boolean mIsFinished = false;

     /**
      * Static, so it is shared by every instance of this activity; it is true only while a
      * checkNetwork call is running, and onStop resets it so a check cut short by quitting the
      * thread cannot block later instances.
      */
     private static AtomicBoolean running=new  AtomicBoolean(false);

     /**
      * Started at the end of onCreate and quit in onStop; since onStop also finishes the activity,
      * each instance uses this thread for one visible period only.
      */
     private HandlerThread mNetCheckThread = new HandlerThread("BesTV_SetInternet.");
     private Handler mNetCheckHandler = null;

    /**
     * Holds the activity through a WeakReference so queued messages do not keep a destroyed
     * activity alive; a message arriving after collection is only logged.
     */
    private static class InnerHandler extends Handler {
        private final WeakReference<BesTV_SetInternet> mTagert;

        public InnerHandler(BesTV_SetInternet activity) {
            mTagert = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            BesTV_SetInternet activity = mTagert.get();

            if (activity == null) {
                LogUtils.showLog(TAG, "Launcher finished handleMessage(). msg=" + msg.what);
                return;
            }
        
            switch (msg.what)
            {
               case HANDLE_UI_TIME:
                    Time t = new Time();
                    t.setToNow();
                    int hour = t.hour;
                    int minute = t.minute;
                    String tagHour = "";
                    String tagMinute = "";
                    // Zero-pads both fields to two digits, e.g. hour 9 and minute 5 give "09:05",
                    // while 14 and 30 give "14:30".
                    if(hour < 10) {
                        tagHour = "0";
                    }
                    if(minute < 10) {
                        tagMinute = "0";
                    }
                    String sTime =tagHour + hour + ":" + tagMinute + minute;
                    LogUtils.showLog(TAG, " sTime " + sTime);
                    activity.updateTime(sTime);
                    break;
                    
               default:
                    break;
            }
        }
    }

    public void updateTime(String time) {
        time_tv.setText(time);    
    }
    public BesTV_SetInternet() {
    }

    // ||--Handler
    Handler handler = new InnerHandler(this);

     Runnable netCheckTask=new Runnable(){
     @Override
     public void run() {
            // Only the caller that flips the flag from false to true runs the check; a task
            // dequeued while another check is in progress returns at once.
            if ( running.compareAndSet(false, true)) {
		checkNetwork();
                        running.set(false);
            }
     }
    };
    // ||--runnable for network check 
   
    // ||--broadcastReceiver
    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
    	@Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
	        if (action.equals(ConnectivityManager.CONNECTIVITY_ACTION)){
                LogUtils.debug(TAG, "ConnectivityManager.CONNECTIVITY_ACTION");

                // This availability test is only logged; the decision that updates the UI is made
                // again in checkNetwork.
                ConnectivityManager connectivityManager = (ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo info = connectivityManager.getActiveNetworkInfo();
                if (info != null && info.isAvailable()) {
                    String name = info.getTypeName();
                    LogUtils.debug(TAG, "info.isAvailable"+ name);
                }else{
                    LogUtils.debug(TAG, "info.isNotAvailable ");
                }
            	                    
                 // Skips posting while a check is running; a race between this read and the post
                 // is harmless because netCheckTask re-tests the flag with compareAndSet.
                 if(!running.get()) {
                    // Receiver callbacks run on the main thread, so they cannot fire before
                    // onCreate returns and assigns mNetCheckHandler.
                    mNetCheckHandler.post(netCheckTask);
                 }
			    }
        }    
    };

    // ||--Activity overrides
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    	getWindow().setFormat(PixelFormat.RGBA_8888);

        int mainLayoutId = R.layout.internetsetmain;
        // Lite mode uses the error layout instead of the status layout; both are inflated as a
        // FrameLayout root.
        if(OemUtils.isInsideLite()) {
            mainLayoutId = R.layout.inisde_net_error;
        }
        FrameLayout mainLayer = (FrameLayout) getLayoutInflater().inflate(mainLayoutId, null);
        setContentView(mainLayer);

        if(OemUtils.isInsideLite()) {
            initInisdeMode();
        } else {
            initOsMode();
        }
        
        // The thread must be started before getLooper, which waits until the looper exists; the
        // handler then runs netCheckTask off the UI thread.
        mNetCheckThread.start();
        mNetCheckHandler = new Handler(mNetCheckThread.getLooper());
    }

    /**
     * Retry simply finishes this screen; back broadcasts a fail action and tells GuideHandler to
     * tear down. No connectivity receiver is registered in this mode, which is why onDestroy skips
     * unregistering.
     */
    void initInisdeMode(){
        View ib = null;
        ib = findViewById(R.id.inside_btn_retry);
        ib.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View v) {
                finish();
            }
        });

        ib = findViewById(R.id.inside_btn_back);
        ib.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View v) {
                LogUtils.showLog(TAG, " back finish ");
                try {
                    Intent intent = new Intent("bestv.ott.action.insideopenfail");
                    getApplicationContext().sendBroadcast(intent);
                } catch (Throwable e) {
                    e.printStackTrace();
                }
                GuideHandler.getInstance().destroy(false);
            }
        });
    }

    void initOsMode(){
        // Must run first: it assigns the buttons and labels that the listeners below are set on.
        initOsView();

        setintent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // When going offline is not allowed, the wired button acts as retry by finishing
                // the screen, gets the retry background below, and the Wi-Fi button is hidden.
                if(!OemOptionsBuilder.INSTANCE.getOEMOptionInstancs().canGotoOffline()) {
                	finish();
                } else {
                    GuideHandler.getInstance().gotoNetSetting(BesTV_SetInternet.this);
                }
            }
        });
        
        if(!OemOptionsBuilder.INSTANCE.getOEMOptionInstancs().canGotoOffline()) {
            setintent.setBackgroundResource(R.drawable.btn_retry);
            mWifiSettingButton.setVisibility(View.INVISIBLE);
        } 

        mWifiSettingButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                GuideHandler.getInstance().gotoNetSetting(BesTV_SetInternet.this);
            }
        });
        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                GuideHandler.gotoBestvSetting(BesTV_SetInternet.this);
            }
        });
        //click end

        IntentFilter mFilter = new IntentFilter();
        mFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        // Registered only in this mode, matching the isInsideLite guard around unregisterReceiver
        // in onDestroy.
        registerReceiver(mReceiver, mFilter);
    }
    /*
     * init view
     */
    private void initOsView() {
    	mIntentLayout = (LinearLayout) findViewById(R.id.setintent_layout);
        mWifinetLayout = (LinearLayout) findViewById(R.id.setwifinet_layout);
        // For Zxjc builds the wired section is removed and the Wi-Fi section is shifted right by a
        // dimension resource to take its place.
        if(OemUtils.isZxjc()) {
        	mIntentLayout.setVisibility(View.GONE);
        	LinearLayout.LayoutParams pram = (LinearLayout.LayoutParams) mWifinetLayout.getLayoutParams();
        	pram.leftMargin = getResources().getDimensionPixelOffset(R.dimen.leo_network_zxjc_wifinet_leftmargin);
        	mWifinetLayout.setLayoutParams(pram);
        }
		setintent = (Button) findViewById(R.id.setintent);
		next = (Button) findViewById(R.id.next);
		
        mWifiSettingButton = (Button) findViewById(R.id.set_wifinet);
		wifi_state = (TextView) findViewById(R.id.wifi_state);
		ethenet_state = (TextView) findViewById(R.id.ethenet_state);
		time_tv = (TextView) findViewById(R.id.leo_network_time);
				
		next.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onPause() {
        if(timer!=null){
            timer.cancel();
            timer = null;
        }
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        mIsFinished = true;
        // Drops any pending delayed finish and any queued checks before the thread is quit.
        handler.removeCallbacksAndMessages(null);
        mNetCheckHandler.removeCallbacksAndMessages(null);
        mNetCheckThread.quit();
        running.set(false);
        // The activity is finished on stop, so it never resumes and posts to a looper that has
        // already quit.
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(!OemUtils.isInsideLite()) {
            unregisterReceiver(mReceiver);
        }
        GuideHandler.getInstance().popActivity(BesTV_SetInternet.this);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    protected void onResume()
    {
        // Rechecks every time the screen comes back, e.g. on return from the network settings
        // opened by the buttons.
        if(!OemUtils.isInsideLite()) {
            if(!running.get()) {
                mNetCheckHandler.post(netCheckTask);
            }
            mWifiSettingButton.requestFocus();
        }

        super.onResume();
    }

    // ||--Private methods

    /*
     * next
     */
    private void setNextEnable(boolean yes) {
        // False does nothing; true schedules finish on the UI handler after 800 ms, and
        // mIsFinished stops it from running once onStop has already finished the activity.
        if (yes) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (!mIsFinished) {
                    	finish() ;
                    }
                }
            }, 800);
        }
    }
    
    /*
     * ethernetConnect UI
     */
    private void ethernetConnect(final boolean yes){
    	// Called from the check thread, so view updates are handed to the UI thread.
    	runOnUiThread(new Runnable(){
			public void run() {
		    	if (yes) {
		    		ethenet_state.setText(getResources()
                            .getString(R.string.leo_netmain_connect));
		    		ethenet_state.setTextColor(getResources().getColor(R.color.leo_net_state));
		    		setintent.setBackgroundResource(R.drawable.leo_netmain_wire_connected_selector);
	            } else {
	            	ethenet_state.setText(getResources()
                            .getString(R.string.leo_netmain_disconnect));
	            	ethenet_state.setTextColor(getResources().getColor(R.color.leo_guide_grey));
	            	setintent.setBackgroundResource(R.drawable.leo_netmain_wire_selector);
	            }
	            
			}});

    }
    /*
     * wifiConnect UI
     */
    private void wifiConnect(final boolean yes){
    	runOnUiThread(new Runnable(){
			public void run() {
		    	if (yes) {
	                wifi_state.setText(getResources()
                            .getString(R.string.leo_netmain_connect));
	                wifi_state.setTextColor(getResources().getColor(R.color.leo_net_state));
	                mWifiSettingButton.setBackgroundResource(R.drawable.leo_netmain_wireless_connected_selector);
	            } else {
	            	 wifi_state.setText(getResources()
                             .getString(R.string.leo_netmain_disconnect));
	            	 wifi_state.setTextColor(getResources().getColor(R.color.leo_guide_grey));
	            	 mWifiSettingButton.setBackgroundResource(R.drawable.leo_netmain_wireless_selector);
	            }
			}});
    }
    /*
     * checking the network
     */
    private void checkNetwork() {
        LogUtils.debug(TAG, "into checkNetwork");
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo networkINfo = cm.getActiveNetworkInfo();
        // With no active network, or a failed haveInternet test, both labels show disconnected and
        // the screen stays open.
        if (networkINfo == null || !haveInternet(getApplicationContext())) {
    		LogUtils.showLog(TAG, "BesTV_SetInternet  networkINfo == null ");
    		setNextEnable(false);
    		wifiConnect(false);
    		ethernetConnect(false);
		} else {
            // Each ethernet or Wi-Fi entry updates its label from whether its state is CONNECTED;
            // if a type appears more than once, the last entry decides.
            NetworkInfo info[] = cm.getAllNetworkInfo();
            if (info != null) {
                for(int i=0;i< info.length;i++){
                    int type = info[i].getType();
    			    NetworkInfo.State stat = info[i].getState();
    			    LogUtils.showLog(TAG, i + "info[i].getType"+type);
    			    if (type == ConnectivityManager.TYPE_ETHERNET){
    			    	boolean temp = stat == NetworkInfo.State.CONNECTED;
    			    	ethernetConnect(temp);
    			    }                
    			    if (type == ConnectivityManager.TYPE_WIFI){
    			    	boolean temp = stat == NetworkInfo.State.CONNECTED;
    			    	wifiConnect(temp);
    			    }  
    			}
            }

            // Connectivity is confirmed, so the screen closes itself after the delay.
            setNextEnable(true);
		}
	}
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event){
        boolean ret = false;
        // In Lite mode the back key is consumed, so the on-screen back button is the only way out.
        if(OemUtils.isInsideLite() && KeyEvent.KEYCODE_BACK == keyCode) {
            LogUtils.debug(TAG, "press back-key : " + KeyEvent.KEYCODE_BACK);
            ret = true;
        } else {
            ret = super.onKeyDown(keyCode, event);
        }
        return ret;
    }
    /**
     * Returns true only when the active network is available and connected and
     * BaseUtil.checkNetworkStatus, given 15000, reports success; it is called on the check thread,
     * not the UI thread.
     */
    private boolean haveInternet(Context context) {
        if (context == null) {
            LogUtils.debug(TAG, "haveInternet, context is null!");
            return false;
        }

        ConnectivityManager cManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cManager.getActiveNetworkInfo();
        boolean bNetworkAvailbale = false;
        if (info != null && info.isAvailable() && info.isConnected()) {
           bNetworkAvailbale = BaseUtil.checkNetworkStatus(15 * 1000);
        } else {
            LogUtils.debug(TAG, "haveInternet, network is not available");
            return false;
        }
          
        return bNetworkAvailbale;
    }

}
