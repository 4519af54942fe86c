/*
 * Runs a diagnostic upload screen. Pressing upload swaps the button row for a progress view,
 * starts a thread that slowly raises a progress value toward 98, and asks ServerManager to run its
 * tests. A UserCheckHandler shared with ServerManager receives message 4099 carrying the result
 * text. A worker thread then writes that text to function.log, zips the log directory and hands
 * the archive to LogUploader. The static responseHandler built in onCreate ends the flow, showing
 * 100% on success or 99% through uploadFail, and clearing the diagnosis_log preference; onCreate
 * must run before any upload so mCtx and responseHandler are set.
 */
package com.lanvezo.ott.diagnosistool.ui;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lanvezo.ott.diagnosistool.DiagnosisApp;
import com.lanvezo.ott.diagnosistool.R;
import com.lanvezo.ott.diagnosistool.beans.UpLoadLogRequestBean;
import com.lanvezo.ott.diagnosistool.http.LogUploader;
import com.lanvezo.ott.diagnosistool.manager.ServerManager;
import com.lanvezo.ott.diagnosistool.utils.SharedPrefsUtils;
import com.lanvezo.ott.framework.BesTVBaseActivity;
import com.lanvezo.ott.proxy.authen.AuthenProxy;
import com.lanvezo.ott.proxy.config.ConfigProxy;
import com.lanvezo.ott.utils.FileUtils;
import com.lanvezo.ott.utils.LogUtils;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;

public class UploadActivity extends BesTVBaseActivity implements View.OnClickListener {
    /**
     * Static so the static uploadLogToServer can pass it to LogUploader; each onCreate replaces
     * it, and its anonymous callbacks hold the activity that created them.
     */
    static AsyncHttpResponseHandler responseHandler = null;
    /**
     * Message codes handled by UserCheckHandler, alongside 4099, which carries the finished test
     * result string.
     */
    private static final int MSG_ID_PROGRESS_BAR = 359;
    private static final int MSG_ID_UPLOAD_FAIL = 360;
    /**
     * Holds the activity only weakly, so queued messages do not keep it alive; a message arriving
     * after it is collected is dropped.
     */
    private static final class UserCheckHandler extends Handler {
        private final WeakReference<UploadActivity> mActivity;
        UserCheckHandler(UploadActivity activity) {
            super();
            mActivity = new WeakReference<UploadActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            UploadActivity activity = mActivity.get();
            if (activity != null) {
                switch(msg.what) {
                    // 测试完成
                    case 4099:
                        LogUtils.debug(TAG, "handler msg : MSG_TEST_ALL_FINISH", new Object[0]);
                        // Copied into final locals so the Runnable can capture them; msg.obj must
                        // be a String or the cast throws.
                        final UploadActivity activity1 = activity;
                        final  String testResult = (String)msg.obj;
                        // Writing, zipping and starting the upload run off the handler's thread; a
                        // false result posts MSG_ID_UPLOAD_FAIL back to this same handler, so
                        // uploadFail updates views on the handler's thread.
                        new Thread(new Runnable(){
                            public void run(){
                                if(!writeTestFuncFile(activity1.getApplicationContext(), testResult)){
                                    Message m = new Message();
                                    m.what = MSG_ID_UPLOAD_FAIL;
                                    sendMessage(m);
                                }
                            }
                        }).start();   
                        break;
                     case MSG_ID_PROGRESS_BAR:{
                         // Mirrors progressStatus, which ProgressThread raises by one before each
                         // message, into the bar and the percent label.
                         if(null!=activity.progressBar){
                             activity.progressBar.setProgress(activity.progressStatus);
                             activity.progressTextView.setText(activity.progressStatus+"%");
                         }
                          
                         break;
                     }
                     case MSG_ID_UPLOAD_FAIL:{
                         activity.uploadFail();
                        break;
                     }
                        

                }

            }
        }
    }
    private static final String TAG = "UploadActivity";
    private String mRet = "";
    private int mType = 0;
    private TextView progressTextView;

    public UploadActivity() {
        super();
    }

    /**
     * Application context kept statically so the static upload helpers can reach it; assigned in
     * onCreate.
     */
    static Context mCtx = null;
    Handler mHandler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mCtx = getApplicationContext();
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Created in onCreate on the UI thread, so it binds to the main looper; it must exist
        // before ServerManager receives it and before ProgressThread posts to it.
        mHandler = new UserCheckHandler(this);
        setContentView(R.layout.diagnosis_upload);
        mServerManager = new ServerManager(mHandler);
        initView();

