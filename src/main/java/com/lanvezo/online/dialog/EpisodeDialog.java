/*
 * Shows a full-screen dialog where the user picks an episode from a grid that is paged in blocks
 * of 40, with one title tab per block. bindData stores the counts, builds the tabs from the
 * released-episode count, opens on the page that holds the last-watched episode and focuses the
 * grid. Tab clicks call bindPage to load another range into the adapter. A tap on an enabled cell
 * closes the dialog and forwards the click to the listener given to the constructor. Voice
 * commands that name an episode index are mapped to a cell on the current page and replayed
 * through the same item-click path. bindData relies on the views created in onCreate.
 */
package com.lanvezo.online.dialog;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.lanvezo.online.R;
import com.lanvezo.online.adapter.EpisodeAdapter;
import com.lanvezo.online.view.OnlineEpisodeTitle;
import com.lanvezo.ott.framework.BesTVBaseDialog;
import com.lanvezo.ott.utils.LogUtils;
import com.lanvezo.ott.voice.base.VoiceExecuteResult;
import com.lanvezo.ott.voice.data.VoiceTagRepository;
import com.lanvezo.ott.voice.listener.IVoiceClickListener;
import com.lanvezo.ott.voice.listener.IVoiceViewListener;

import java.util.ArrayList;
import java.util.List;

public class EpisodeDialog extends BesTVBaseDialog implements AdapterView.OnItemClickListener {
    private TextView mVideoName;
    private OnlineEpisodeTitle mViewTitles;
    private int mTotalEpisode;//总的集数
    /**
     * Tabs are counted from this value, while bindPage caps each page's last episode at
     * mTotalEpisode.
     */
    private int mUpdateEpisode;//达到的集数
    private GridView mGridEpisode;//集分页列表
    private EpisodeAdapter mEpisodeAdapter;
    /**
     * Episodes per page; the tab ranges, bindPage and the voice cell mapping all depend on it.
     */
    private final int PAGE_EPISODE_NUM = 40;
    /**
     * One-based, since bindData finds its page as (value-1)/PAGE_EPISODE_NUM.
     */
    private int mLastWatchEposodeIdx;//最后看到第几集
    public List<EpisodeTab> mListTitle;
    private AdapterView.OnItemClickListener onClickEpisode;
    private List<Integer> mPlayList = new ArrayList<>();

    public EpisodeDialog(Context context, AdapterView.OnItemClickListener onClickEpisode, List<Integer> playList) {
        super(context, R.style.popdialog);
        mListTitle = new ArrayList<>();
        this.onClickEpisode = onClickEpisode;
        // Replaces the default empty list and is passed to EpisodeAdapter in onCreate.
        mPlayList = playList;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View v = View.inflate(getContext(), R.layout.dialog_episode, null);
        setContentView(v);
        getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        mVideoName = (TextView) v.findViewById(R.id.video_name);
        mViewTitles = (OnlineEpisodeTitle) v.findViewById(R.id.title_view);
        mGridEpisode = (GridView) v.findViewById(R.id.grid_episode);
        // The dialog is the grid's item listener, so both touch and voice selections reach
        // onItemClick.
        mGridEpisode.setOnItemClickListener(this);

        ((IVoiceViewListener) mGridEpisode)
                .setVoiceRegBag(VoiceTagRepository.getInstance().getEpisodeRegBag(getContext()));
        ((IVoiceViewListener) mGridEpisode)
                .setVoiceClickListener(new IVoiceClickListener() {
                    @Override
                    public VoiceExecuteResult onClick(View view, String voiceText, Intent voiceIntent) {
                        // The result starts as not executed and is only marked executed when a
                        // click is actually replayed.
                        VoiceExecuteResult result = VoiceExecuteResult.create(false,voiceText);
                        String action = VoiceTagRepository.getInstance().getVoiceAction(voiceIntent);

                        if (VoiceTagRepository.getInstance().isEpisodeIndexCmd(voiceIntent)) {
                            // Falls back to episode 1 when the intent has no "index" extra.
                            int sectionId = voiceIntent.getIntExtra("index",1);
                                LogUtils.showLog("EpisodeDialog","executeVoice index:" + sectionId);
                            adapterViewResponseVoice(view, sectionId, result);
                        }
                        return result;
                    }
                });

        mEpisodeAdapter = new EpisodeAdapter(getContext(), mPlayList);
        mGridEpisode.setAdapter(mEpisodeAdapter);

    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        LogUtils.showLog("EpisodeDialog", "EpisodeDialog-------------onItemClick " + view.isEnabled());
        // Disabled cells are ignored and the dialog stays open.
        if (view.isEnabled()) {
            cancel();
            onClickEpisode.onItemClick(adapterView, view, i, l);
        }
    }

    private View.OnClickListener onTitleCallback = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // the tab view id is the page index
            int page = v.getId();

