/*
 * Runs an on-demand, step-by-step network diagnosis from a button and reports each stage in its
 * own text view. A click starts a background MyThread that checks for an active connection, then
 * probes the first URL in urls, then the second. Only when both succeed does it measure bandwidth
 * through BaseUtil.getCdnSpeed. The worker never touches views directly. It posts Messages to
 * myHandler, which onCreateView creates on the UI thread, and each what code selects the view to
 * update or, for code 0, a speed dialog. Each stage runs only if the previous one succeeded, and
 * 3-second pauses separate the first stages.
 */
package com.lanvezo.ott.inside.devtool;

import android.app.AlertDialog;
import android.app.Fragment;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.lanvezo.ott.inside.devtool.utils.BaseUtil;
import com.lanvezo.ott.inside.devtool.utils.IpDetailInfo;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

public class NetSpeedFragment extends Fragment implements View.OnClickListener {

    /**
     * Probe targets indexed by connectionNetwork: index 0 is checked first as general internet
     * reachability, and index 1 only after index 0 succeeds.
     */
    private static final String[] urls = {"http://www.baidu.com","http://www.ott-service.example"};
    /**
     * Only the connect timeout is set, in milliseconds; with three attempts per probe, an
     * unreachable host can hold the worker for about 3 x 3000 = 9 seconds.
     */
    private static int TIMEOUT = 3000;
    private static int GET_BANDWIDHT_BEGIN = 0x402;
    private static int ISNET = 0;
    private static int DISNET = 1;
    private static int DISBAIDU = 2;
    private static int ISBAIDU = 3;
    private static int ISBESTV = 4;
    private static int DISBESTV = 5;
    double BandWidth = -1;
    private boolean wiredConnected = true;
    private boolean wifiConnected = true;
	private boolean pppoeConnected = false;
	private boolean isbroken = false;
	Double netSpeed = 0.0;
	private int CYCLE = 15;
	IpDetailInfo ipInfo = null;
    Integer timer = 0;
    /**
     * Count of MyThread instances constructed so far; each new thread records its value so that
     * sendMsg can tell whether it is still the latest run.
     */
    int DetectCnt = 0;

    private Context mContext = null;
    private Button Btnspeed = null;
    private Handler myHandler = null;
    private TextView netTime = null;
    private TextView netDtecBegin = null;

    private TextView isNet = null;
    private TextView bandWidthDetec = null;
    private TextView isBAIDU = null;
    private TextView isBESTV = null;

    private String mRet = "";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // With no container there is nothing to attach to, so no view is built and myHandler stays
        // null.
        if (container == null) {
            return null;
        }

        LayoutInflater myInflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final View layout = myInflater.inflate(R.layout.devtool_netstate, container, false);
        Btnspeed = (Button)layout.findViewById(R.id.btnNetstate);
        netTime =(TextView)layout.findViewById(R.id.nettime);
        netTime.setVisibility(View.GONE);

        netDtecBegin =(TextView)layout.findViewById(R.id.netdetect);
        isNet =(TextView)layout.findViewById(R.id.isnet);
        isBAIDU =(TextView)layout.findViewById(R.id.isbaidu);
        isBESTV =(TextView)layout.findViewById(R.id.isbestv);
        bandWidthDetec =(TextView)layout.findViewById(R.id.bandwidthdetec);

        Btnspeed.setOnClickListener(this);
        mContext = getActivity();

