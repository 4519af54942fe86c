/*
 * Shows a playback progress overlay with a title, a state icon, a progress bar and a horizontal
 * strip of seek preview thumbnails. Callers drive it through play, pause, seek and hide. Play,
 * pause and seek each make the view visible, swap the icon and push the times to the progress bar
 * through setTime. Seek also scrolls the preview strip so the thumbnail for the target time sits
 * over the played point of the bar. It turns milliseconds into an image index using the interval
 * given to setPreviewImgs.
 */
package com.lanvezo.widget.player;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanvezo.ott.utils.LogUtils;
import com.lanvezo.widget.R;
import com.lanvezo.widget.SpaceItemDecoration;
import com.lanvezo.widget.adapter.SeekPreviewAdapter;

import java.util.List;

public class VideoProgressView extends FrameLayout {
	private static final String TAG = VideoProgressView.class.getSimpleName();
	private TextView mContentNameView;
	protected ImageView mStateImageView;
	private VideoProgressBar mVideoProgressBar;

	protected Drawable mPlayImg;
	protected Drawable mPauseImg;
	protected Drawable mSeekBackImg;
	protected Drawable mSeekForwardImg;

	private RecyclerView mRv_seek_preview;//预览图控件
	private LinearLayoutManager mLayoutManager;
	public SeekPreviewAdapter mRecycleAdapter;

	// 默认的Seek比例
	private final float DEFAULT_SEEK_RATIO = 0.01f;
	//默认每张图片的间隔时间（单位：秒）
	private int mPerPreviewImageInterval = 10;

	public VideoProgressView(Context context) {
		super(context);
		initView(context, null, 0);
	}

