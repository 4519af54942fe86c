/*
 * Single-column picker for the lock type, starting on the value passed in and reporting the last
 * selected type when it closes. Selection callbacks update mLockType and an item click dismisses.
 * The dismiss override hands mLockType to the listener before closing, so a close without a click
 * still reports a value.
 */
package com.lanvezo.ott.parentcenter.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.util.SparseIntArray;
import android.view.View;

import com.lanvezo.ott.parentcenter.R;
import com.lanvezo.ott.parentcenter.view.NumberPickerView;
import com.lanvezo.ott.utils.LogUtils;

public class LockTypePickerDialog extends Dialog implements NumberPickerView.OnNumberItemClickListener,
		NumberPickerView.OnNumberItemSelectedListener {

	/**
	 * Keys are the lock type codes 1 and 2, and values are string resources. SparseIntArray keeps
	 * keys sorted, so code 1 is row 0 and code 2 is row 1.
	 */
	private static final SparseIntArray LOCK_TYPE;
	static {
		LOCK_TYPE = new SparseIntArray();
		LOCK_TYPE.put(1, 2131428537);
		LOCK_TYPE.put(2, 2131428539);
	}

	private int mLockType;
	private OnLockTypeChangeListener mOnLockTypeChangeListener;

	public LockTypePickerDialog(Context context, int lockType) {
		super(context, 2131689507);
		mLockType = lockType;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(2130968665);
		initViews();
	}

	private void initViews() {
		NumberPickerView pvLockType = (NumberPickerView) findViewById(R.id.number_picker);
		pvLockType.setOnNumberItemSelectedListener(this);
		pvLockType.setOnNumberItemClickListener(this);

		int selectedIndex = LOCK_TYPE.indexOfKey(mLockType);
		pvLockType.setSelection(selectedIndex);
		pvLockType.setSelectedDrawable(2130837895);
		pvLockType.setMaxVisibleItemCount(3);
		pvLockType.setPickerViewAdapter(new NumberPickerView.PickerViewAdapter() {

			@Override
			public int getCount() {
				return LOCK_TYPE.size();
			}

			@Override
			public String getItemText(int index) {
				return getContext().getResources().getString(LOCK_TYPE.valueAt(index));
			}
		});
	}

	public interface OnLockTypeChangeListener {
		public void onLockTypeChange(int lockType);
	}

	public void setOnLockTypeChangeListener(OnLockTypeChangeListener l) {
		mOnLockTypeChangeListener = l;
	}

	@Override
	public void onItemSelected(View view, int position) {
		Log.d("Child:LockType", "onItemSelected, position: " + position);
		// keyAt turns the row back into a code; for example, row 1 gives 2.
		mLockType = LOCK_TYPE.keyAt(position);
	}

	@Override
	public void onItemClick(View view, int position) {
		Log.d("Child:LockType", "onItemClick, position: " + position);
		dismiss();
	}

	/**
	 * Runs on every dismissal, so the listener also receives an unchanged lock type when nothing
	 * was selected.
	 */
	@Override
	public void dismiss() {
		LogUtils.debug("Child:LockType", "dismiss", new Object[0]);
		if (mOnLockTypeChangeListener != null) {
			mOnLockTypeChangeListener.onLockTypeChange(mLockType);
		}

		super.dismiss();
	}
}