            // Constructed here on the UI thread with no explicit Looper, so it binds to the main
            // looper and handleMessage runs where view updates and dialogs are allowed, even
            // though the messages come from MyThread.
            myHandler = new Handler(){
                @Override
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);
                    switch(msg.what){

                        // Code 0 carries the measured bandwidth as a boxed Double and pops up a
                        // dialog instead of updating a view.
                        case 0:
                            if(msg.obj != null) {
                                netSpeed = (Double) msg.obj;
                                // Shows at most the first four characters of the value's text,
                                // e.g. 12.3456 becomes 12.3 and 8.0 stays 8.0; this truncates
                                // rather than rounds.
                                String netspeed = (""+netSpeed).substring(0, Math.min(4, (""+netSpeed).length()));
                                showResult("当前网速为： ",netspeed+" Mbps/s");
                            }

                            break;
                        // Codes 1, 3, 5, 9 and 16 each carry a String and write it into one status
                        // view; a message with a null obj leaves the view unchanged.
                        case 1:
                            if( msg.obj != null) {
                                mRet = (String) msg.obj;
                                netDtecBegin.setText(mRet);
                            }
                            break;
                        case 3:
                            if( msg.obj != null) {
                                mRet = (String) msg.obj;
                                isNet.setText(mRet);
                            }
                            break;
                        case 5:
                            if( msg.obj != null) {
                                mRet = (String) msg.obj;
                                bandWidthDetec.setText(mRet);
                            }
                            break;
                        case 9:
                            if( msg.obj != null) {
                                mRet = (String) msg.obj;
                                isBAIDU.setText(mRet);
                            }
                            break;
                        case 16:
                            if( msg.obj != null) {
                                mRet = (String) msg.obj;
                                 isBESTV.setText(mRet);
                            }
                            break;
                    }
                }
            };

        return layout;
    }

    @Override
    public void onClick(View v) {
        // Every click starts a new worker without stopping earlier ones. MyThread is passed as a
        // Runnable to a plain Thread, and its construction bumps DetectCnt, which mutes sendMsg in
        // older runs.
        if (v.getId() == R.id.btnNetstate) {
				new Thread(new MyThread()).start();
        }
    }

    /**
     * Attempts to connect to urls[id] three times and returns true if any attempt succeeded. All
     * three attempts run even after a success, failures are only logged, and id must be 0 or 1.
     */
    private boolean connectionNetwork(int id){
        boolean result = false;
        HttpURLConnection httpUrl = null;
        for(int i = 0; i < 3; i++) {
            try {
                URL url = new URL(urls[id]);
                httpUrl = (HttpURLConnection) url.openConnection();
                httpUrl.setConnectTimeout(TIMEOUT);
                httpUrl.connect();
                result = true;
            } catch (IOException e1) {
                e1.printStackTrace();
            } finally {
                if (httpUrl != null) {
                    // Each attempt's connection is released before the next one starts, whether it
                    // connected or not.
                    httpUrl.disconnect();
                }
                httpUrl = null;
            }
        }
        return result;
    }


    /**
     * Builds and shows a cancelable dialog on mContext; it must run on the UI thread, so it is
     * reached only through myHandler.
     */
    private void showResult(String title,String ret){
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setTitle(title);
        builder.setMessage(ret);
        builder.setCancelable(true);
        builder.show();
    }

    /**
     * Posts what and obj to myHandler after delayMillis. Unlike MyThread.sendMsg it does not check
     * DetectCnt, so a superseded run still updates the views through it.
     */
    public void SendMsgToHandler(int what, Object obj,long delayMillis){
        Message msg = myHandler.obtainMessage(what,obj);
        myHandler.sendMessageDelayed(msg, delayMillis);
    }

    public boolean CheckNetworkState1(){
        System.out.println("CheckNetworkState被执行了");
        boolean flag = false;
        // Runs on the worker thread, where the fragment may already be detached and getActivity()
        // may return null, so the context saved in onCreateView serves as the fallback.
        Context ctx = getActivity() != null ? getActivity() : mContext;
        ConnectivityManager conm = (ConnectivityManager)ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = conm.getActiveNetworkInfo();
        // Only an active network that reports itself connected counts; an absent or
        // still-connecting network yields false.
        if(networkInfo!=null&&networkInfo.isConnected()){
            System.out.println("网络已连接");
            flag = true;
        }else{
            System.out.println(("无网络连接"));
        }
        return flag;
    }

    class MyThread extends Thread{
        int ThreadDetectCnt = 0;

        /**
         * The count is taken at construction, on the UI thread inside onClick, so this instance is
         * marked as the latest run.
         */
        public MyThread() {
            DetectCnt++;
            ThreadDetectCnt = DetectCnt;
        }

        void sendMsg(int msgId) {
            // Only the most recent run forwards its empty status message; a run superseded by a
            // later click stays silent here.
            if(ThreadDetectCnt == DetectCnt) {
                myHandler.sendEmptyMessage(msgId);
            }
        }
        @Override
        public void run() {
            super.run();
            CYCLE = 15;
            System.out.println("CYCLE = "+ CYCLE);
            isbroken = true;
            SendMsgToHandler(1, "测试网络环境开始", 0);

            try {
                // The start text stays alone on screen for 3 seconds before the connectivity
                // result arrives.
                sleep(3000);
            } catch (InterruptedException ex) {
                ex.printStackTrace();
            }
            if (CheckNetworkState1()) {
                sendMsg(ISNET);
                SendMsgToHandler(3, "有网络连接", 0);
                try {
                    sleep(3000);
                } catch (InterruptedException ex) {
                    ex.printStackTrace();
                }
                // Internet reachability is probed only after the connectivity check has passed; a
                // failure here updates the internet view and ends the run.
                if (connectionNetwork(0)) {
                    sendMsg(ISBAIDU);
                    SendMsgToHandler(9,"互联网联通成功",0);

                    // The IP details are fetched and logged only; they are not shown in the UI.
                    ipInfo = BaseUtil.getIpDetailInfo(mContext);
                    System.out.println("NetSpeedFragment    ipInfo is: "+ipInfo);

                    System.out.println("connectionNetwork(1)" + connectionNetwork(1));
                    if (connectionNetwork(1)) {
                        sendMsg(ISBESTV);
                        sendMsg(GET_BANDWIDHT_BEGIN);
                        SendMsgToHandler(16, "百视通服务联通成功", 0);
                        System.out.println("获取带宽信息");
                        // The label update is delayed by one second while getCdnSpeed blocks this
                        // thread, so a measurement that finishes in under a second shows the
                        // result dialog before this label changes.
                        SendMsgToHandler(5, "带宽测试开始", 1000);
                        BandWidth = BaseUtil.getCdnSpeed(mContext, "1", CYCLE);
                        // BandWidth is autoboxed to Double here, which matches the cast in the
                        // handler's code-0 branch, and the message is sent with no delay.
                        Message msg = myHandler.obtainMessage(0, BandWidth);
                        myHandler.sendMessage(msg);
                        System.out.println("NetSpeedFragment    BandWidth is: " + BandWidth);
                    } else {
                        // When the second URL fails, the failure text goes to the bandwidth view
                        // and no bandwidth test runs.
                        sendMsg(DISBESTV);
                        SendMsgToHandler(5, "百视通服务联通失败", 0);

                    }

                } else {
                    sendMsg(DISBAIDU);
                    SendMsgToHandler(9, "互联网联通失败", 0);
                }
            } else {
                sendMsg(DISNET);
                SendMsgToHandler(3, "无网络连接", 0);
            }
        }

    }

}
