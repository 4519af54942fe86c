/*
 * Collects a diagnostic report into three files each time the service is started: a logcat dump, a
 * system-environment summary and the output of a full Simulation test run. onStartCommand picks
 * the storage root and stores the log directory in the static mPath. It then posts three Runnables
 * to a new SerialThreadHandler before starting it. Each Runnable builds its text and passes it to
 * saveData, which overwrites the matching file. The service returns no binder, and onDestroy stops
 * the handler created by the most recent start.
 */
package com.lanvezo.ott.inside.devtool;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.IBinder;
import android.widget.Toast;

import com.lanvezo.ott.inside.devtool.manager.SysEnvManager;
import com.lanvezo.ott.proxy.authen.AuthenProxy;
import com.lanvezo.ott.proxy.config.ConfigProxy;
import com.lanvezo.ott.utils.CommandUtils;
import com.lanvezo.ott.utils.FileUtils;
import com.lanvezo.ott.utils.LogUtils;
import com.lanvezo.ott.utils.NetworkUtils;
import com.lanvezo.ott.utils.SerialThreadHandler;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;

public class ReportLogService extends Service {
    private SerialThreadHandler mHandler;
    private Context mContext = null;
    /**
     * Directory that every report file is written under; onStartCommand sets it before any
     * Runnable is posted, and the Runnables read it when they run.
     */
    private static String mPath = null;

    SimpleDateFormat mSimpleDateFormat = null;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mSimpleDateFormat = new SimpleDateFormat("yyyyMMddhhmmss");
        mContext = getApplicationContext();
        // getSysEnvData later reads the IP address, mask, gateway and DNS from this same
        // singleton, so the lookup is triggered as soon as the service is created.
        SysEnvManager.getInstance().getIpInfo(mContext);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        String LogPath= null;
        String state = Environment.getExternalStorageState();
        // External storage is used only when it is mounted; otherwise reports go under the app's
        // private files directory, e.g. <files dir>/BESTV/Log/.
        if ( state.equals( Environment.MEDIA_MOUNTED)){
            LogPath = Environment.getExternalStorageDirectory().getAbsolutePath();
        }else{
            LogPath = mContext.getFilesDir().getAbsolutePath();
        }
        mPath = LogPath + "/BESTV/Log/";
        LogUtils.showLog("ReportLogService", "mPath : " + mPath);

        // Create dir
        FileUtils.createDirIfNotExist(mPath);

