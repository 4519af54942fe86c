/*
 * Splits a string into pieces and writes into a TextView only as many leading pieces as fit its
 * content width, joined by a separator.
 */
package com.lanvezo.ott.launcher.utils;

import android.widget.TextView;

public class SplitConcatUtil {
    /**
     * 显示适合TextView显示区域的内容，例如"a / b / c ..."的效果
     * @param targetView 目标TextView,该方法从该TextView中获取宽度
     * @param originSpaceInfo 原始空格区分的信息
     */
    public static void displayMaxConcatInfo(TextView targetView, String originSpaceInfo) {
        // Splits on runs of whitespace and joins with " / ".
        displayMaxConcatInfo(targetView, originSpaceInfo, "\\s+", " / ");
    }

    public static void displayMaxConcatInfo(TextView targetView, String originSpaceInfo, String splitSymbol, String concatSymbol) {
        if (originSpaceInfo != null && targetView != null) {
            StringBuilder sb = new StringBuilder();
            String[] infos = originSpaceInfo.split(splitSymbol);
            // Before layout getWidth() returns 0, so the limit is zero or negative and only the
            // first piece is shown.
            int maxTextLength = targetView.getWidth() - targetView.getPaddingLeft() - targetView.getPaddingRight();
            if (infos != null && infos.length > 0) {
                // The first piece is always kept, even when it is wider than the view.
                sb.append(infos[0]);
                for (int index = 1; index < infos.length; index++) {
                    float measureTextLength = targetView.getPaint().measureText(sb.toString() + concatSymbol + infos[index]);
                    // Strict less-than comparison; the loop stops at the first piece that does not
                    // fit. For example, "a b c" where only "a / b" fits shows "a / b".
                    if (measureTextLength < maxTextLength) {
                        sb.append(concatSymbol).append(infos[index]);
                    } else {
                        break;
                    }
                }
                targetView.setText(sb.toString());
            }
        }
    }
}
