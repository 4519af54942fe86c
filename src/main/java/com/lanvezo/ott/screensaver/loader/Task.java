/*
 * Base class for image sources that each return a list of screensaver images, plus a check that a
 * path points to a decodable bitmap.
 */
package com.lanvezo.ott.screensaver.loader;

import android.content.Context;
import android.graphics.BitmapFactory;

import com.lanvezo.ott.data.entity.marketing.ScreenSaverImage;

import java.util.List;

public abstract class Task {
    public abstract List<ScreenSaverImage> startLoadFile(Context context);

    protected boolean isValidBitmapPath(String markPath) {
        BitmapFactory.Options bfOption = new BitmapFactory.Options() ;
        // Only the image header is read, so no pixel memory is allocated; both dimensions come out
        // positive only when the file decodes as an image.
        bfOption.inJustDecodeBounds = true ;
        BitmapFactory.decodeFile(markPath, bfOption) ;

        return (bfOption.outWidth > 0 && bfOption.outHeight > 0);
    }
}
