/*
 * Turns each received broadcast into a MsgBean and routes it to a display action. The intent
 * action is used as the message id and looked up in BaseUtil.msgResArray, which supplies the type,
 * icon, URI, extend value and a format string that textParam is inserted into. Network-loss ids
 * may open ShowActivity and then ask for the offline indicator to stay visible. NETWORK_ONLINE
 * asks for the indicator to be hidden and for the prompt activity to finish. All other ids are
 * shown according to their type as a toast, a dialog, or an app launch or URI jump. Whether the
 * network prompt opens depends on the BSP mode, an OEM option, the foreground package and a
 * blacklist file that is read on every check.
 */
package com.lanvezo.message.receiver;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.widget.TextView;

import com.lanvezo.message.R;
import com.lanvezo.message.activity.ShowActivity;
import com.lanvezo.message.entity.MsgBean;
import com.lanvezo.message.env.OEMOptions;
import com.lanvezo.message.env.SysOptions;
import com.lanvezo.message.util.BaseUtil;
import com.lanvezo.message.util.Data2ViewUtil;
import com.lanvezo.message.util.PreDefinedMsgRes;
import com.lanvezo.message.widget.MsgToast;
import com.lanvezo.ott.hal.BSPSystem;
import com.lanvezo.ott.utils.LogUtils;
import com.lanvezo.ott.utils.uiutils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class MessageReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {

        LogUtils.showLog("MessageReceiver", "------------------------------------------");
        LogUtils.showLog("MessageReceiver", "MessageReceiver onReceive:" + intent.getAction());
        LogUtils.showLog("MessageReceiver", "------------------------------------------");

        //1.0 初步消息解析
        //Action就是msgId
        final String msgId = intent.getAction();
        //intent的String参数
        String textParam = intent.getStringExtra("textParam");
        String origIntentParam = intent.getStringExtra("param");
        String[] strParams = intent.getStringArrayExtra("strParams");
        //先做特殊处理，针对新消息，从Intent参数里提取数目
        if (msgId.equals("com.lanvezo.msg.Publish")) {
            // For the publish action, the count extra replaces textParam and becomes the text
            // inserted into the format string; it defaults to 0 when absent. For example, a count
            // of 3 becomes "3".
            int NewMessageCount = intent.getIntExtra("NewMessageCount", 0);
            LogUtils.showLog("MessageReceiver", " NewMessageCount=" + NewMessageCount);
            textParam = String.valueOf(NewMessageCount);
        }
        //从Message的字符串ID，获取正确的消息结构
        MsgBean msgBean = getAMsgBean(context, msgId, textParam, origIntentParam, strParams);

        // The bean's id is the raw action string, so routing below matches on the action itself
        // even when no table entry was found for it.
        disposeAllMessages(context, msgBean);

    }

    /**
     * 根据消息 分别进行处理，分为网络和一般消息的处理
     *
     * @param msgBean
     */
    private void disposeAllMessages(Context context, MsgBean msgBean) {
        String msgId = msgBean.getMsgId();
        // Three ids count as network loss; eth_disconnect is the same action string that
        // StatusReceiver broadcasts for Ethernet state 4.
        if (msgId.equals("eth_disconnect")
                || msgId.equals("NETWORK_OFFLINE") || msgId.equals("AUTH_LOGIN_FAILE")) {
            disposeNetWorkAndEthMessage(context, msgBean);
        } else if (msgId.equals("NETWORK_ONLINE")) {
            closeNetWorkInfo(context);
        } else {
            disposeNormalMesssage(context, msgBean);
        }

    }

    /**
     * 一般的消息，通过 Data2ViewUtil处理并显示出来
     *
     * @param msgBean
     */
    private void disposeNormalMesssage(Context context, MsgBean msgBean) {
        String msgType = msgBean.getMsgType();
        // Type codes come from the matched table entry. Any value other than 1, 2 or 3, including
        // null, produces no output at all.
        if ("1".equals(msgType)) {
            Data2ViewUtil.showToast(context, msgBean);
        } else if ("2".equals(msgType)) {
            Data2ViewUtil.showDialog(context, msgBean);
        }
        //如果是TYPE_URL类型，则增加不同跳转的判断
        else if ("3".equals(msgType)) {
            PackageManager pm = context.getPackageManager();
            String extend = msgBean.getExtend();
            String uri = msgBean.getUri();
            //如果extend包名的应用存在则启动它，否则按uri跳转
            Intent mIntent = pm.getLaunchIntentForPackage(extend);
            if (mIntent != null) {
                // NEW_TASK is required because the receiver's context is not an Activity.
                mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                uiutils.startActivitySafely(context, mIntent);
            } else {
                Data2ViewUtil.forwardByURI(context, uri);
                //对于url类型的消息，还要显示一个本地的messageToast
                MsgToast toast = new MsgToast(context);
                TextView tv_value = (TextView) toast.getView().findViewById(R.id.tv_msgValue);
                tv_value.setText(R.string.msg_jump_to_outter);
                toast.show();
            }

        }

    }

    /**
     * 获取MsgBean的实例
     *
     * @param msgId      消息ID
     * @param textParam  中间插入的参数
     * @param origIntentParam intent原始的param参数
     * @param strParams  额外的字符串参数数组，如果无参数，传null
     */
    private MsgBean getAMsgBean(Context context, String msgId, String textParam, String origIntentParam, String[] strParams) {
        int i = 0;
        int arrayLength = BaseUtil.msgResArray.length;
        //初始化的时候要对一个值进行赋值，否则下面直接访问会出错
        PreDefinedMsgRes tempPMR = new PreDefinedMsgRes();
        LogUtils.showLog("MessageReceiver", "getAMsgBean,arrayLength =" + arrayLength);
        for (i = 0; i < arrayLength; i++) {
            // Linear search where the first entry with an equal msg_id wins; a duplicate id later
            // in the array is never reached.
            if (msgId.equals(BaseUtil.msgResArray[i].msg_id)) {
                tempPMR = BaseUtil.msgResArray[i];
                break;
            }
        }

        int text_id = tempPMR.text_id;
        // text_id resolves to a format string, and String.format inserts textParam. For example, a
        // format such as "%s new" with textParam "3" gives "3 new". A null textParam is printed as
        // "null", and a format without specifiers ignores the argument.
        String text_format = context.getResources().getString(text_id);
        String text = String.format(text_format, textParam);
        // origIntentParam and strParams are handed to the bean without being inspected here.
        MsgBean msgBean = new MsgBean(msgId, tempPMR.msg_type, tempPMR.msg_type_param, tempPMR.icon_type,
                text, tempPMR.uri, tempPMR.extend, origIntentParam, strParams);
        return msgBean;
    }

    /**
     * Sends two internal broadcasts: first NETWORK_OFFLINE_KEEP_DISPLAY with param invisible, the
     * counterpart of the visible request in disposeNetWorkAndEthMessage, then
     * finish_the_prompt_activity.
     */
    private void closeNetWorkInfo(Context context) {
        Intent mIntent = new Intent();
        mIntent.setAction("NETWORK_OFFLINE_KEEP_DISPLAY");
        mIntent.putExtra("param", "invisible");
        uiutils.sendInternalBroadcast(context, mIntent);
        mIntent = new Intent();
        mIntent.setAction("finish_the_prompt_activity");
        uiutils.sendInternalBroadcast(context, mIntent);
    }

    /**
     * 启动网络提示或显示连接按钮
     *
     * @param context
     * @param msgBean
     */
    private void disposeNetWorkAndEthMessage(Context context, MsgBean msgBean) {
        msgBean.getMsgId();
        // The whole bean goes into the intent as an extra, so MsgBean must be Parcelable or
        // Serializable for this putExtra overload to compile.
        if (IsShowNetDlg(context)) {
            Intent mIntent = new Intent();
            mIntent.setClass(context, ShowActivity.class);
            mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            mIntent.putExtra("msgBean", msgBean);
            uiutils.startActivitySafely(context, mIntent);
        }

        // The visible request is sent whether or not the prompt was opened, so the indicator
        // follows network-loss messages even when the dialog is suppressed.
        Intent mIntent = new Intent();
        mIntent.setAction("NETWORK_OFFLINE_KEEP_DISPLAY");
        mIntent.putExtra("param", "visible");
        uiutils.sendInternalBroadcast(context, mIntent);

    }

    private String getTopPackage(Context context) {
        ActivityManager am = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);

        // getRunningTasks(1) returns at most one task, so the last element is also the first. The
        // result is an empty string when the list is null or empty or the entry is null.
        List<ActivityManager.RunningTaskInfo> runningTaskInfos = am.getRunningTasks(1);
        String topPackage = "";
        if (runningTaskInfos != null && runningTaskInfos.size() > 0) {
            ActivityManager.RunningTaskInfo top = runningTaskInfos.get(runningTaskInfos.size() - 1);
            if (top == null) {
                topPackage = "";
            } else {
                topPackage = top.topActivity.getPackageName();
            }
        }
        return topPackage;
    }

    /**
     * 是否显示网络不可用的提示 true：显示；false:不显示
     *
     * @param context
     */
    private boolean IsShowNetDlg(Context context) {
        // Any Throwable from getInstance, linkage errors included, is caught; a null instance then
        // returns false, so the prompt is suppressed when the system layer cannot be reached.
        BSPSystem bspSystem = null;
        try {
            bspSystem = BSPSystem.getInstance(null, null);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        if (bspSystem == null) {
            return false;
        }
        int nCurrentMode = bspSystem.getMode();
        String topPackage = getTopPackage(context);
        LogUtils.showLog("MessageReceiver", "topPackage: " + topPackage);

        // All conditions must hold: a mode of 0 or less, the OEM option enabled, and a foreground
        // package that is in neither the fixed exclusion list nor the blacklist file.
        if (nCurrentMode <= 0 && OEMOptions.getInstance().isShowNetDlg()
                && !topPackage.equals("com.lanvezo.setting.SettingActivity")
                && !topPackage.equals("com.lanvezo.setting.BesTV_sysSettingActivity")
                && !topPackage.equals("com.lanvezo.ott.launcher.Launcher")
                && !topPackage.equals("com.lanvezo.ott.launcher")
                && !topPackage.equals("com.lanvezo.setting")
                && !topPackage.equals("com.amlogic.amvideoplayer")
                && !topPackage.equals("com.CTC_ChinaNet.android.tm")
                && !topPackage.equals("com.android.smart.terminal.iptv")
                && !topPackage.equals("com.lanvezo.guide")
                && !topPackage.equals("com.into.stability")
                && !topInShowNetDlgBlackList(topPackage)) {
            return true;
        } else {
            return false;
        }
    }

    // 取显示拔网线黑名单中 应用包名 ，如果需要在某些应用中屏蔽网线提示，
    // 则在黑名单文件中添加应用包名，一行一个
    private boolean topInShowNetDlgBlackList(String topPackage) {
        // Any Throwable while reading or scanning the list is caught, and the package is then
        // treated as not blacklisted.
        boolean ret = false;
        try {
            ArrayList<String> list = getShowNetDlgBlackList();
            if (list != null) {
                // An exact, case-sensitive match against the trimmed lines; a null list, returned
                // when the file is missing, means there are no entries.
                for (String packageName : list) {
                    if (packageName.equals(topPackage)) {
                        ret = true;
                        break;
                    }
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }

        LogUtils.debug("MessageReceiver", "topInShowNetDlgBlackList return " + ret);
        return ret;
    }

    /**
     * Rereads the file on every call. It returns null when the file does not exist and an empty
     * list when the file is empty.
     */
    private ArrayList<String> getShowNetDlgBlackList() {
        ArrayList<String> ret = null;
        try {
            String fileName = SysOptions.getInstance().getShowNetDlgBlackListFile();
            LogUtils.debug("MessageReceiver", "ShowNetDlgBlackListFile is " + fileName);
            File file = new File(fileName);
            if (file.exists()) {
                BufferedReader br = new BufferedReader(new FileReader(file));
                String temp;
                ret = new ArrayList<String>();
                while ((temp = br.readLine()) != null) {
                    // Lines are trimmed, so surrounding spaces don't matter. A blank line becomes
                    // an empty string, which matches the empty package that getTopPackage returns
                    // when no task is found.
                    ret.add(temp.trim());
                }
                br.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return ret;
    }
}
