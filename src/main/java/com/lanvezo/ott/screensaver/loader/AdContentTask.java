/*
 * Fetches screensaver ads through AdProxy and turns them into ScreenSaverImage entries.
 * startLoadFile blocks the calling thread on a one-shot latch for at most ten seconds. Meanwhile
 * the listener stores the returned list in mCreativeInfos and counts the latch down, on success or
 * on failure. Each ad whose URI decodes as a bitmap then becomes an image tagged "AdContent". With
 * no ads at all the result is null.
 */
package com.lanvezo.ott.screensaver.loader;

import android.content.Context;

import com.lanvezo.ott.adadapter.AdLoadListener;
import com.lanvezo.ott.adadapter.AdProxy;
import com.lanvezo.ott.adadapter.entity.ADTYPE;
import com.lanvezo.ott.adadapter.entity.Advertising;
import com.lanvezo.ott.adadapter.entity.ErrorInfo;
import com.lanvezo.ott.data.entity.marketing.ScreenSaverImage;
import com.lanvezo.ott.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public class AdContentTask extends Task {
    private static final String TAG = AdContentTask.class.getSimpleName();

    /**
     * Written by the listener and read by startLoadFile after the wait; it stays null when loading
     * failed or the wait ran out first.
     */
    private List<Advertising> mCreativeInfos;

    private CountDownLatch mLatch;

    @Override
    public List<ScreenSaverImage> startLoadFile(Context context) {
        LogUtils.debug(TAG, "[startLoadFile] start loadAdContent");
        List<ScreenSaverImage> creativeResourceList = null;

        // The latch is made before the request, so a callback that arrives during loadAdContent
        // itself still finds a latch to count down.
        mLatch = new CountDownLatch(1);
        AdProxy.INSTANCE.loadAdContent(ADTYPE.SCREEN_SAVER, mAdLoadCallBack);
        try {
            // Returns after ten seconds even without a callback, and an interrupt also just ends
            // the wait; the code below then works with whatever list has arrived.
            mLatch.await(10, TimeUnit.SECONDS); //最多等待10S
        } catch (InterruptedException e) {
            //do nothing
        }

        //-2. 处理返回结果----
        if (mCreativeInfos != null && mCreativeInfos.size() > 0 ) { //获取成功
            // A non-empty ad list can still give an empty result when no URI decodes, e.g. three
            // ads with unreadable files give size=0 rather than null.
            creativeResourceList = new ArrayList<>();
            for (Advertising advInfo : mCreativeInfos) {
                if (null == advInfo) {
                    continue;
                }

                String creativeId = advInfo.getAdvertisingId();
                String pinyouImageUrl = advInfo.getUri();
                if (isValidBitmapPath(pinyouImageUrl)) {
                    ScreenSaverImage image = new ScreenSaverImage();
                    image.setDesc("AdContent");
                    image.setId(creativeId);
                    image.setUrl(pinyouImageUrl);
                    creativeResourceList.add(image);
                }
            }

            LogUtils.debug(TAG, "[startLoadFile] load images size=" + creativeResourceList.size());
        } else {
            LogUtils.warn(TAG, "[startLoadFile] obtain creativeinfos failed");
            creativeResourceList = null;
        }

        return creativeResourceList;
    }

    private AdLoadListener mAdLoadCallBack = new AdLoadListener() {
        @Override
        public void onLoadAdSuccess(ADTYPE adtype, List<Advertising> list) {
            // The list is stored before the latch is released, so the waiting thread reads it once
            // await returns.
            mCreativeInfos = list;
            reportAdLog(list);

            if (mLatch != null) {
                mLatch.countDown();
            }
        }

        @Override
        public void onLoadAdFail(ADTYPE adtype, ErrorInfo errorInfo) {
            LogUtils.warn(TAG, "[mAdLoadCallBack.onFail] errorInfo=" + errorInfo);
            reportAdLog(null);

            if (mLatch != null) {
                mLatch.countDown();
            }
        }

        private void reportAdLog(List<Advertising> list) {
            int size = (list == null) ? 0 : list.size();
            String creativeCodes = "";
            if (size > 0) {
                for (Advertising advInfo: list) {
                    creativeCodes += advInfo.getAdvertisingId() + ";";
                }
            }
        }
    };
}
