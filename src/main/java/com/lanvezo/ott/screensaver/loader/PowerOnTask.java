/*
 * Supplies the power-on loading picture as a single screensaver image. The path comes from the
 * system config, or is a fixed file under the app's files directory when the config gives none.
 * The image is returned only when the file decodes as a bitmap; otherwise the result is null.
 */
package com.lanvezo.ott.screensaver.loader;

import android.content.Context;
import android.text.TextUtils;

import com.lanvezo.ott.data.entity.marketing.ScreenSaverImage;
import com.lanvezo.ott.proxy.config.ConfigProxy;
import com.lanvezo.ott.utils.LogUtils;

import java.io.File;
import java.util.Arrays;
import java.util.List;

public class PowerOnTask extends Task {
    private static final String TAG = PowerOnTask.class.getSimpleName();

    @Override
    public List<ScreenSaverImage> startLoadFile(Context context) {LogUtils.debug(TAG, "[startLoadFile]");
        List<ScreenSaverImage> powerOnLoadImages = null;

        String imageUrl = null;
        try{
            imageUrl = ConfigProxy.getInstance().getSysConfig().getSysLoadingBgPath();
        }catch (Throwable tr){
            LogUtils.warn(TAG, "[startLoadFile] get url from config failed", tr);
        }

        if(TextUtils.isEmpty(imageUrl)){
            String dir = context.getFilesDir().getAbsolutePath()
                    + File.separator +"poweron"+File.separator;
            imageUrl = dir + "loading_img.jpg";
        }

        if(TextUtils.isEmpty(imageUrl)){
            LogUtils.warn(TAG, "[startLoadFile] imageUrl is empty");
        }else{
            if(isValidBitmapPath(imageUrl)){
                LogUtils.debug(TAG, "[startLoadFile] load images size=1");
                ScreenSaverImage res = new ScreenSaverImage();
                res.setDesc("PowerOn");
                res.setUrl(imageUrl);
                // The path also serves as the image id.
                res.setId(imageUrl);
                // Arrays.asList gives a fixed-size list with one element.
                powerOnLoadImages = Arrays.asList(res);
            }else{
                LogUtils.warn(TAG, "[startLoadFile] image file is invalid");
                powerOnLoadImages = null;
            }
        }

        return powerOnLoadImages;
    }
}