            // The tab view id is used directly as the zero-based page index.
            bindPage(page);
        }
    };

    private void bindPage(int page) {
        // For example, page 1 gives episodes 41 to 80, and with 55 total episodes the end is
        // capped to 55.
        int start = page * PAGE_EPISODE_NUM + 1;
        int end = (page + 1) * PAGE_EPISODE_NUM;
        if (end >= mTotalEpisode) {
            end = mTotalEpisode;
        }
        mEpisodeAdapter.updateList(start, end, mLastWatchEposodeIdx);
    }

    public void bindData(int updateEpisode, int totalEpisode, int lastWatchEpisode) {
        mTotalEpisode = totalEpisode;
        mUpdateEpisode = updateEpisode;
        mVideoName.setText(getEpisodeTitle(updateEpisode, totalEpisode));
        mLastWatchEposodeIdx = lastWatchEpisode;

        // This is ceiling division, so 85 released episodes give 2 + 1 = 3 tabs: 1~40, 41~80 and
        // 81~85. With 0 released episodes there are no tabs.
        int totalSize = mUpdateEpisode / PAGE_EPISODE_NUM + (mUpdateEpisode % PAGE_EPISODE_NUM == 0 ? 0 : 1);
        for (int idx = 0; idx < totalSize; idx++) {
            EpisodeTab episodeTab = new EpisodeTab();
            int startIdx = idx * PAGE_EPISODE_NUM + 1;
            int endIdx = (idx + 1) * PAGE_EPISODE_NUM;
            if (endIdx >= mUpdateEpisode) {
                endIdx = mUpdateEpisode;
            }
            episodeTab.setTabName(startIdx + "~" + endIdx);
            episodeTab.setTabCode(String.valueOf(idx));
            mListTitle.add(episodeTab);
        }
        // Last watched 40 gives page 0 and 41 gives page 1. A value of 0 also gives page 0,
        // because Java integer division truncates -1/40 to 0.
        int pageIdx=(mLastWatchEposodeIdx-1)/PAGE_EPISODE_NUM;
        // Titles are bound only when tabs exist, but the page below is still loaded either way.
        if (mListTitle.size() > 0) {
            mViewTitles.bindTitles(mListTitle, onTitleCallback, pageIdx);
        }
        bindPage(pageIdx);

        mGridEpisode.requestFocus();
        mGridEpisode.setSelection(0);
    }

    private String getEpisodeTitle(int updateEpisode, int totalEpisode) {
        String result = "";
        // A partly released show formats both the total and the released count; a complete one
        // formats only the total.
        if (updateEpisode != totalEpisode) {
            String format = getContext().getResources().getString(R.string.detail_video_episode_update_title_format);
            if (format == null) {
                return result;
            }
            result = String.format(format, totalEpisode, updateEpisode);
        } else {
            String format = getContext().getResources().getString(R.string.detail_video_episode_title_format);
            if (format == null) {
                return result;
            }
            result = String.format(format, totalEpisode);
        }

        return result;
    }

    private void adapterViewResponseVoice(View view, int sectionId, VoiceExecuteResult result) {
        AdapterView adapterView = (AdapterView) view;
        EpisodeAdapter episodeAdapter = (EpisodeAdapter) adapterView.getAdapter();
        View viewChild;
        String feedbackText;
        //check sectionId
        if (sectionId > episodeAdapter.getEndEpisode()
                || sectionId < (episodeAdapter.getEndEpisode() - 1) / PAGE_EPISODE_NUM * PAGE_EPISODE_NUM + 1) {
            // The current page's first episode comes from the adapter's end episode, e.g. an end
            // of 85 gives 84/40*40+1 = 81. Only 81 to 85 are accepted, and anything else leaves
            // the result unexecuted with no feedback.
            return;
        }

        int position = 0;
        // Maps an episode number to a cell on the current page, assuming that page starts at a
        // multiple of 40 plus one, e.g. episode 85 gives (85-1)%40 = 4. Episodes before the page's
        // first one, including episode 0, fail the range check above and are dropped.
        position = (sectionId-1)% (EpisodeDialog.this.PAGE_EPISODE_NUM);
        LogUtils.showLog("EpisodeDialog", "adapterViewResponseVoice getChildCount:" + adapterView.getChildCount()
                + ",index:"+sectionId + ",pos:"+position);
        // getChildAt returns null when no child exists at that index, and nothing is done in that
        // case.
        viewChild = adapterView.getChildAt(position);
        if (viewChild != null && viewChild.isEnabled()) {
            adapterView.setSelection(position);
            if (adapterView.getOnItemClickListener() != null) {
                viewChild.setSelected(true);

                {
                    // The position is passed as both the position and the id. This reaches this
                    // dialog's onItemClick, which closes the dialog and forwards the click.
                    adapterView.getOnItemClickListener().onItemClick(adapterView, viewChild, position, position);
                }
                result.setExecuted(true);
            }
            // Feedback is set whenever an enabled cell was found, even when no listener ran and
            // the result stays unexecuted.
            feedbackText = view.getContext().getResources().getString(com.lanvezo.ott.ui.R.string.voice_command_format_epi);
            feedbackText = String.format(feedbackText, sectionId);
            result.setFeedback(feedbackText);
        }
    }

}
