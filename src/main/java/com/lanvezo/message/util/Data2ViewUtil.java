/*
 * Turns a received message bean into on-screen output. showToast renders toast messages, and
 * showDialog renders messages of type "2" as a system-alert dialog whose OK button runs an action
 * chosen by the message id. Both read the same bean fields: msgTypeParam picks the duration or
 * button layout, iconType picks the icon, and text fills the label. When no id-specific action
 * applies, the OK button hands the message's uri to forwardByURI, which turns an
 * "action:param:activityId" string into an activity start, a service start or a broadcast. The
 * class keeps no state, and every call works only on its arguments.
 */
package com.lanvezo.message.util;

import android.content.Context;
import android.content.Intent;
import android.os.PowerManager;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lanvezo.message.entity.MsgBean;
import com.lanvezo.message.widget.MsgDialog;
import com.lanvezo.message.widget.MsgToast;
import com.lanvezo.ott.proxy.appforward.AppForwardInfo;
import com.lanvezo.ott.proxy.appforward.AppForwardUtils;
import com.lanvezo.ott.utils.LogUtils;
import com.lanvezo.ott.utils.SysProp;
import com.lanvezo.ott.utils.uiutils;

public class Data2ViewUtil {

    /**
     * Precondition: msgTypeParam, iconType and text must be non-null because equals is called on
     * them. origIntentParam must also be non-null when msgTypeParam is "3".
     */
    public static void showToast(Context context, MsgBean msgBean) {

        final String msgId = msgBean.getMsgId();

        msgBean.getMsgType();

        String msgTypeParam = msgBean.getMsgTypeParam();

        String iconType = msgBean.getIconType();

        String text = msgBean.getText();

        String param = msgBean.getOrigIntentParam();

        MsgToast toast = new MsgToast(context);

        // Type params "1" and "2" set a short or long duration. "3" with origIntentParam "visible"
        // or "invisible" shows or hides a persistent toast keyed by msgId and returns before a
        // normal toast is built. "3" with any other param, or any other type param, falls through
        // and shows an ordinary toast at MsgToast's default duration.
        if (msgTypeParam.equals("1")) {

            toast.setDuration(Toast.LENGTH_SHORT);

        } else if (msgTypeParam.equals("2")) {
            toast.setDuration(Toast.LENGTH_LONG);
        } else if (msgTypeParam.equals("3")) {
            if (param.equals("visible")) {
                MsgToast.showKeepToast(context, msgId, text);
                return;
            } else if (param.equals("invisible")) {
                MsgToast.hideKeepToast(msgId);
                return;
            }
        }

        View v = toast.getView();
        ImageView iv = (ImageView) v.findViewById(2131821463);
        // Only icon type "4" replaces the icon background; types "1" to "3" and any other value
        // keep the icon the toast layout already has.
        if (iconType.equals("1") || iconType.equals("2") || iconType.equals("3")) {
        } else if (iconType.equals("4")) {
            iv.setBackgroundResource(2130838123);
        }

        TextView tv = (TextView) v.findViewById(2131821464);
        tv.setText(text);

        toast.show();
    }

