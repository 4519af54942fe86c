/*
 * Callback that receives the ImageView whose image has changed or is about to change.
 */
package com.lanvezo.ott.ui.view;

import android.widget.ImageView;

/**
 * 当ImageView内容发生变化时，调用,或者即将变化时(),再调用；方便外层可以记录图片，做一些处理等操作；
 */
public interface ImageChangedListener {
    public void onImageChanged(ImageView imageView);
}
