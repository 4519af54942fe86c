/*
 * Carries out a voice command on a view by acting as the user would. An item inside an AdapterView
 * is selected and handed to the adapter's item click listener. If that does not mark the result
 * executed, the view is focused and clicked later on its own message queue.
 */
package com.lanvezo.ott.voice.base;

import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

/**
 * 绑定词条的组件点击默认实现帮助类
 *
 */
public class VoiceViewDefaultExecuter {
    /**
     * A null view leaves the result untouched. A result that was already executed beforehand skips
     * the plain click.
     */
    public static void responseVoice(final View responseView, final VoiceExecuteResult result) {
        if (responseView != null) {
            if (isAdapterViewItem(responseView)) {
                adapterViewItemResponseVoice(responseView, result);
            }

            if (!result.isExecuted()) {
                commonViewResponseVoice(responseView, result);
            }
        }
    }

    private static boolean isAdapterViewItem(View responseView) {
        return responseView.getParent() instanceof AdapterView;
    }

    private static void adapterViewItemResponseVoice(View responseView, VoiceExecuteResult result) {
        Log.d(LOG_TAG, "==> adapterViewItemResponseVoice.");

        AdapterView adapterView = (AdapterView) responseView.getParent();
        adapterView.requestFocus();

        // The same position is passed to onItemClick both as the position and as the id.
        int position = adapterView.getPositionForView(responseView);
        adapterView.setSelection(position);

        if (adapterView.getOnItemClickListener() != null) {
            boolean focus = responseView.requestFocus();
            Log.d(LOG_TAG, "==> adapterViewItemResponseVoice: focus = " + focus);
            responseView.setSelected(true);
            adapterView.getOnItemClickListener().onItemClick(adapterView, responseView, position, position);
            // Without an item click listener the result stays unexecuted, and responseVoice falls
            // back to the posted click.
            result.setExecuted(true);
        }

        Log.d(LOG_TAG, "<== adapterViewItemResponseVoice. result = " + result);
    }

    // 延后到view的消息队列中获取焦点并执行点击
    private static void commonViewResponseVoice(final View responseView, final VoiceExecuteResult result) {
        Log.d(LOG_TAG, "==> commonViewResponseVoice: " + responseView.toString());

        responseView.post(new Runnable() {
            @Override
            public void run() {
                boolean focus = responseView.requestFocus();
                // The click runs only if focus was gained or the view is in touch mode. The
                // executed flag takes whatever performClick returns, which is true when a click
                // listener was called.
                if (focus || responseView.isInTouchMode()) {
                    boolean clicked = responseView.performClick();
                    result.setExecuted(clicked);
                }

                Log.d(LOG_TAG, "<== commonViewResponseVoice. focus = " + focus + " result = " + result);
            }
        });
    }

    private static final String LOG_TAG = "ViewVoiceDefaultExecute";
}
