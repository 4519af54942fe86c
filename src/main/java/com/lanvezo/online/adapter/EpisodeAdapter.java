/*
 * Shows a contiguous range of episode numbers as grid cells, greying out and disabling every
 * number that is not in the play list given at construction. updateList sets the range and the
 * last-watched episode, then redraws. getCount, getView and isEnabled all turn a position into an
 * episode number as beginEpisode plus position, and each cell's view id is set to that number.
 */
package com.lanvezo.online.adapter;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lanvezo.online.R;
import com.lanvezo.ott.utils.ImageUtils;
import com.lanvezo.ott.utils.LogUtils;
import com.lanvezo.ott.voice.listener.VoiceHoverListenerImpl;

import java.util.ArrayList;
import java.util.List;

public class EpisodeAdapter extends BaseAdapter {

    private Context context;
    private int beginEpisode = 0;
    private int endEpisode = 0;
    //上次观看到的剧集索引
    private int lastWatchEpisode = -1;
    /**
     * Episode numbers that exist; isEpisodeIndexExist searches it one by one.
     */
    private List<Integer> mPlayList=new ArrayList<Integer>();
    private int disableColor=0xff7c7c7c;

    public EpisodeAdapter(Context context,List<Integer> playlist){
        this.context = context;
        this.mPlayList=playlist;
        for(int i=0;i<mPlayList.size();i++){
        	LogUtils.showLog("EpisodeAdapter", "playlist index="+mPlayList.get(i).toString(), new Object[0]);
        }
    }

    public void updateList(int beginIndex, int endIndex, int lastWatchEpisode){
        this.beginEpisode = beginIndex;
        this.endEpisode = endIndex;
        this.lastWatchEpisode = lastWatchEpisode;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // The range is inclusive: begin 11 and end 20 give 10 cells, and before updateList both
        // are 0, so a single cell for episode 0 is shown.
        return endEpisode - beginEpisode + 1;
    }

    @Override
    public Object getItem(int position) {
        // No item object is returned; the episode number is only available as the view id that
        // getView sets on each cell.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View bg;
        if(convertView == null) {
            bg = View.inflate(context, R.layout.online_episode_item, null);
            convertView = bg;
        }else{
        	bg = convertView;
        }
        // The background is set on every bind, for new and recycled cells alike.
        ImageUtils.loadRes(R.drawable.episode_dialog_index_foucs_press, bg);
        TextView indexTv = (TextView)bg.findViewById(R.id.tv_name);
        int eposideIdx=beginEpisode + position;
        // The view id carries the episode number: begin 11 and position 3 give id 14.
        bg.setId(eposideIdx);

        indexTv.setText(String.valueOf(beginEpisode + position));
       
        //判断是否有这集
        if(!isEpisodeIndexExist(eposideIdx)){
        	//没有的情况下，设置灰色，缩小字体
        	convertView.setEnabled(false);
        	// A recycled cell may carry the other state, so each branch sets the enabled flag, the
        	// colour and the size again: px40 for missing episodes, px44 for present ones.
        	indexTv.setTextColor(disableColor);//灰色
        	indexTv.setTextSize(TypedValue.COMPLEX_UNIT_PX,convertView.getResources().getDimension(R.dimen.px40));//缩小字体
        }else{
        	//有的情况下，设置恢复状态
        	convertView.setEnabled(true);
        	indexTv.setTextColor(convertView.getResources().getColor(R.color.white));
        	indexTv.setTextSize(TypedValue.COMPLEX_UNIT_PX,convertView.getResources().getDimension(R.dimen.px44));
        }

        boolean isLastWatch = (eposideIdx == lastWatchEpisode);
        // The marker shows only on the cell whose number equals lastWatchEpisode; the default -1
        // matches no cell while the range starts at 0 or above.
        bg.findViewById(R.id.img_icon).setVisibility(isLastWatch? View.VISIBLE:View.GONE);
        convertView.setOnHoverListener(new VoiceHoverListenerImpl(2));
        return convertView;
    }

    @Override
    public boolean isEnabled(int position) {
    	// Repeats the check in getView so missing episodes cannot be selected or clicked; present
    	// ones defer to BaseAdapter.
    	int eposideIdx= beginEpisode+position;
    	//判断是否有这集
    	if(!isEpisodeIndexExist(eposideIdx)){
    		return false;
    	}
        return super.isEnabled(position);
    }

    
    /**
     * 判断某一集是否存在
     * @param eposideIdx
     * @return true表示存在，false为不存在
     */
    private boolean isEpisodeIndexExist(int eposideIdx){
    	// A null list, a negative number and an empty list all count as missing.
    	if(mPlayList==null){
    		return false;
    	}
    	
    	int sz =mPlayList.size();
		if(eposideIdx<0){
			return false;
		}
		else if(sz>0){
			for(int i=0;i<sz;++i){
				if(eposideIdx==mPlayList.get(i)){
					LogUtils.showLog("EpisodeAdapter", "Size="+sz+" find "+ eposideIdx, new Object[0]);
					return true;
				}

			}
			LogUtils.showLog("EpisodeAdapter", "Size="+sz+" not find "+ eposideIdx, new Object[0]);
			return false;
		}
		return false;
    }
    
    public int getEndEpisode(){
    	return endEpisode;
    }
    
}
