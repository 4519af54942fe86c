/*
 * Launch screen that waits for a loader and then a user ID, and reads a "param" intent extra split
 * on '|' into an app code, a token app code and service codes. It resolves module services and
 * authorization on a worker thread and then opens BesTVWebActivity at the app service address.
 * onCreate initializes the proxies and calls prepare. prepare calls init directly or via onLoaded,
 * and init starts the getData thread. The worker reports to the handler through codes 200 (ready),
 * 201 (failure, retried once) and 999 (bad input or init error). The shared flag stops both the
 * worker and the handler.
 */
package com.lanvezo.ott.rn.webapp;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.lanvezo.ott.framework.proxy.authen.AuthParam;
import com.lanvezo.ott.framework.proxy.authen.ModuleServiceInfo;
import com.lanvezo.ott.intf.ILoader;
import com.lanvezo.ott.proxy.authen.AuthenProxy;
import com.lanvezo.ott.proxy.config.ConfigProxy;
import com.lanvezo.ott.proxy.loader.LoaderProxy;
import com.lanvezo.ott.proxy.qos.PageVisitedLog;
import com.lanvezo.ott.proxy.qos.QosBaseActivity;
import com.lanvezo.rn.utility.bean.AppContext;
import com.lanvezo.rn.utility.bean.FrameworkContext;
import com.lanvezo.rn.utility.bean.PlayContext;
import com.lanvezo.rn.utility.common.Logger;
import com.lanvezo.rn.utility.common.MessageUtil;
import com.lanvezo.rn.utility.common.UIUtils;
import com.lanvezo.rn.utility.vod.BesTVWebActivity;
import com.lanvezo.rn.utility.vod.PlayController;

public class MainActivity extends QosBaseActivity implements ILoader.ILoaderListener {
    private ModuleServiceInfo appService;
    /**
     * Retries already started after a 201 failure; only one is allowed.
     */
    private int count = 0;
    /**
     * When true, getData skips its work and the handler drops messages. It is set in onDestroy and
     * after the retry is used up, and reset in onResume.
     */
    private boolean flag = false;
    private FrameLayout fl = null;

    /**
     * True for 3 seconds after the first back press; a second press in that window finishes the
     * activity.
     */
    private boolean exitFlag = false;

