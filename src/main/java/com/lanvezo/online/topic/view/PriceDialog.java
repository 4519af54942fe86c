/*
 * A title-less dialog that lists subscription periods next to their prices in a table, one row per
 * entry, with a yellow-bordered confirm button that closes it. The lists are supplied through the
 * constructor, and the table is built in onCreate.
 */
package com.lanvezo.online.topic.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.lanvezo.online.R;
import com.lanvezo.ott.utils.LogUtils;

import java.util.ArrayList;

public class PriceDialog extends Dialog {

	private Context mContext;
	private ArrayList<String> mPeriods;
	private ArrayList<String> mPrices;

	public PriceDialog(Context context, int theme) {
		super(context, theme);
	}

	/**
	 * This is the only constructor that sets the context and the two lists; onCreate reads all
	 * three, so the theme-only constructor leaves them null.
	 */
	public PriceDialog(Context context, ArrayList<String> periods,
			ArrayList<String> prices) {
		this(context, R.style.pricedialog);
		mContext = context;
		mPeriods = periods;
		mPrices = prices;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LogUtils.debug("Shen", "enter onCreate");
		// Android requires window features to be requested before setContentView adds content.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.topic_live_single_alertdialog);
		TableLayout priceTable = (TableLayout) findViewById(R.id.tablePrices);
		// Prices are read at the same index as periods, so the prices list must be at least as
		// long as the periods list.
		for (int i = 0; i < mPeriods.size(); ++i) {
			TableRow tableRow = (TableRow) LayoutInflater.from(mContext)
					.inflate(R.layout.topic_live_single_priceitem, null);
			TextView tvOrderTime = (TextView) tableRow
					.findViewById(R.id.tvOrderTime);
			tvOrderTime.setText(mPeriods.get(i));
			TextView tvOrderPrice = (TextView) tableRow
					.findViewById(R.id.tvOrderPrice);
			tvOrderPrice.setText(mPrices.get(i));
			priceTable.addView(tableRow);
		}
		// The confirm button takes initial focus and only closes the dialog.
		BorderButton btnConfirm = (BorderButton) findViewById(R.id.btnPrice);
		btnConfirm.setBorderColor(Color.YELLOW);
		btnConfirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		btnConfirm.requestFocus();
		LogUtils.debug("Shen", "finish onCreate");
	}

}