        // Each start builds a fresh handler, and the three jobs are posted before start() in the
        // order logcat, environment, tests.
        mHandler = new SerialThreadHandler();
        mHandler.postRunnable(buildCurrentLogcat);
        mHandler.postRunnable(buildSysEnv);
        mHandler.postRunnable(buildAllTest);
        mHandler.start();

        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        mHandler.stopThread();
        super.onDestroy();
    }

    Runnable buildSysEnv = new Runnable(){
        @Override
        public void run(){
            String filepath = mPath+"sysenv.log";
            saveData(getSysEnvData(), filepath);
        }
    };

    Runnable buildAllTest = new Runnable() {

        @Override
        public void run() {
            String filepath = mPath+"alltest.log";
            saveData(getAllTestData(), filepath);
        }
    };

    Runnable buildCurrentLogcat = new Runnable() {

        @Override
        public void run() {
            Toast.makeText(mContext, R.string.devtool_report_log_start, Toast.LENGTH_SHORT).show();
            String filepath = mPath+"logcat.log";
            saveData(getCurrentLogcat(), filepath);
        }
    };


    private String getSysEnvData(){
        StringBuilder sb = new StringBuilder();
        // Lite mode skips the six df disk-usage sections; the identity and network lines below are
        // always written.
        if(!SysEnvManager.getInstance().isInLiteMode(mContext)){
            sb.append(mContext.getString(R.string.devtool_env_data) + "\n" +  runCmd("df " + ConfigProxy.getInstance().getSysConfig().getCachePath()));
            sb.append(mContext.getString(R.string.devtool_env_img) + "\n" + runCmd("df " +ConfigProxy.getInstance().getSysConfig().getImgCachePath() ));
            sb.append(mContext.getString(R.string.devtool_env_upgrade) + "\n" + runCmd("df " + ConfigProxy.getInstance().getSysConfig().getUpgradeCachePath()));
            sb.append(mContext.getString(R.string.devtool_env_loading) + "\n" + runCmd("df " + ConfigProxy.getInstance().getSysConfig().getLoadingPath()));
            sb.append(mContext.getString(R.string.devtool_env_power_on) + "\n" + runCmd("df " + ConfigProxy.getInstance().getSysConfig().getPoweronPath()));
            sb.append(mContext.getString(R.string.devtool_env_config) + "\n" + runCmd("df " + ConfigProxy.getInstance().getSysConfig().getConfigPath()));
        }

        // Each line is a localized label followed directly by its value and a newline.
        sb.append(mContext.getString(R.string.devtool_env_sn) + ConfigProxy.getInstance().getSysConfig().getSn() + "\n");
        sb.append(mContext.getString(R.string.devtool_env_terminal_type) + ConfigProxy.getInstance().getSysConfig().getTerminalType() + "\n");
        sb.append(mContext.getString(R.string.devtool_env_firemware_ver) + ConfigProxy.getInstance().getSysConfig().getFirmwareVersion() + "\n");
        sb.append(mContext.getString(R.string.devtool_env_mac) + ConfigProxy.getInstance().getSysConfig().getMac() + "\n");
        sb.append(mContext.getString(R.string.devtool_env_wifi_mac) + NetworkUtils.getWifiMacAddressNoTry(mContext) + "\n");
        sb.append(mContext.getString(R.string.devtool_env_ip) + SysEnvManager.getInstance().getIPAddress() + "\n");
        sb.append(mContext.getString(R.string.devtool_env_mask) +SysEnvManager.getInstance().getMask() + "\n");
        sb.append(mContext.getString(R.string.devtool_env_gw) + SysEnvManager.getInstance().getGW() + "\n");
        sb.append(mContext.getString(R.string.devtool_env_dns) + SysEnvManager.getInstance().getDNS() + "\n");
        sb.append(mContext.getString(R.string.devtool_env_dns_2) + SysEnvManager.getInstance().getDNS2() + "\n");
        sb.append(mContext.getString(R.string.devtool_env_oem_name) + ConfigProxy.getInstance().getTargetOEM() + "\n");
        sb.append(mContext.getString(R.string.devtool_env_user_id) + AuthenProxy.getInstance().getUserProfile().getUserID() + "\n");
        sb.append(mContext.getString(R.string.devtool_env_user_group) + AuthenProxy.getInstance().getUserProfile().getUserGroup() + "\n");

        return sb.toString();
    }



	/**
	 * This single-string variant delegates to CommandUtils; the array variant below runs the
	 * process itself.
	 */
	private String runCmd(String cmd) {
        return CommandUtils.doExec(cmd);
	}

	/**
	 * Runs the command from an argument array, so no shell parses it, and collects standard output
	 * line by line, ending each line with \n. Standard error is not read, and any IOException,
	 * including one raised while reading, discards the partial output and returns an empty string.
	 */
	private String runCmd(String[] cmdLineStr) {
		String text;
		StringBuffer sb = new StringBuffer();
		BufferedReader bufferedReader;
		try {
			Process process = Runtime.getRuntime().exec(cmdLineStr);

			bufferedReader = new BufferedReader(new InputStreamReader(
					process.getInputStream()));

			String lineStr;
			// The loop ends only when the process closes its standard output, so the command must
			// terminate for this method to return.
			while ((lineStr = bufferedReader.readLine()) != null) {
				sb.append(lineStr).append("\n");
			}
			text = sb.toString();

		} catch (IOException e) {
			e.printStackTrace();
			text = "";
		}
		return text;

	}

    private String getAllTestData(){
        String result = "";
        // Simulation gets a null second argument here, and the string from testAllSync is saved
        // verbatim as alltest.log.
        Simulation mSimulation = new Simulation(mContext, null);
        result = mSimulation.testAllSync();
        return result;
    }


    private String getCurrentLogcat(){
        String result = "";
        // last 5000 lines of the current log, with timestamps
        String[] cmdLineStr = {"logcat", "-vtime", "-t5000"};

        // The -t option makes logcat print the requested lines and exit instead of streaming,
        // which lets the read loop in runCmd finish.
        result = runCmd(cmdLineStr);
        return result;
    }

    private void saveData(String data, String Path){
        // getBytes() uses the platform default charset, which is UTF-8 on Android, so the
        // localized labels are stored as UTF-8.
        byte[] buf = data.getBytes();
        FileOutputStream fostream = null;
        try {
            // Opening without append truncates any existing file, so each report replaces the
            // previous file of the same name; a missing directory or a write error is only logged.
            fostream = new FileOutputStream(Path);
            fostream.write(buf, 0, buf.length);

        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }catch (IOException ex) {
            ex.printStackTrace();
        }finally{
            try {
                // fostream stays null when opening failed, so close is attempted only on a stream
                // that was actually opened.
                if (fostream != null) {
                    fostream.close();
                }
            } catch (IOException ex) {
                ex.printStackTrace();
            }
        }
    }
}
