/*
 * Fills a list of episode rows for one tab of video clips. Each row shows either the episode
 * number alone or a title with a description, chosen once by mIsDisplayNum. It also shows a mark
 * image found by the clip's mark id among the given EpisodeMarks, and uses a distinct background
 * for the last-watched episode. The clip and mark lists are the references passed to the
 * constructor.
 */
package com.lanvezo.ott.launcher.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanvezo.ott.data.entity.onlinevideo.EpisodeMark;
import com.lanvezo.ott.data.entity.onlinevideo.VideoClip;
import com.lanvezo.ott.launcher.R;
import com.lanvezo.ott.ui.utils.ImageUtils;

import java.util.ArrayList;
import java.util.List;

public class IndexSelectionAdapter extends BaseAdapter{
    private Context mContext;
    private int mLastWatchIndex = -1;
    private List<VideoClip> mCurTabVideoClips = new ArrayList<>();
    private List<EpisodeMark> mEpisodeMarks = new ArrayList<>();
    /**
     * Fixed at construction; it picks both the row layout and the fields getView fills.
     */
    private boolean mIsDisplayNum = true;

    public IndexSelectionAdapter(Context context, List<VideoClip> videoClips, List<EpisodeMark> episodeMarks,
                                 int lastWatchIndex, boolean isDisplayNum){
        mContext = context;
        mCurTabVideoClips = videoClips;
        mEpisodeMarks = episodeMarks;
        mLastWatchIndex = lastWatchIndex;
        mIsDisplayNum = isDisplayNum;
    }

    @Override
    public int getCount() {
        return mCurTabVideoClips.size();
    }

    @Override
    public Object getItem(int position) {
        return mCurTabVideoClips.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Rows are inflated once and then recycled; because the layout choice never changes, a
        // recycled row always holds the views the branches below look up.
        if(convertView == null){
            if(mIsDisplayNum){
                convertView = LayoutInflater.from(mContext).inflate(2130968680, parent, false);
            }else{
                convertView = LayoutInflater.from(mContext).inflate(2130968679, parent, false);
            }
        }
        VideoClip item = mCurTabVideoClips.get(position);
        int episodeIndex = item.getEpisodeIndex();
        // The row's view id becomes the episode index, so a row can be identified by episode
        // rather than by list position.
        convertView.setId(episodeIndex);
        if(mIsDisplayNum){
            TextView indexView = ((TextView) (convertView.findViewById(R.id.tv_index)));
            indexView.setText(String.valueOf(episodeIndex));
        }else{
            TextView titleView = (TextView) convertView.findViewById(R.id.tv_desc_title);
            TextView descView = (TextView) convertView.findViewById(R.id.tv_index_desc);
            titleView.setText(item.getVideoTitle());
            descView.setText(item.getVideoDesc());
        }

        ImageView imgVIP = (ImageView)convertView.findViewById(R.id.img_index_vip);
        // Cleared first so a recycled row does not keep the previous clip's mark while the new
        // image loads, or when this clip has none.
        imgVIP.setImageDrawable(null);
        String markId = item.getMarkId();
        String markUrl = getMarkUrl(markId);
        if (!TextUtils.isEmpty(markUrl)){
            ImageUtils.loadImageView(markUrl,imgVIP);
            imgVIP.setVisibility(View.VISIBLE);
        }else{
            // INVISIBLE rather than GONE keeps the mark's space, so rows lay out the same with or
            // without a mark.
            imgVIP.setVisibility(View.INVISIBLE);
        }

        // Compared against the episode index, not the list position: with lastWatchIndex 5, only
        // the clip whose episode index is 5 gets the highlight, wherever it sits in the list.
        if(mLastWatchIndex == episodeIndex){
            convertView.setBackgroundResource(2130837770);
        }else {
            convertView.setBackgroundResource(2131755224);
        }
        return convertView;
    }

    /*根据markId，转换Pic */
    private String getMarkUrl(String markId) {
        // Returns an empty string when the id is empty, when no marks are configured, or when no
        // mark has that id; the first mark with a matching id wins.
        String markPicUrl = "";
        if (!TextUtils.isEmpty(markId)) {
            if (mEpisodeMarks != null && mEpisodeMarks.size() > 0) {
                for (EpisodeMark codeMarkConfig : mEpisodeMarks) {
                    if (markId.equals(codeMarkConfig.getId())) {
                        markPicUrl = codeMarkConfig.getPic();
                        break;
                    }
                }
            }
        }
        return markPicUrl;
    }
}