    private Runnable getData = new Runnable() {
        @Override
        public void run() {
        if (!flag) {
            try {// 子线程不要直接访问ui
                // 等待用户ID就绪
                while (AppContext.USERID.equals("")) {
                    Thread.sleep(500);
                }

                String param = getIntent().getStringExtra("param");

                if (param == null || param.isEmpty()) {
                    handler.sendEmptyMessage(999);
                    return;
                }
                param = param.trim();

                Logger.d("param:" + param);

                // The regex escape splits on a literal '|': "A|B|C" gives APP_CODE "A",
                // APP_CODE_TOKEN "B" and SERVICECODES "C". Fewer than three fields sends 999, and
                // fields after the third are ignored.
                String params[] = param.split("\\|");
                if (params.length < 3) {
                    handler.sendEmptyMessage(999);
                    return;
                }

                AppContext.APP_CODE = params[0];
                AppContext.APP_CODE_TOKEN = params[1];
                AppContext.SERVICECODES = params[2];

                // 获取播放地址和Token
                PlayContext context = new PlayContext();
                ModuleServiceInfo tokenServer = null;
                // A lookup failure is only printed. A null appService makes case 200 show
                // err_getservice, and a null tokenServer falls back to HTTP_SERVER_CDNTOKEN.
                try {
                    if (AppContext.ModuleService != null) {
                        appService = AppContext.ModuleService.getModuleService(AppContext.APP_CODE);
                        tokenServer = AppContext.ModuleService.getModuleService(AppContext.APP_CODE_TOKEN);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                AuthParam aParam = new AuthParam();
                aParam.setServiceCodes(AppContext.SERVICECODES);
                aParam.setBizType(2);
                aParam.setAuthType(1);
                // PlayController.hasAuth receives the same context object and its result is stored
                // back on it.
                context.setHasAuth(PlayController.hasAuth(AppContext.OrderService, aParam,context));

                context.setUserID(AppContext.USERID);
                context.setUserGroup(AppContext.USERGROUP);
                context.setUserToken(AppContext.USERTOKEN);
                context.setPlayServer(AppContext.HTTP_SERVER_PLAY + AppContext.HTTP_QUERY_PLAY);
                if (tokenServer != null)
                    context.setCdnTokenServer(tokenServer.getServiceAddress());
                else
                    context.setCdnTokenServer(AppContext.HTTP_SERVER_CDNTOKEN);
                context.setOrderService(AppContext.OrderService);
                context.setServiceCode(AppContext.SERVICECODES);
                context.setContext(getApplicationContext());
                context.setAppType(PlayContext.AppType.WorldCup);

                UIUtils.initScale(UIUtils.getScale(getWindowManager()));

                // The play context is published through the FrameworkContext singleton before 200
                // is signalled.
                FrameworkContext.getInstance().setPlayContext(context);

                handler.sendEmptyMessage(200);

            } catch (Exception e) {
                e.printStackTrace();
                handler.sendEmptyMessage(201);
            }
        }
        }
    };

    /**
     * Built without a Looper argument, so it runs on the thread that constructs the activity; the
     * worker thread only posts message codes to it.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // A fetch that ends after the user exited or the activity was destroyed opens nothing.
            if (flag || isFinishing()) {
                return;
            }
            switch (msg.what) {
                case 200:
                    // 页面跳转逻辑
                    if (appService == null || appService.getServiceAddress() == null || appService.getServiceAddress().equals("")) {
                        showExit(R.string.err_getservice);
                        break;
                    }
                    Logger.d("get page url ret:" + appService.getServiceAddress());
                    // 跳转到web页面
                    Intent it = new Intent(getApplicationContext(), BesTVWebActivity.class);
                    it.putExtra("url", appService.getServiceAddress().toString());
                    startActivity(it);
                    // Finishing here removes the launch screen from the back stack, so Back in the
                    // web page does not return to it.
                    finish();
                    break;
                case 201:// 获取数据不成功，重试一次
                    // With count 0 the worker is started once more; a second 201 sets flag and
                    // exits.
                    if (count < 1)  {
                        count++;
                        new Thread(getData).start();
                    } else {
                        flag = true;
                        showExit(R.string.err_getdata);
                    }
                    break;
                case 999:
                    showExit(R.string.err_action);
                    break;
            }
        };
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        View v = UIUtils.getView(this, R.layout.activity_launcher_rn);

        // show version
        UIUtils.showVersionText((ViewGroup)v, this, getWindowManager());

        setContentView(v);

        // The back_src frame shows the loading image while services are resolved.
        fl = (FrameLayout) findViewById(R.id.back_src);

        fl.setBackgroundResource(R.drawable.main_loading);

        // Catches Throwable, so errors from the proxy init calls are also reported as 999.
        try {
            Context ct = getApplicationContext();
            ConfigProxy.getInstance().init(ct);
            AuthenProxy.getInstance().init(ct);
            LoaderProxy.getInstance().init(ct);
            prepare(getIntent());
        } catch (Throwable e) {
            Logger.d("Fail to init..., because of " + e.toString());
            handler.sendEmptyMessage(999);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored intent so that getData, which calls getIntent, reads the new
        // "param".
        setIntent(intent);
        prepare(intent);
    }

    protected void prepare(Intent it) {
        try {
            // If the loader is already done, init runs now; otherwise onLoaded calls init once
            // loading finishes.
            if (LoaderProxy.getInstance().isLoaded()) {
                init();
            } else {
                LoaderProxy.getInstance().startLoader(this);
            }
        } catch (Throwable e) {
            Logger.d("Fail to init..., because of " + e.toString());
            handler.sendEmptyMessage(999);
        }

    }

    @Override
    public void onLoaded(Object a) {
        init();
    }

    @Override
    public void onInfo(int type, String msg) {

    }

    @Override
    public void onError(int type, String msg) {
        // Any loader error ends in the generic action error and exit.
        handler.sendEmptyMessage(999);
    }

    protected void init() {
        // AppContext is initialized before the worker starts reading its fields.
        AppContext.init(getApplicationContext());
        new Thread(getData).start();
    }

    @Override
    protected void onResume() {
        super.onResume();
        this.flag = false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        this.flag = true;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean ret = true;
        switch(keyCode) {
            case KeyEvent.KEYCODE_BACK:
                if(exitFlag) {
                    // Clears every pending message and runnable, including a delayed showExit
                    // finish and the exitFlag reset.
                    handler.removeCallbacksAndMessages(null);
                    finish();
                } else {
                    exitFlag = true;
                    Toast.makeText(this, R.string.toast_exit_info, Toast.LENGTH_SHORT).show();
                    // After 3000 ms the next back press counts as a first press again.
                    handler.postDelayed(new Runnable() {
                        @Override
                            public void run() {
                                exitFlag = false;
                            }
                    }, 3000);
                }

                break;
            default:
                ret = super.onKeyDown(keyCode, event);
                break;
        }
        return ret;
    }

    private void showExit(int msgId) {

        // The message is shown at the bottom of the screen, and the activity closes 2000 ms later
        // through the same handler.
        MessageUtil.showToast(getBaseContext(), msgId, Gravity.BOTTOM);

        //延迟两秒退出
        this.handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                MainActivity.this.finish();
            }
        }, 2000);
    }

    @Override
    protected void setPageVisitedLogParam() {
        // The page log is created and named only once; an existing instance is left unchanged.
        if (null == mPageVisitedLog) {
            mPageVisitedLog = new PageVisitedLog();
            mPageVisitedLog.setPageName("WebVStartPage");
        }
    }
}
