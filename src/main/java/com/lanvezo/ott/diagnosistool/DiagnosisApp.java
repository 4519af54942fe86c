/*
 * Application subclass that hands the application context to the GlobalContext and AdapterManager
 * singletons when the app is created, and stops LogRecordService when it terminates. It also
 * builds two file paths under the cache directory: one for the log directory and one for the log
 * zip file. A static instance is available through getInstance, and init(Context) offers a guarded
 * way to set up the same two singletons with a caller's context.
 */
package com.lanvezo.ott.diagnosistool;

import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.lanvezo.ott.diagnosistool.service.LogRecordService;
import com.lanvezo.ott.intf.AdapterManager;
import com.lanvezo.ott.utils.GlobalContext;
import com.lanvezo.ott.utils.LogUtils;

import java.io.File;

/**
 * Application
 */
public class DiagnosisApp extends Application {
    /**
     * Only getInstance assigns this field; onCreate does not store the platform-created instance
     * here.
     */
    private static DiagnosisApp sDiagnosisApp = null;
    /**
     * Set by init after its first run with a non-null context, so later init calls skip the setup.
     */
    public static boolean mInit = false;

    /**
     * 返回log目录路径
     *
     * @param context Context
     * @return String
     */
    public String getLogDirPath(Context context) {
        // Gives <cacheDir>/bestv_log as a string; the directory is not created here.
        return context.getCacheDir() + File.separator + "bestv_log";
    }

    /**
     * 返回压缩log加目录路径
     *
     * @param context Context
     * @return String
     */
    public String getLogZipPath(Context context) {
        return context.getCacheDir() + File.separator + "test_function_log.zip";
    }

    public static DiagnosisApp getInstance() {
        if (sDiagnosisApp == null) {
            LogUtils.debug("DiagnosisTool","getInstance  null");
            // Built with new when nothing is stored yet; later calls return the same object.
            sDiagnosisApp = new DiagnosisApp();
        }
        LogUtils.debug("DiagnosisTool","getInstance hashcode"+sDiagnosisApp.hashCode());
        return sDiagnosisApp;
    }
    @Override
    public void onCreate() {
        super.onCreate();

        // The application context is passed rather than an activity, so these singletons are not
        // bound to any one screen's lifetime.
        GlobalContext.getInstance().init(getApplicationContext());
        AdapterManager.getInstance().init(getApplicationContext());

        LogUtils.debug("DiagnosisTool","onCreate");
    }
    public void init(Context ct){
        // A null context or an earlier successful run makes this a no-op.
        if(null != ct && !mInit){
            LogUtils.debug("DiagnosisTool","init()");
            GlobalContext.getInstance().init(ct);
            AdapterManager.getInstance().init(ct);
            mInit = true;
        }
    }

    @Override
    public void onTerminate() {
        super.onTerminate();

        LogUtils.debug("DiagnosisTool","onTerminate");
        stopLogService(getApplicationContext());
    }

    /**
     * 停止log进程
     *
     * @param context Context
     */
    public void stopLogService(Context context) {
        Intent intent = new Intent(context, LogRecordService.class);
        // Stops the service started for this component, if one is running.
        context.stopService(intent);
    }
}