	public VideoProgressView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context, attrs, 0);
	}

	public VideoProgressView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initView(context, attrs, defStyleAttr);
	}
	
	public void setContentName(String str){
		mContentNameView.setText(str);
	}

	private void initView(Context context, AttributeSet attrs, int defStyleAttr) {
		// Inflates with attachToRoot true, so the layout's children become children of this view
		// and the findViewById lookups below can resolve them.
		LayoutInflater.from(context).inflate(R.layout.progress_layout, this, true);
		mContentNameView = (TextView) findViewById(R.id.content_name);
		mStateImageView = (ImageView) findViewById(R.id.imageView1);
		mVideoProgressBar = (VideoProgressBar) findViewById(R.id.dramaseekbar);

		mPlayImg = getResources().getDrawable(R.drawable.seek_play);
		mPauseImg = getResources().getDrawable(R.drawable.seek_pause);
		mSeekBackImg = getResources().getDrawable(R.drawable.seek_backward);
		mSeekForwardImg = getResources().getDrawable(R.drawable.seek_forward);

		//-----------init seek preview---------------------
		mRv_seek_preview = (RecyclerView) findViewById(R.id.rv_seek_preview);
        mLayoutManager = new LinearLayoutManager(getContext());
		mRv_seek_preview.setLayoutManager(mLayoutManager);
		mLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);//水平放置
		mRv_seek_preview.addItemDecoration(new SpaceItemDecoration(getResources().getDimensionPixelOffset(R.dimen.player_seek_preview_item_space)));
		// The adapter starts without images; seek shows the preview strip only once the adapter
		// reports items, normally after setPreviewImgs.
		mRecycleAdapter = new SeekPreviewAdapter(null);
		mRv_seek_preview.setAdapter(mRecycleAdapter);
	}

	public void setTime(int crtTimeMsec, int totalTimeMsec) {
		mVideoProgressBar.setTime(crtTimeMsec, totalTimeMsec);
		mVideoProgressBar.invalidate();
	}

	protected void setPreviewProgress(int crtTimeMsec,int totalTimeMsec){
		float playedPer = 0f;//移动时播放进度百分比
		if(totalTimeMsec == 0f){
			playedPer = 0f;
		}else{
			playedPer = (float)crtTimeMsec / (float)totalTimeMsec;
		}
		// Integer division picks the image that covers the time: 125000 ms with a 10 s interval
		// gives 125 / 10 = 12. The interval must be non-zero, or this division throws.
		int index = (crtTimeMsec / 1000) / mPerPreviewImageInterval;
		// Times past the last image are pinned to the last index; with an empty adapter this would
		// give -1, which seek avoids by checking the item count before calling.
		if(index > mRecycleAdapter.getItemCount()-1){//index越界
			LogUtils.error(TAG,"setPreviewProgress, index over size!");
			index = mRecycleAdapter.getItemCount()-1;
		}

		mRecycleAdapter.setCurrentPosition(index);
		// Before layout the bar's left and width are both 0, so the dimension resources stand in
		// for them.
		int left = mVideoProgressBar.getLeft() == 0 ? getResources().getDimensionPixelOffset(R.dimen.player_progress_bar_margin_left) : mVideoProgressBar.getLeft();
		int playedWidth = (int)((mVideoProgressBar.getWidth() == 0 ? getResources().getDimensionPixelOffset(R.dimen.player_progress_bar_width) : mVideoProgressBar.getWidth()) * playedPer);
		int childWidth = getResources().getDimensionPixelOffset(R.dimen.player_seek_preview_width) / 2;
		// Centres the thumbnail over the played point. With left 100, bar width 800 at 25% giving
		// 200, preview width 160 giving 80, and item space 10, offset = 100 + 200 - 80 - 10 = 210
		// px from the strip's start edge.
		int offset = left + playedWidth - childWidth - getResources().getDimensionPixelOffset(R.dimen.player_seek_preview_item_space);
		LogUtils.debug(TAG,"setPreviewProgress, offset = " + offset + ", left = " + left + ", playedWidth = " + playedWidth + ", childWidth = " + childWidth);

		if(mLayoutManager != null){
			mLayoutManager.scrollToPositionWithOffset(
					index,
					offset
					);
		}
	}
	
	public void seek(int crtTimeMsec, int totalTimeMsec, boolean isSeekForward) {

		// Clamps the time into [0, total] before it reaches the bar and the preview index: -500
		// becomes 0, and 600000 with a total of 500000 becomes 500000.
		if (crtTimeMsec > totalTimeMsec) {
			crtTimeMsec = totalTimeMsec;
		}
		if (crtTimeMsec < 0) {
			crtTimeMsec = 0;
		}
		setVisibility(View.VISIBLE);
		mStateImageView.setImageDrawable(isSeekForward ? mSeekForwardImg : mSeekBackImg);
		setTime(crtTimeMsec, totalTimeMsec);
		if(mRecycleAdapter.getItemCount() != 0){//播放预览图
			setPreviewVisibility(View.VISIBLE);
			setPreviewProgress(crtTimeMsec,totalTimeMsec);
		}
	}

	public void pause(int crtTimeMsec, int totalTimeMsec) {
		setVisibility(View.VISIBLE);
		mStateImageView.setImageDrawable(mPauseImg);
		setTime(crtTimeMsec, totalTimeMsec);
		// INVISIBLE hides the strip but keeps its layout space.
		setPreviewVisibility(View.INVISIBLE);
		
	}

	/**
	 * Unlike pause, leaves the preview strip's visibility as it was.
	 */
	public void play(int crtTimeMsec, int totalTimeMsec) {
		setVisibility(View.VISIBLE);
		mStateImageView.setImageDrawable(mPlayImg);
		setTime(crtTimeMsec, totalTimeMsec);
	}

	public void hide() {
		setVisibility(View.GONE);
	}

	public void setPreviewImgs(List<Bitmap> datas,int xPiece, int yPiece,int interval,int randomImageTotal){
		// The same interval is kept here for the time-to-index mapping in setPreviewProgress and
		// is also handed to the adapter.
		this.mPerPreviewImageInterval = interval;
		mRecycleAdapter.setDatas(datas, xPiece, yPiece,interval,randomImageTotal);
	}


	protected void setPreviewVisibility(int flag){
		if(mRv_seek_preview != null){
			mRv_seek_preview.setVisibility(flag);
		}

	}

}
