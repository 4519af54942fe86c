/*
 * Lets the user pick one value from mTimeItems in a NumberPickerView. The incoming selectedTime is
 * turned into a list index for the starting position. Scrolling replaces mSelectedTime with the
 * selected item, and clicking an item closes the dialog. Every close goes through dismiss(), which
 * reports mSelectedTime to the listener, so closing with Back also reports the value picked so
 * far.
 */
package com.lanvezo.ott.parentcenter.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.lanvezo.ott.parentcenter.R;
import com.lanvezo.ott.parentcenter.view.NumberPickerView;
import com.lanvezo.ott.utils.LogUtils;

import java.util.List;

/**
 * 周、日观看时长的时间选择对话框
 */
public class TimePickerDialog extends Dialog implements NumberPickerView.OnNumberItemClickListener,
        NumberPickerView.OnNumberItemSelectedListener {
    private static final String TAG = "Child:TimePickerDialog";
    private int mTitleResId;
    private String mRecommendWatchTime;
    private int mSelectedTime;
    /**
     * Held by reference, not copied, so the adapter reads the caller's list as it stands when
     * items are drawn.
     */
    private List<Integer> mTimeItems;
    private OnTimeChangeListener mOnTimeChangeListener;

    public TimePickerDialog(Context context,
                            int titleResId,
                            int selectedTime,
                            String recommendWatchTime,
                            List<Integer> mTimeArray) {
        super(context, 2131689507);
        mTitleResId = titleResId;
        mSelectedTime = selectedTime;
        mRecommendWatchTime = recommendWatchTime;
        mTimeItems = mTimeArray;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(2130968668);
        initViews();
    }

    private void initViews() {
        TextView tvTitle = findViewById(R.id.parent_time_picker_tv_title);
        tvTitle.setText(mTitleResId);

        NumberPickerView timeListView = findViewById(R.id.parent_time_picker_list);
        int selectedIndex = getSelectedTimeIndex(mSelectedTime);
        timeListView.setSelection(selectedIndex);
        timeListView.setOnNumberItemSelectedListener(this);
        timeListView.setOnNumberItemClickListener(this);
        timeListView.setSelectedDrawable(2130837895);
        timeListView.setMaxVisibleItemCount(5);
        timeListView.setPickerViewAdapter(new NumberPickerView.PickerViewAdapter() {
            @Override
            public String getItemText(int itemIndex) {
                int time = mTimeItems.get(itemIndex);
                // 0 gets its own string; any other value is formatted into a string with the
                // number, e.g. 30 fills the placeholder with 30.
                if (time == 0) {
                    return TimePickerDialog.this.getContext().getResources().getString(2131428780);
                } else {
                    return TimePickerDialog.this.getContext().getResources()
                            .getString(2131428786, time);
                }
            }

            @Override
            public int getCount() {
                return mTimeItems.size();
            }
        });

        TextView tvRecommendWatchTime = findViewById(R.id.parent_time_picker_tv_recommend_watch_time);
        tvRecommendWatchTime.setText(mRecommendWatchTime);
    }

    private int getSelectedTimeIndex(int selectedTime) {
        int mTimeItemCount = mTimeItems.size();
        int index = 0;
        // Linear search for the first item equal to selectedTime, falling back to 0. With items
        // [0, 30, 60], 60 returns 2, while 45 returns 0 and mSelectedTime stays 45 until an item
        // is selected.
        for (int i = 0; i < mTimeItemCount; i++) {
            if (selectedTime == mTimeItems.get(i)) {
                index = i;
                break;
            }
        }
        return index;
    }

    /**
     * 滚动选择时记录选中的时长
     */
    @Override
    public void onItemSelected(View view, int position) {
        Log.d(TAG, "onItemSelected, position: " + position);
        // Stores the value, not the position, so dismiss reports a time taken from the list.
        mSelectedTime = mTimeItems.get(position);
    }

    /**
     * 点击选项时，关闭对话框
     */
    @Override
    public void onItemClick(View view, int position) {
        Log.d(TAG, "onItemClick, position: " + position);
        // The clicked position is not read; dismiss reports whatever onItemSelected last stored.
        dismiss();
    }

    @Override
    public void dismiss() {
        LogUtils.debug(TAG, "dismiss");
        // Reported on every dismissal, even when the value is unchanged.
        if (mOnTimeChangeListener != null) {
            mOnTimeChangeListener.onTimeChange(mSelectedTime);
        }
        super.dismiss();
    }

    public void setOnTimeChangeListener(OnTimeChangeListener listener) {
        mOnTimeChangeListener = listener;
    }

    /**
     * 时长改变的监听器
     */
    public interface OnTimeChangeListener {
        void onTimeChange(int newTime);
    }
}