    /**
     * Nothing is shown unless msgType is "2", and msgTypeParam, iconType and text must then be
     * non-null. The bean fields are copied into final locals so the click listeners below can
     * capture them.
     */
    public static void showDialog(final Context context, final MsgBean msgBean) {

        final String msgId = msgBean.getMsgId();

        final String msgType = msgBean.getMsgType();

        String msgTypeParam = msgBean.getMsgTypeParam();

        String iconType = msgBean.getIconType();

        String text = msgBean.getText();

        final String param = msgBean.getOrigIntentParam();

        final String uri = msgBean.getUri();

        LogUtils.debug("Data2ViewUtil", "param = " + param + "," + "uri=" + uri, new Object[0]);
        if (msgType.equals("2")) {

            final MsgDialog dialog = new MsgDialog(context);

            // A system-alert window type lets the dialog appear even when context is not an
            // activity; Android allows it only for apps holding the overlay permission, and it
            // must be set before show().
            dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);

            final Button btnOk = (Button) dialog.findViewById(2131821432);

            final Button btnCancel = (Button) dialog.findViewById(2131821238);

            final Button btnNextNotify = (Button) dialog.findViewById(2131821433);

            LogUtils.debug("Data2ViewUtil", "msgType equals 2", new Object[0]);

            btnOk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String actionFlag = "-1";
                    String filePath = "";
                    String[] strParams = msgBean.getOrigIntentStrParams();
                    // origIntentStrParams is read as [filePath, actionFlag]. A null array, or one
                    // shorter than two, throws here and the exception is swallowed, so unread
                    // values keep "-1" and "". For example, a one-element array sets filePath but
                    // leaves actionFlag at "-1".
                    try {
                        filePath = strParams[0];
                        actionFlag = strParams[1];
                    } catch (Exception e) {
                    }


                    // By Java precedence && binds tighter than ||, so the force-upgrade id always
                    // starts the upgrade service, while the downloaded id does so only when
                    // actionFlag is "1".
                    if (msgId.equals("com.lanvezo.msg.upgrade.force") || msgId.equals("com.lanvezo.msg.upgrade.downloaded") && "1".equals(actionFlag)) {
                        LogUtils.showLog("Data2ViewUtil", "actionFlag=" + actionFlag + " filePath=" + filePath, new Object[0]);
                        try {
                            Intent intent = new Intent("com.lanvezo.ott.service.upgrade_intf");
                            intent.putExtra("mode", 1);
                            intent.putExtra("upgrade_file", filePath);
                            context.startService(intent);
                        } catch (Throwable e) {
                            e.printStackTrace();
                        }
                    } else if (msgId.equals("storage_in")) {
                        try {
                            String pathStr = param;
                            Intent playerIntent = new Intent();
                            // 判断下定制
                            AppForwardInfo mymedia = AppForwardUtils.getInstance().getAppForwardInfo_MyMedia();
                            // Without a configured my-media forward action, the default
                            // local-media action is used and the message's origIntentParam is
                            // passed as requiredPath. A configured action gets no path extra.
                            if (mymedia == null || mymedia.ActionName == null) {
                                LogUtils.showLog("Data2ViewUtil", "localmedia config is null!", new Object[0]);
                                playerIntent.setAction("bestv.ott.action.localmedia");
                                playerIntent.putExtra("requiredPath", pathStr);
                            } else {
                                LogUtils.showLog("Data2ViewUtil", "goto localmedia : " + mymedia.ActionName, new Object[0]);
                                playerIntent.setAction(mymedia.ActionName);
                            }
                            // NEW_TASK is required because context need not be an activity.
                            playerIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                            context.startActivity(playerIntent);
                        } catch (Exception e) {
                            LogUtils.showLog("Data2ViewUtil ,showDialog ", "BaseUtil.STORAGE_IN", new Object[0]);
                            e.printStackTrace();
                        }
                    } else if (msgId.equals("com.lanvezo.ott.msg.beansupgrade.restore")) {//恢复出厂设置

                        String valOutputmode = "720p50hz";
                        // The output-mode property is written before the factory-reset broadcast,
                        // so the value is stored before the reset is requested.
                        SysProp.set("ubootenv.var.outputmode", valOutputmode);

                        LogUtils.showLog("jdoe@example", "click SOFTWARE_BEANS_UPGRADE_RESTORE", new Object[0]);
                        Intent intent = new Intent("android.intent.action.MASTER_CLEAR");
                        context.sendBroadcast(intent);

                    } else if (msgId.equals("com.lanvezo.ott.msg.beansupgrade.reboot")) {//重启机顶盒
                        LogUtils.showLog("jdoe@example", "click SOFTWARE_BEANS_UPGRADE_REBOOT", new Object[0]);
                        final PowerManager mPowerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
                        // The reboot runs on its own thread so the click handler can go on to
                        // dismiss the dialog instead of blocking inside PowerManager.reboot.
                        new Thread("Reboot") {
                            @Override
                            public void run() {
                                mPowerManager.reboot("normal_reboot");
                            }
                        }.start();

                    } else if (uri != null && !"".equals(uri)) {

                        LogUtils.debug("Data2ViewUtil", "call forwardByURI ", new Object[0]);

                        // Reached only when no id-specific branch matched. The 1 or -1 result of
                        // forwardByURI is ignored.
                        forwardByURI(context, uri);
                    }

                    // Every OK click ends here, whichever branch ran or failed, so the dialog
                    // always closes.
                    dialog.dismiss();
                }
            });

            // Type param "1" leaves only OK. "2" keeps cancel and hides next-notify. "3" keeps
            // both, and each just dismisses. Any other value sets no listener or visibility, so
            // those buttons keep the layout's defaults.
            if (msgTypeParam.equals("1")) {

                btnCancel.setVisibility(View.GONE);

                btnNextNotify.setVisibility(View.GONE);
            } else if (msgTypeParam.equals("2")) {
                btnCancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Cancelling a downloaded-upgrade prompt shows a toast with a fixed string
                        // resource before the dialog closes.
                        if (msgId.equals("com.lanvezo.msg.upgrade.downloaded")) {
                            MsgToast toast = new MsgToast(context);
                            View view = toast.getView();
                            TextView tv = (TextView) view.findViewById(2131821464);
                            tv.setText(2131427373);
                            toast.show();
                        }
                        dialog.dismiss();
                    }
                });

                btnNextNotify.setVisibility(View.GONE);


            } else if (msgTypeParam.equals("3")) {
                btnCancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });

                btnNextNotify.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();

                    }
                });
            }


            ImageView iv = (ImageView) dialog.findViewById(2131821430);
            // Icon types "1", "2" and "4" each set a background; "3" and any other value keep the
            // layout's icon.
            if (iconType.equals("1")) {
                iv.setBackgroundResource(2130838122);
            } else if (iconType.equals("2")) {
                iv.setBackgroundResource(2130838127);
            } else if (iconType.equals("4")) {
                iv.setBackgroundResource(2130838124);
            }
            TextView tv = (TextView) dialog.findViewById(2131821431);
            tv.setText(text);

            dialog.show();

        }
    }

    /**
     * 根据消息中的uri进行相应页面的跳转
     *
     * @param context
     * @param uri
     * @return 返回1成功跳转，返回-1跳转失败
     */
    public static int forwardByURI(Context context, String uri) {
        LogUtils.debug("Data2ViewUtil", "forwardByURI()---uri:" + uri, new Object[0]);
        if (uri == null || uri.equals("")) {
            LogUtils.debug("Data2ViewUtil", "the uri is null or empty", new Object[0]);
            return -1;
        }
        // The uri has the form action:param:activityId. For example, "a.b:x:7" gives actionName
        // "a.b", param "x" and activityId "7", and parts past the third are ignored. A uri of only
        // colons, such as "::", splits to an empty array because trailing empty strings are
        // dropped, and the next check rejects it. ":x" yields an empty action, which is rejected
        // below.
        String[] datas = uri.split(":");
        if (datas.length < 1) {
            LogUtils.debug("Data2ViewUtil", "forwardByURI()---the uri is null or empty", new Object[0]);
            return -1;
        }
        String actionName = null;
        String param = null;
        String activityId = null;
        if (datas.length > 0) {
            actionName = datas[0];
        }

        if (datas.length > 1) {
            param = datas[1];
        }
        if (datas.length > 2) {
            activityId = datas[2];
        }
        if (actionName == null || actionName.equals("")) {
            LogUtils.debug("Data2ViewUtil", "the uri actionName is null or empty", new Object[0]);
            return -1;
        }
        try {
            LogUtils.debug("Data2ViewUtil", "forwardByURI()---the uri detail is: actionName=" + actionName +
                    ",param=" + param + ",activityId=" + activityId, new Object[0]);
            Intent mIntent = new Intent();
            mIntent.setAction(actionName);
            // Parts absent from the uri are put as null extras.
            mIntent.putExtra("param", param);
            mIntent.putExtra("activityId", activityId);
            LogUtils.showLog("Data2ViewUtil", "forward uri,actionName=" + actionName, new Object[0]);
            // These four actions open an activity in a new task, one named action starts a
            // service, and every other action is sent as a broadcast.
            if (actionName.equals("com.lanvezo.setting.netSetting")
                    || actionName.equals("bestv.ott.action.launcher.offline")
                    || actionName.equals("bestv.ott.action.beansupgrade")
                    || actionName.equals("bestv.ott.action.setting.upgrade")
            ) {

                mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                uiutils.startActivitySafely(context, mIntent);
            } else if (actionName.equals("bestv.ott.action.beanupgrade.service.beanupgrade")) {
                LogUtils.showLog("Data2ViewUtil", "forward uri,start service,actionName=" + actionName, new Object[0]);
                context.startService(mIntent);
            } else {

                context.sendBroadcast(mIntent);
            }

        } catch (Exception e) {
            // Any exception while dispatching is logged and reported as -1. Otherwise 1 is
            // returned, even when nothing receives the broadcast.
            LogUtils.debug("Data2ViewUtil", "forwardByURI()---start activity fail , actionName is =" + actionName, new Object[0]);
            return -1;
        }

        return 1;
    }
}
