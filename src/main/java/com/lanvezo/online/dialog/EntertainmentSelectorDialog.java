/*
 * Shows a video's clips newest-first, split into pages of ten, with page tabs above a grid of the
 * current page. onCreate runs initView first, which builds the header from the clip list in its
 * given order, and then bindData, which replaces mVideoClips with a reversed copy, counts the
 * pages, finds the bookmarked page, builds the tabs and opens the grid on that page. A tab click
 * reaches onClick, which swaps that page into the adapter; a clip click closes the dialog and
 * passes the event to the listener set from outside.
 */
package com.lanvezo.online.dialog;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.lanvezo.online.R;
import com.lanvezo.online.adapter.EntertainmentSelectorAdapter;
import com.lanvezo.online.view.OnlineEpisodeTitle;
import com.lanvezo.ott.data.entity.onlinevideo.ItemDetail;
import com.lanvezo.ott.data.entity.onlinevideo.VideoClip;
import com.lanvezo.ott.framework.BesTVBaseDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class EntertainmentSelectorDialog extends BesTVBaseDialog implements View.OnClickListener, AdapterView.OnItemClickListener {
    private Context mContext;
    private ItemDetail mItemDetail;
    private List<VideoClip> mVideoClips;
    private int mLastWatchEpisodeIndex = -1;
    private TextView mVideoClipInfoView;
    private GridView mVideoClipGridView;
    private OnlineEpisodeTitle mVideoHeaderGroupView;
    private EntertainmentSelectorAdapter mAdapter;
    /**
     * Receives clip clicks after the dialog has closed, with a position counted within the current
     * page, not within the whole list.
     */
    private AdapterView.OnItemClickListener mOnEntertainmentItemClickListener;
    //翻页逻辑：一页固定是10集，第一页为第1~10集，第N页为(N-1) * 10 + 1 ~ n * 10 集。
    //mPageCount表示总共变成几页
    private final int PAGE_COUNT = 10;
    private int mPageCount;
    //剧集总集数
    private int mTotalEpisodeCount;
    //表示历史书签集数所在页
    private int mBookmarkedEpisodePageIndex;

    public EntertainmentSelectorDialog(Context context, ItemDetail itemDetail, int lastWatchEpisode) {
        super(context, R.style.popdialog);
        mContext = context;
        mItemDetail = itemDetail;
        mLastWatchEpisodeIndex = lastWatchEpisode;
        mVideoClips = mItemDetail.getVideoClip();
    }

    public void setEntertainmentSelectorItemClickListener(AdapterView.OnItemClickListener itemListener) {
        this.mOnEntertainmentItemClickListener = itemListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.entertainment_selector_dialog);
        initView();
        bindData();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Focus goes back to the grid each time the dialog starts, so D-pad input begins on the
        // clips.
        mVideoClipGridView.requestFocus();
    }

    private void initView() {
        mVideoClipInfoView = (TextView) findViewById(R.id.tv_video_clip_info);
        // Runs before bindData, so mVideoClips is still the item detail's list in its given order;
        // its size is the latest episode number and its last element gives the description.
        int latestEpisodeIndex = mVideoClips.size();
        String latestEpisodeDesc = mVideoClips.get(latestEpisodeIndex - 1).getVideoTitle();
        String title = mContext.getResources().getString(R.string.entertainment_selector_title, latestEpisodeIndex, latestEpisodeDesc);
        SpannableString ss = new SpannableString(title);
        // Two ranges of the formatted title are coloured white: from index 1 up to the first "期",
        // and from just after "至" to the end.
        int latestEpisodeIndexStartPos = 1;
        int latestEpisodeIndexEndPos = title.indexOf("期");
        int latestEpisodeDescStartPos = title.indexOf("至") + 1;
        int latestEpisodeDescEndPos = title.length();
        ss.setSpan(new ForegroundColorSpan(Color.WHITE), latestEpisodeIndexStartPos, latestEpisodeIndexEndPos, SpannableString.SPAN_EXCLUSIVE_INCLUSIVE);
        ss.setSpan(new ForegroundColorSpan(Color.WHITE), latestEpisodeDescStartPos, latestEpisodeDescEndPos, SpannableString.SPAN_EXCLUSIVE_INCLUSIVE);
        mVideoClipInfoView.setText(ss);
        mVideoHeaderGroupView = (OnlineEpisodeTitle) findViewById(R.id.ll_title);
        mVideoClipGridView = (GridView) findViewById(R.id.video_clip_grid);
        mVideoClipGridView.setOnItemClickListener(this);
    }

    private void bindData() {
        List<VideoClip> origin = mItemDetail.getVideoClip();
        // Copied before reversing so that the item detail's own list keeps its order.
        mVideoClips = new ArrayList<>(origin);
        Collections.reverse(mVideoClips);
        mTotalEpisodeCount = mVideoClips.size();
        // Rounded up, so 23 clips give 2 full pages plus 1, which is 3.
        mPageCount = mTotalEpisodeCount / PAGE_COUNT;
        if (mTotalEpisodeCount % PAGE_COUNT != 0) {
            mPageCount++;
        }
        computeBookmarkPageIndex();
        bindPageHeaderData();
        List<VideoClip> firstPageData = getCurPageVideoClips(mBookmarkedEpisodePageIndex);
        mAdapter = new EntertainmentSelectorAdapter(mContext, firstPageData, mLastWatchEpisodeIndex);
        mVideoClipGridView.setAdapter(mAdapter);
        mVideoClipGridView.requestFocus();
        mVideoClipGridView.setSelection(0);
    }

    /**
     * The page is counted in the reversed, newest-first order, so a match at position 13 lands on
     * page 1; with no match it stays at its default of 0.
     */
    private void computeBookmarkPageIndex() {
        if (mLastWatchEpisodeIndex != -1) {
            for (int i = 0; i < mTotalEpisodeCount; i ++) {
                VideoClip videoClip = mVideoClips.get(i);
                if (mLastWatchEpisodeIndex == videoClip.getEpisodeIndex()) {
                    mBookmarkedEpisodePageIndex = i / PAGE_COUNT;
                    return;
                }
            }
        } else {
            mBookmarkedEpisodePageIndex = 0;
        }
    }

    private List<VideoClip> getCurPageVideoClips(int pageIndex) {
        List<VideoClip> curPageVideoClips;
        // Fewer than ten clips fit on page 0, so the whole list is used. Otherwise the page is a
        // subList view with its end clamped: with 23 clips, page 2 runs from 20 to min(30, 23),
        // which is three clips.
        if (mTotalEpisodeCount < PAGE_COUNT && pageIndex == 0) {
            curPageVideoClips = mVideoClips;
        } else {
            int start = pageIndex * PAGE_COUNT;
            int end = (pageIndex + 1) * PAGE_COUNT;
            if (end >= mTotalEpisodeCount) {
                end = mTotalEpisodeCount;
            }
            curPageVideoClips = mVideoClips.subList(start, end);
        }
        return curPageVideoClips;
    }

    private void bindPageHeaderData() {
        List<EpisodeTab> list = new ArrayList<EpisodeTab>();
        for (int i = 0; i < mPageCount; i++) {
            EpisodeTab item = new EpisodeTab();
            // Tab labels are 1-based and inclusive, and the last one ends at the remainder when
            // there is one: 23 clips give 1-10, 11-20 and 21-23, while 20 clips give 1-10 and
            // 11-20.
            int startTabEpisodeCode = i * PAGE_COUNT + 1;
            int endTabEpisodeCode = 0;
            if (i == mPageCount - 1) {
                int res = mTotalEpisodeCount % PAGE_COUNT;
                if (res != 0) {
                    endTabEpisodeCode = i * PAGE_COUNT + res;
                } else {
                    endTabEpisodeCode = (i + 1) * PAGE_COUNT;
                }
            } else {
                endTabEpisodeCode = (i + 1) * PAGE_COUNT;
            }
            item.setTabName(startTabEpisodeCode + "-" + endTabEpisodeCode);
            item.setTabCode(String.valueOf(i));
            list.add(item);
        }
        mVideoHeaderGroupView.bindTitles(list, this, mBookmarkedEpisodePageIndex);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        dismiss();
        if (mOnEntertainmentItemClickListener != null) {
            mOnEntertainmentItemClickListener.onItemClick(parent, view, position, id);
        }
    }

    @Override
    public void onClick(View v) {
        // The clicked tab's view id is taken as the page index, so the tab views must carry ids 0
        // to mPageCount - 1.
        int pageIndex = v.getId();
        List<VideoClip> curPageVideoClips = getCurPageVideoClips(pageIndex);
        // The bookmark is passed again so the bookmarked background still appears when its page is
        // shown.
        mAdapter.updateVideoClips(curPageVideoClips, mLastWatchEpisodeIndex);

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        View curFocusedView = getCurrentFocus();
        // Left is swallowed while the grid itself has focus, so focus cannot move left out of it;
        // other keys go to the base dialog.
        if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT && curFocusedView != null && curFocusedView.getId() == R.id.video_clip_grid) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

}
