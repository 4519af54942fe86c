/*
 * Draws topic category rows for a linear view, each showing the AlbumCategory name and tagged with
 * that category. The row at selectedPosition receives the id set through setSelectedId, plus the
 * selected background and color; every other row has its id cleared. Every row's right focus
 * points at the id from setRightFocusId. Hovers on all rows go to one shared voice hover listener.
 */
package com.lanvezo.online.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lanvezo.online.R;
import com.lanvezo.ott.data.entity.onlinevideo.AlbumCategory;
import com.lanvezo.ott.ui.utils.ImageUtils;
import com.lanvezo.ott.ui.view.linearview.adapter.LinearAdapter;
import com.lanvezo.ott.voice.listener.VoiceHoverListenerImpl;

public class NewTopicCategoryAdapter extends LinearAdapter<AlbumCategory> {

	/**
	 * Both ids default to -1 until their setters are called.
	 */
	private int topicCategoryListSelectedId = -1;
    private int rightNextFocusId = -1;
	private VoiceHoverListenerImpl mVoiceHoverListener;

	public NewTopicCategoryAdapter() {
		super(null);
		mVoiceHoverListener = new VoiceHoverListenerImpl(1);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
        AlbumCategory category = ts.get(position);
        if (convertView == null) {
            convertView = View.inflate(parent.getContext(), R.layout.topic_category_item, null);
            convertView.setFocusable(true);
            convertView.setFocusableInTouchMode(false);
        }

        TextView categoryTitle = (TextView) convertView;

        // Setting the id here and clearing it otherwise keeps the id on just the selected row,
        // even when views are recycled.
        if(selectedPosition == position){
        	convertView.setId(topicCategoryListSelectedId);
            ImageUtils.loadRes(R.drawable.img_topic_not_finish_selector, categoryTitle);
            categoryTitle.setTextColor(parent.getContext().getResources().getColor(R.color.new_topic_category_selected));
        } else {
        	convertView.setId(View.NO_ID);
            ImageUtils.loadRes(R.drawable.img_topic_selected, categoryTitle);
            categoryTitle.setTextColor(parent.getContext().getResources().getColor(R.color.new_topic_category_unselected));
        }
        categoryTitle.setText(category.getName());
        convertView.setTag(category);
        convertView.setNextFocusRightId(this.rightNextFocusId);
        convertView.setOnHoverListener(mVoiceHoverListener);
		return convertView;
	}
	
	public void setSelectedId(int topicCategoryListSelectedId) {
		this.topicCategoryListSelectedId = topicCategoryListSelectedId;
	}

    /**
     * Takes the id of the view that right-key focus should move to; it is applied on the next
     * getView.
     */
    public void setRightFocusId(int videoGridSelectedId) {

        this.rightNextFocusId = videoGridSelectedId;
    }
}
