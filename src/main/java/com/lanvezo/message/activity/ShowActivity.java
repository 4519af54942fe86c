/*
 * Shows the system message carried in the launching intent's msgBean extra through
 * Data2ViewUtil.showDialog, and finishes if there is none. When the second original string
 * parameter is "1", the bean's type parameter is set to "1" and its text is replaced with the
 * ota_dlg_content string before showing. For the ETH_OFFLINE message a receiver is registered so a
 * finish_the_prompt_activity broadcast closes the page, and onDestroy unregisters it.
 */
package com.lanvezo.message.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import com.lanvezo.message.R;
import com.lanvezo.message.entity.MsgBean;
import com.lanvezo.message.util.Data2ViewUtil;
import com.lanvezo.ott.ui.base.BesTVBaseActivity;

/**
 * 根据Intent中的MsgBean显示系统消息
 */
public class ShowActivity extends BesTVBaseActivity {
    /**
     * Set only for ETH_OFFLINE messages; onDestroy uses null to tell that nothing was registered.
     */
    private BroadcastReceiver receiver = null;
    private String[] strParams;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.messagedialog);
        // 取得MessageBean
        MsgBean msgBean = (MsgBean) this.getIntent().getSerializableExtra("msgBean");
        // 通过Util类显示消息
        if (msgBean != null) {
            strParams = msgBean.getOrigIntentStrParams();
            // Any exception here, such as a null or one-element parameter array, is swallowed, so
            // the bean is then shown unchanged.
            try {
                if ("1".equals(strParams[1])) {
                    msgBean.setMsgTypeParam("1");
                    String content = getString(R.string.ota_dlg_content);
                    msgBean.setText(content);
                }
            } catch (Exception e) {
            }
            Data2ViewUtil.showDialog(this, msgBean);
            if ("ETH_OFFLINE".equals(msgBean
                .getMsgId())) {
                // 网络断开提示时，收到关闭广播后结束本页面
                IntentFilter filter = new IntentFilter(
                    "finish_the_prompt_activity");
                receiver = new BroadcastReceiver() {

                    @Override
                    public void onReceive(Context context, Intent intent) {
                        // The filter already admits only this action, so this check is a second
                        // guard.
                        if ("finish_the_prompt_activity"
                            .equals(intent.getAction())) {
                            finish();
                        }
                    }
                };
                registerReceiver(receiver, filter);
            }
        } else {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (receiver != null) {
            unregisterReceiver(receiver);
            // Cleared after unregistering so the null test above stays accurate.
            receiver = null;
        }
    }
}
