/*
 * Lets the user pick a birth year, birth month and gender on three NumberPickerView columns, and
 * reports the choice when the dialog closes. onCreate builds the year and month lists, then wires
 * each picker to an adapter that reads those lists live. Selection callbacks copy picked values
 * into the mSelected fields, and focus callbacks grow the focused column and shrink the others to
 * one row. Every dismissal passes the three values to the listener, including one caused by an
 * item click.
 */
package com.lanvezo.ott.parentcenter.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.SparseIntArray;
import android.view.View;
import android.view.ViewGroup;

import com.lanvezo.ott.parentcenter.R;
import com.lanvezo.ott.parentcenter.view.NumberPickerView;
import com.lanvezo.ott.proxy.authen.AuthenProxy;
import com.lanvezo.ott.utils.LogUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class BirthGenderEditDialog extends Dialog implements View.OnFocusChangeListener, NumberPickerView
		.OnNumberItemClickListener, NumberPickerView.OnNumberItemSelectedListener {
	/**
	 * Maps gender codes 0 and 1 to string resources. Because keys stay sorted, the row index
	 * equals the code, which initViews relies on through indexOfKey and onItemSelected through
	 * keyAt.
	 */
	private static final SparseIntArray GENDER;

	static {
		GENDER = new SparseIntArray();
		GENDER.put(0, 2131428482);
		GENDER.put(1, 2131428481);
	}

	/**
	 * The picker adapters read these lists live, so changing DATE_MONTH changes what the month
	 * column shows without a new adapter.
	 */
	private List<Integer> DATE_YEAR = new ArrayList<>();
	private List<Integer> DATE_MONTH = new ArrayList<>();
	private int mInitBirthYear;
	private int mInitBirthMonth;
	private int mInitGender;
	/**
	 * Current choices: seeded from the initial values at the end of initViews, overwritten by
	 * onItemSelected, and reported by dismiss.
	 */
	private int mSelectedBirthYear;
	private int mSelectedMonth;
	private int mSelectedGender;
	private NumberPickerView mLvYear;
	private NumberPickerView mLvMonth;
	private NumberPickerView mLvGender;
	private OnBirthGenderChangeListener mOnBirthGenderChangeListener;
	/**
	 * A value of 0 focuses the year column and 1 the gender column when the views are built. Any
	 * other value requests no focus.
	 */
	private int mEditType;

	public BirthGenderEditDialog(Context context, int birthYear, int birthMonth, int gender, int editType) {
		super(context, 2131689507);
		mInitBirthYear = birthYear;
		mInitBirthMonth = birthMonth;
		mInitGender = gender;
		mEditType = editType;
	}

	public void setOnBirthGenderChangeListener(OnBirthGenderChangeListener l) {
		mOnBirthGenderChangeListener = l;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(2130968656);

		initYearMonthList();
		initViews();
	}

	/**
	 * Takes the year from AuthenProxy's getServerTime. Years run oldest first over 15 entries, so
	 * for year Y the list is Y-14 through Y. Months start as the full 1 to 12 and are narrowed
	 * later by resetMonthList.
	 */
	private void initYearMonthList() {
		long curTimeInMillis = AuthenProxy.getInstance().getServerTime();
		Date curDate = new Date(curTimeInMillis);
		int curYear = curDate.getYear() + 1900;

		for (int i = 14; i >= 0; i--) {
			DATE_YEAR.add(curYear - i);
		}

		for (int i = 1; i <= 12; i++) {
			DATE_MONTH.add(i);
		}
	}

	private void initViews() {
		int selectedIndex;
		mLvYear = (NumberPickerView) findViewById(R.id.lv_year);
		selectedIndex = getSelectedItemIndex(DATE_YEAR, mInitBirthYear);
		mLvYear.setSelection(selectedIndex);
		mLvYear.setOnFocusChangeListener(this);
		mLvYear.setOnNumberItemSelectedListener(this);
		mLvYear.setOnNumberItemClickListener(this);
		mLvYear.setSelectedDrawable(2130837647);
		mLvYear.setMaxVisibleItemCount(5);
		mLvYear.setPickerViewAdapter(new NumberPickerView.PickerViewAdapter() {

			@Override
			public int getCount() {
				return DATE_YEAR.size();
			}

			@Override
			public String getItemText(int index) {
				return getContext().getResources().getString(2131428788, DATE_YEAR.get(index));
			}
		});

		mLvMonth = (NumberPickerView) findViewById(R.id.lv_month);
		selectedIndex = getSelectedItemIndex(DATE_MONTH, mInitBirthMonth);
		mLvMonth.setSelection(selectedIndex);
		mLvMonth.setOnFocusChangeListener(this);
		mLvMonth.setOnNumberItemSelectedListener(this);
		mLvMonth.setOnNumberItemClickListener(this);
		mLvMonth.setSelectedDrawable(2130837647);
		mLvMonth.setMaxVisibleItemCount(5);
		mLvMonth.setPickerViewAdapter(new NumberPickerView.PickerViewAdapter() {

			@Override
			public int getCount() {
				return DATE_MONTH.size();
			}

			@Override
			public String getItemText(int index) {
				return getContext().getResources().getString(2131428787, DATE_MONTH.get(index));
			}
		});

		mLvGender = (NumberPickerView) findViewById(R.id.lv_gender);
		// indexOfKey on the sorted keys gives row 0 for gender 0 and row 1 for gender 1.
		selectedIndex = GENDER.indexOfKey(mInitGender);
		mLvGender.setSelection(selectedIndex);
		mLvGender.setOnFocusChangeListener(this);
		mLvGender.setOnNumberItemSelectedListener(this);
		mLvGender.setOnNumberItemClickListener(this);
		mLvGender.setSelectedDrawable(2130837647);
		mLvGender.setMaxVisibleItemCount(3);
		mLvGender.setPickerViewAdapter(new NumberPickerView.PickerViewAdapter() {

			@Override
			public int getCount() {
				return GENDER.size();
			}

			@Override
			public String getItemText(int index) {
				return getContext().getResources().getString(GENDER.valueAt(index));
			}
		});

		//edit year
		if (mEditType == 0x0) {
			mLvYear.requestFocus();
			mLvMonth.setMaxVisibleItemCount(1);
			mLvGender.setMaxVisibleItemCount(1);
		} else if (mEditType == 0x1) {//edit gender
			mLvGender.requestFocus();
			mLvYear.setMaxVisibleItemCount(1);
			mLvMonth.setMaxVisibleItemCount(1);
		}

		// Seeding here means that closing without touching a picker reports the values the dialog
		// was opened with.
		mSelectedBirthYear = mInitBirthYear;
		mSelectedMonth = mInitBirthMonth;
		mSelectedGender = mInitGender;
	}

	/**
	 * Returns the first row whose value equals selectedItemValue, or row 0 when none does.
	 */
	private int getSelectedItemIndex(List<Integer> list, int selectedItemValue) {
		int size = list.size();
		for (int i = 0; i < size; i++) {
			if (selectedItemValue == list.get(i)) {
				return i;
			}
		}

		return 0;
	}

	public interface OnBirthGenderChangeListener {
		public void onBirthGenderChange(int birthYear, int birthMonth, int gender);
	}

	/**
	 * The focused picker grows to a taller height with five rows. Gender uses three rows, as does
	 * a month list shorter than five. The picker losing focus shrinks to one row at the base
	 * height. Leaving the year or gender column rebuilds the month list to match the selected
	 * year.
	 */
	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		int id = v.getId();
		LogUtils.debug("Child:BirthGenderEditDialog", "onFocusChange, id: " + id + ", hasFocus: " + hasFocus,
				new Object[0]);

		Resources resource = getContext().getResources();
		ViewGroup.LayoutParams lp = v.getLayoutParams();
		int height = resource.getDimensionPixelSize(2131362086);
		if (hasFocus) {
			if (id == R.id.lv_year) {
				//year focused
				height = resource.getDimensionPixelSize(2131363420);
				mLvYear.setMaxVisibleItemCount(5);
			} else if (id == R.id.lv_month) {
				// month focused
				int size = DATE_MONTH.size();
				if (size >= 5) {
					height = resource.getDimensionPixelSize(2131363420);
					mLvMonth.setMaxVisibleItemCount(5);
				} else {
					height = resource.getDimensionPixelSize(2131363153);
					mLvMonth.setMaxVisibleItemCount(3);
				}
			} else if (id == R.id.lv_gender) {
				// gender focused
				height = resource.getDimensionPixelSize(2131363153);
				mLvGender.setMaxVisibleItemCount(3);
			}
		} else {
			if (id == R.id.lv_year) {
				//year lost focus
				height = resource.getDimensionPixelSize(2131362086);
				mLvYear.setMaxVisibleItemCount(1);
				resetMonthList();
			} else if (id == R.id.lv_month) {
				height = resource.getDimensionPixelSize(2131362086);
				mLvMonth.setMaxVisibleItemCount(1);
			} else if (id == R.id.lv_gender) {
				height = resource.getDimensionPixelSize(2131362086);
				mLvGender.setMaxVisibleItemCount(1);
				resetMonthList();
			}
		}
		lp.height = height;
		v.requestLayout();
	}

	/**
	 * Rebuilds months 1..N in place. N is 12 for other years and the current month number for the
	 * current year. getMonth() is zero-based, so in the fourth month it gives 3 and N becomes 4.
	 */
	private void resetMonthList() {
		long curTimeInMillis = AuthenProxy.getInstance().getServerTime();
		Date curDate = new Date(curTimeInMillis);
		int curYear = curDate.getYear() + 1900;

		DATE_MONTH.clear();
		int monthCount;
		if (mSelectedBirthYear == curYear) {
			monthCount = curDate.getMonth() + 1;
		} else {
			monthCount = 12;
		}

		for (int i = 1; i <= monthCount; i++) {
			DATE_MONTH.add(i);
		}
	}

	/**
	 * position indexes the list backing the view that fired. Selecting a year may also pull the
	 * month back.
	 */
	@Override
	public void onItemSelected(View view, int position) {
		int viewId = view.getId();
		LogUtils.debug("Child:BirthGenderEditDialog", "onItemSelected, viewId: " + viewId + ", position: " + position,
				new Object[0]);

		if (viewId == R.id.lv_year) {
			mSelectedBirthYear = DATE_YEAR.get(position);
			updateSelectedMonthIfNeeded();
		} else if (viewId == R.id.lv_month) {
			mSelectedMonth = DATE_MONTH.get(position);
		} else if (viewId == R.id.lv_gender) {
			mSelectedGender = GENDER.keyAt(position);
		}
	}

	/**
	 * Compares the 1-based mSelectedMonth with the zero-based getMonth(). Example: with getMonth()
	 * at 2, a selected month of 3 or higher in the current year rebuilds the list to 1..3. Both
	 * the picker and mSelectedMonth then move to its last entry, 3.
	 */
	private void updateSelectedMonthIfNeeded() {
		long curTimeInMillis = AuthenProxy.getInstance().getServerTime();
		Date curDate = new Date(curTimeInMillis);
		int curYear = curDate.getYear() + 1900;
		int curMonth = curDate.getMonth();
		if (mSelectedBirthYear == curYear && mSelectedMonth > curMonth) {
			resetMonthList();
			mLvMonth.setSelection(DATE_MONTH.size() - 1);
			mSelectedMonth = DATE_MONTH.get(DATE_MONTH.size() - 1);
			mLvMonth.invalidate();
		}
	}

	/**
	 * Clicking any row in any column closes the dialog; onItemSelected has already recorded the
	 * values.
	 */
	@Override
	public void onItemClick(View view, int position) {
		int viewId = view.getId();
		LogUtils.debug("Child:BirthGenderEditDialog", "onItemClick, viewId: " + viewId + ", position: " + position,
				new Object[0]);
		dismiss();
	}

	/**
	 * Dialog.cancel also routes through dismiss, so the listener receives whatever is selected at
	 * that moment, before the window goes away.
	 */
	@Override
	public void dismiss() {
		LogUtils.debug("Child:BirthGenderEditDialog", "dismiss", new Object[0]);
		if (mOnBirthGenderChangeListener != null) {
			mOnBirthGenderChangeListener.onBirthGenderChange(mSelectedBirthYear, mSelectedMonth, mSelectedGender);
		}

		super.dismiss();
	}
}