        responseHandler = new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                LogUtils.debug(TAG, " uploadLogToServer onSuccess" + statusCode, new Object[0]);
                // Stops the progress thread, pins the bar at 100 and shows the device SN as the
                // ticket number, then clears diagnosis_log as uploadFail and onDestroy also do.
                progressThread.setStop(true);
                progressBar.setProgress(100);
                progressTextView.setText("100%");
                progressStatus = 100;
                resultText.setText("上传log成功，您的工单号即为您的设备SN号："
                        + ConfigProxy.getInstance().getSN());
                mExitBtn.setVisibility(View.VISIBLE);
                mExitBtn.requestFocus();
                SharedPrefsUtils.setStringPreference(mCtx,
                        "diagnosis_log", "");
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
                    Throwable error) {
                LogUtils.debug(TAG, " uploadLogToServer onFailure" + statusCode, new Object[0]);
                uploadFail();
            }
        };
    }
    /**
     * Shared failure path for a failed write, zip or dispatch (through MSG_ID_UPLOAD_FAIL) and for
     * an HTTP failure; it leaves the bar at 99 instead of 100 and offers the exit button.
     */
    private void uploadFail(){
        progressThread.setStop(true);
        progressBar.setProgress(99);// 进度条中间有空
        progressTextView.setText("99%");
        resultText.setText("上传log失败，请重试");
        mExitBtn.setVisibility(View.VISIBLE);
        mExitBtn.requestFocus();
        SharedPrefsUtils.setStringPreference(mCtx, "diagnosis_log", "");
    }
    public ProgressBar progressBar;
    private int progressStatus = 0;
    private TextView resultText;
    private ProgressThread progressThread;

    private void initView() {
        progressBar = (ProgressBar) findViewById(R.id.progress);
        progressTextView = (TextView) findViewById(R.id.text_progress);
        resultText = (TextView) findViewById(R.id.result_text);
        mExitBtn = (Button) findViewById(R.id.record_exit);
        mExitBtn.setOnClickListener(this);
        mExitBtn2 = (Button) findViewById(R.id.record_exit2);
        mExitBtn2.setOnClickListener(this);
        mUploadBtn = (Button) findViewById(R.id.upload);
        mUploadBtn.setOnClickListener(this);
        buttonLayout = findViewById(R.id.button_layout);
        uploadLayout = findViewById(R.id.upload_layout);
    }

    /**
     * Simulates progress: every 500 ms it adds one to the activity's progressStatus and posts
     * MSG_ID_PROGRESS_BAR, until the value reaches 98 or setStop(true) is called. From 0 that is
     * 98 ticks, about 49 seconds, after which the bar waits at 98 until the real result sets 99 or
     * 100.
     */
    private static final class ProgressThread extends Thread {
        WeakReference<UploadActivity> weakReference = null;
        boolean isStop = false;

        ProgressThread(UploadActivity activity) {
            weakReference = new WeakReference<UploadActivity>(activity);
        }

        public void setStop(boolean isStop) {
            this.isStop = isStop;
        }

        @Override
        public void run() {
            // The activity is dereferenced once, so the loop holds it strongly until the loop
            // exits.
            UploadActivity activity = weakReference.get();
            if (activity != null) {
                while (activity.progressStatus < 98 && !isStop) {
                    try {
                        Thread.sleep(500);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    activity.progressStatus = activity.progressStatus + 1;
                    if (activity.progressStatus >= 100)
                        activity.progressStatus = 100;
                    // 更新ui
                    Message m = new Message();
                    m.what = MSG_ID_PROGRESS_BAR;
                    activity.mHandler.sendMessage(m);

                }
            }

        }

    }

    View buttonLayout = null;
    View uploadLayout = null;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stopping the thread and purging queued messages keeps progress ticks and upload results
        // from reaching views after destruction.
        if (progressThread != null) {
            progressThread.setStop(true);
        }
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
        SharedPrefsUtils.setStringPreference(this, "diagnosis_log", "");
    }
    /**
     * Builds the request bean from device config, the user profile and Build fields, attaches the
     * archive made by zipFile as logfile, and sends it to the address registered for log_upload.
     * True means only that the request was handed to LogUploader; the HTTP outcome arrives later
     * through responseHandler. Any exception returns false.
     */
    private static boolean uploadLogToServer(Context ctx) {
        boolean result = true;
        LogUtils.debug(TAG, " uploadLogToServer ", new Object[0]);
        try {
            LogUtils.debug("startuploadLogToServer.");
            UpLoadLogRequestBean bean = new UpLoadLogRequestBean();
            bean.setWs(ConfigProxy.getInstance().getSysConfig().getSn());
            bean.setMac(ConfigProxy.getInstance().getSysConfig().getMac());
            bean.setUserID(AuthenProxy.getInstance().getUserProfile().getUserID());
            bean.setUserGroup(AuthenProxy.getInstance().getUserProfile().getUserGroup());
            bean.setAndroidVersion(Build.VERSION.RELEASE);
            bean.setDeviceModel(Build.MODEL);
            bean.setSn(ConfigProxy.getInstance().getSN());
            bean.setSystemVersion(getVersionName(ctx));
            RequestParams requestParams = new RequestParams();
            requestParams
                    .put("logfile", new File(DiagnosisApp.getInstance().getLogZipPath(mCtx)));
             String logServerAddress = AuthenProxy.getInstance().getModuleService("log_upload");
            LogUploader.getInstance().request(requestParams, bean, responseHandler, logServerAddress);
        } catch (Exception e) {
            result = false;
            e.printStackTrace();
        }
        return result;

    }
    /**
     * Looks up the versionName of ctx's package through mCtx's PackageManager; any failure yields
     * an empty string.
     */
    private static String getVersionName(Context ctx) {
        String version = "";
        try {
             PackageManager packageManager = mCtx.getPackageManager();
             PackageInfo packInfo = packageManager.getPackageInfo(ctx.getPackageName(),0);
             version = packInfo.versionName;
        } catch (Exception e) {
             e.printStackTrace();
        }
        return version;
   }

    Button mExitBtn = null;
    Button mExitBtn2 = null;
    Button mUploadBtn = null;

    @Override
    public void onClick(View v) {
        // Both exit buttons call finish and then end the whole process with System.exit(0); the
        // base finish may first forward to the next URI.
        if (R.id.record_exit2 == v.getId()) {
            finish();
            System.exit(0);
        } else if (R.id.record_exit == v.getId()) {
            finish();
            System.exit(0);
        } else if (R.id.upload == v.getId()) {
            // Hides the buttons, shows progress, starts a fresh ProgressThread and triggers
            // ServerManager's tests; the write, zip and upload chain starts only when message 4099
            // reaches the handler.
            buttonLayout.setVisibility(View.GONE);
            uploadLayout.setVisibility(View.VISIBLE);
            progressThread = new ProgressThread(this);

            progressThread.start();
            mServerManager.testAll();
        }

    }

    /**
     * Writes the test result to function.log in the log directory, zips that directory and starts
     * the upload only if zipping succeeded. It runs on a worker thread, and false from any step or
     * from an exception makes the caller post MSG_ID_UPLOAD_FAIL.
     */
    private static boolean writeTestFuncFile(Context ctx, String testResult) {
        boolean result = true;
        try {
            String functionFilePath = DiagnosisApp.getInstance().getLogDirPath(ctx)
                    + File.separator + "function.log";
            FileUtils.createFile(functionFilePath);
            boolean writeTestFunction = FileUtils.writeFile(functionFilePath, testResult);
            LogUtils.debug(TAG, " writeTestFunction" + writeTestFunction + " path"
                    + functionFilePath, new Object[0]);

            result = zipFile(ctx);
            if (result) {
                result = uploadLogToServer(ctx);
                LogUtils.debug(TAG, "uploadLogToServer" + result, new Object[0]);
            }
        } catch (Exception e) {
            e.printStackTrace();
            result = false;
        }
        LogUtils.debug(TAG, "writeTestFuncFile" + result, new Object[0]);
        return result;
    }

    /**
     * Deletes any earlier archive so the zip is rebuilt from the current log directory, including
     * the fresh function.log. Only IOException becomes false here; other exceptions reach
     * writeTestFuncFile's catch.
     */
    private static boolean zipFile(Context ctx) {
        boolean result = true;
        LogUtils.debug(TAG, " zipFile begin ", new Object[0]);
        try {
            File logDir = new File(DiagnosisApp.getInstance().getLogDirPath(ctx));
            File zipFile = new File(DiagnosisApp.getInstance().getLogZipPath(ctx));
            if (zipFile.exists()) {
                zipFile.delete();
            }
            File[] files = logDir.listFiles();
            FileUtils.zipFiles(files, zipFile);
        } catch (IOException e) {
            LogUtils.debug(TAG, "zip error ", new Object[0]);
            result = false;
            e.printStackTrace();
        }
        LogUtils.debug(TAG, " zipFile finish ", new Object[0]);
        return result;
    }

    private ServerManager mServerManager = null;

}
