/*
 * Adapts WebView's JavaScript dialogs and console output to the app's own UI and logging.
 * Page-load progress goes to the registered listener, which the activity forwards to the App
 * bridge. Alerts appear as a toast or a message dialog, depending on the play context's message
 * type. Confirm and prompt always open a dialog whose buttons resolve the pending JsResult.
 */
package com.lanvezo.utility.vod;

import android.view.Gravity;
import android.webkit.ConsoleMessage;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.Toast;

import com.lanvezo.utility.bean.MessageEntry;
import com.lanvezo.utility.common.Logger;
import com.lanvezo.utility.common.MessageUtil;
import com.lanvezo.utility.ui.IClickListener;

public class BesTVWebChromeClient extends WebChromeClient {
    private static final String TAG = "BesTVWebOnline";

    public interface BesTVWebChromeClientProgListener {
        void onWebChromeClientProg(int progress);
    }

    /**
     * Optional; onProgressChanged skips the call when it is null.
     */
    public BesTVWebChromeClientProgListener mProgListener = null;

    public BesTVWebChromeClient() {

    }

    public void setProgListener(BesTVWebChromeClientProgListener listener) {
        mProgListener = listener;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        super.onProgressChanged(view, newProgress);

        if(mProgListener != null)
            mProgListener.onWebChromeClientProg(newProgress);
    }

    @Override
    public boolean onJsAlert(WebView view, String url, String message, JsResult result) {

        String logMsg = String.format("JS Alert '%s' received from %s", message, url);
        Logger.d(TAG, logMsg);

        // The alert is confirmed before anything is shown, so the script continues at once and the
        // dialog buttons have nothing left to resolve.
        result.confirm();

        // message type 1 shows alerts as toast
        if(PlayController.getPlayContext().getMsgType() == 1) {
            MessageUtil.showToast(view.getContext(), Gravity.BOTTOM, message, Toast.LENGTH_SHORT, 0);
        }
        else {
            MessageEntry entry = new MessageEntry();
            entry.setTitle("消息提示");
            entry.setMessage(message);
            entry.setPositiveText("确定");

            MessageUtil.showAlert(view.getContext(), entry, new IClickListener() {
                @Override
                public void OnClickOK(Object target) {
                }

                @Override
                public void OnClickCancel(Object target) {
                }
            });
        }

        // Returning true tells WebView the app handled the dialog, so WebView shows no default
        // dialog.
        return true;
    }

    @Override
    public boolean onJsConfirm(WebView view, String url, String message, final JsResult result) {

        String logMsg = String.format("JS Confirmation '%s' received from %s", message, url);
        Logger.d(TAG, logMsg);


        MessageEntry entry = new MessageEntry();
        entry.setTitle("对话框");
        entry.setMessage(message);
        entry.setPositiveText("确定");
        entry.setCancelText("取消");

        // The script stays blocked until OK confirms the result or Cancel cancels it.
        MessageUtil.showAlert(view.getContext(), entry, new IClickListener() {
            @Override
            public void OnClickOK(Object target) {
                result.confirm();
            }

            @Override
            public void OnClickCancel(Object target) {
                result.cancel();
            }
        });

        return true;
    }

    @Override
    public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, final JsPromptResult result) {

        String logMsg = String.format("JS Prompt '%s' received from %s; Giving default value '%s'", message, url, defaultValue);
        Logger.d(TAG, logMsg);

        // The input box starts with the page's default value; OK returns its current text as the
        // prompt's answer.
        final EditText et = new EditText(view.getContext());
        et.setSingleLine();
        et.setText(defaultValue);

        MessageEntry entry = new MessageEntry();
        entry.setTitle("对话框");
        entry.setMessage(message);
        entry.setPositiveText("确定");
        entry.setCancelText("取消");
        entry.setV(et);

        MessageUtil.ShowView(view.getContext(), entry, new IClickListener() {
            @Override
            public void OnClickOK(Object target) {
                result.confirm(et.getText().toString());
            }

            @Override
            public void OnClickCancel(Object target) {
                result.cancel();
            }
        });

        return true;
    }

    @Override
    public boolean onConsoleMessage(ConsoleMessage cm) {
        String message = cm.message();
        int lineNumber = cm.lineNumber();
        String sourceID = cm.sourceId();
        String messageLevel = String.valueOf(cm.messageLevel());

        String logMsg = String.format("[%s] sourceID: %s lineNumber: %d message: %s", messageLevel, sourceID, lineNumber, message);
        Logger.d(TAG, logMsg);

        // After logging, the default handling still decides the return value.
        return super.onConsoleMessage(cm);
    }
}
