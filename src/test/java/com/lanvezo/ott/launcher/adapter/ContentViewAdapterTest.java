package com.lanvezo.ott.launcher.adapter;

import com.lanvezo.ott.data.entity.launcher.GuideVideoItem;
import com.lanvezo.ott.data.entity.stream.Logo;
import com.lanvezo.ott.data.entity.stream.Recommend;
import com.lanvezo.ott.data.entity.stream.RecommendItem;
import com.lanvezo.widget.cell.loopguide.GuideVideoView;
import com.lanvezo.widget.cell.loopguide.IGuideVideoViewManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import io.reactivex.Observable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

/**
 * The home screen's tab pager adapter, which hands the guide video, program and logo events of its pages on to the
 * screen's delegates.
 */
@RunWith(RobolectricTestRunner.class)
public class ContentViewAdapterTest {

    @Test
    public void aPagesGuideVideoAndLogoEventsReachTheScreensDelegates() {
        final List<GuideVideoItem> items = new ArrayList<>();
        final List<List<Logo>> logos = new ArrayList<>();
        ContentViewAdapter adapter = new ContentViewAdapter();
        adapter.setGuideVideoManager(new IGuideVideoViewManager() {
            @Override
            public void onVideoViewVisible(GuideVideoView guideVideoView) {
            }

            @Override
            public void onVideoViewInvisible(GuideVideoView guideVideoView) {
            }

            @Override
            public void onVideoViewFocusChanged(GuideVideoView guideVideoView, boolean hasFocus) {
            }

            @Override
            public void onVideoSurfaceAvailable(GuideVideoView guideVideoView, boolean available) {
            }

            @Override
            public RecommendItem getCurrentRecommendItem(GuideVideoView guideVideoView) {
                return null;
            }

            @Override
            public Observable<List<GuideVideoItem>> parseGuideVideoItems(Recommend recommend) {
                return Observable.just(items);
            }
        });
        adapter.setLogoSwitchListener(changed -> logos.add(changed));
        assertSame(items, adapter.parseGuideVideoItems(null).blockingFirst());
        adapter.onLogoChanged(Collections.<Logo>emptyList());
        assertEquals(1, logos.size());
    }
}
