/*
 * Lists products that can be bought from a PlayContext as rows and lets the user order one with
 * the remote. refreshProducts rebuilds the rows through setProducts and createRow, which also
 * collect the buttons that then get focus and click listeners. A click runs the order call on a
 * new thread and reports the outcome as a message code to handler, which shows the result in a
 * MessageDialog on the thread that built the dialog. A successful order closes this dialog, which
 * refreshes the owning activity.
 */
package com.lanvezo.rn.utility.ui;

import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanvezo.ott.framework.beans.BesTVResult;
import com.lanvezo.ott.framework.proxy.authen.AuthParam;
import com.lanvezo.ott.framework.proxy.authen.AuthResult;
import com.lanvezo.ott.framework.proxy.authen.Product;
import com.lanvezo.ott.rn.webapp.R;
import com.lanvezo.ott.utils.GlobalContext;
import com.lanvezo.rn.utility.bean.PlayContext;
import com.lanvezo.rn.utility.common.Logger;
import com.lanvezo.rn.utility.common.UIUtils;
import com.lanvezo.rn.utility.vod.BesTVWebActivity;

import java.util.ArrayList;
import java.util.List;

public class OrderDialog extends BaseDialog {
	private static final String TAG = "WebAppOrder";
	private PlayContext pContext = null;
	private MessageDialog messageDialog;
	private LinearLayout tlTable;
	/**
	 * Filled by createRow in row order and cleared by refreshProducts; only buttons in this list
	 * get listeners.
	 */
	private List<ImageView> iv_order_btns;
	private List<Product> sps;
	/**
	 * Set from the clicked button's tag just before the order thread starts; the thread reads it
	 * when building the request.
	 */
	private Product subsProduct;
	private BesTVWebActivity mBesTV;

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Codes come from the order thread (200 success, 300 low balance, 500 failure), and
			// 301 and 302 are recharge outcomes; only 200 and 301 close the message after three
			// seconds, and 300 also queues code 600 two seconds later.
			switch (msg.what) {
			case 200:
				// Closing this dialog first refreshes the activity through the dismiss override,
				// and then the success message appears.
				dismiss();
				messageDialog.setMessage(
						GlobalContext.getInstance().getString(R.string.order_success_str), null);
				messageDialog.show();
				timerDismiss();
				break;
			case 300:
				messageDialog.setMessage(GlobalContext.getInstance().getString(R.string.insufficient_balance),
						GlobalContext.getInstance().getString(R.string.webapp_jump_to_paypage));
				messageDialog.show();
				handler.sendEmptyMessageDelayed(600, 2000);
				break;

			case 301:
				messageDialog.setMessage(GlobalContext.getInstance().getString(R.string.webapp_recharge_successful),
						null);
				messageDialog.show();
				timerDismiss();
				break;

			case 302:
				messageDialog.setMessage(GlobalContext.getInstance().getString(R.string.webapp_recharge_fail),
						GlobalContext.getInstance().getString(R.string.retry_info));
				messageDialog.show();
				break;

			case 500:
				messageDialog.setMessage(GlobalContext.getInstance().getString(R.string.webapp_order_fail),
						GlobalContext.getInstance().getString(R.string.retry_info));
				messageDialog.show();
				break;

			}
		}

	};

	public OrderDialog(BesTVWebActivity act, PlayContext pc) {
		super(act, R.style.error_dialog_rn);
		setContentView(R.layout.dialog_order_rn);

		messageDialog = new MessageDialog(act);
		pContext = pc;
		mBesTV = act;

		tlTable = (LinearLayout) findViewById(R.id.tlTable);
		iv_order_btns = new ArrayList<ImageView>();
	}

	public void refreshProducts() {
		tlTable.removeAllViews();
		iv_order_btns.clear();
		setProducts(pContext);

		// Listeners are attached only after setProducts, because createRow is what fills
		// iv_order_btns.
		for (int i = 0; i < iv_order_btns.size(); i++) {
			final ImageView iv = iv_order_btns.get(i);
			iv.setOnFocusChangeListener(new View.OnFocusChangeListener() {

				@Override
				public void onFocusChange(View v, boolean hasFocus) {
					// Focus highlights the button's parent row rather than the button itself.
					if (hasFocus) {
						((View) v.getParent())
								.setBackgroundResource(R.drawable.order_item_focus);
					} else {
						((View) v.getParent()).setBackgroundColor(Color.TRANSPARENT);
					}
				}
			});

			iv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					subsProduct = (Product) v.getTag();

					// The order call runs off the UI thread and only posts message codes back to
					// handler.
					new Thread(new Runnable() {

						@Override
						public void run() {
							AuthParam authParam = new AuthParam();
							authParam.setItemCode(pContext.getItemCode());
							authParam.setClipCode(pContext.getClipCode());
							authParam.setBizType(subsProduct.getBizType());
							authParam.setOrderType("" + subsProduct.getOrderType());
							authParam.setServiceCodes(pContext.getServiceCode());
							authParam.setProductCode(subsProduct.getCode());
							authParam.setStartTime(subsProduct.getStartTime());
							authParam.setEndTime(subsProduct.getEndTime());

							BesTVResult resultParam = pContext.getOrderService().order(authParam,
									10000);

							// A null result or a negative retCode counts as failure (500), and a
							// null AuthResult sends nothing; return code 2 maps to 200, 3 to 300
							// and anything else to 500.
							if (resultParam != null && resultParam.getRetCode() >= 0) {
								AuthResult aResult = (AuthResult) resultParam.getResultObj();

								if (aResult != null) {
									switch (aResult.getReturnCode()) {
									case 2:
										Logger.d(TAG, "order success!");
										Message msg = handler.obtainMessage();
										msg.what = 200;
										msg.obj = resultParam;
										handler.sendMessage(msg);
										break;
									case 3:
										Logger.d(TAG, "banlance is not enough");
										handler.sendEmptyMessage(300);
										break;
									default:
										Logger.d(TAG, "order exception");
										handler.sendEmptyMessage(500);
										break;
									}
								}
							} else {
								handler.sendEmptyMessage(500);
							}
						}
					}).start();

				}
			});
		}
	}

	public void setProducts(PlayContext pContext) {
		sps = pContext.getSps();
		if (sps != null && sps != null && sps.size() > 0) {

			// Each row is built in its own try, so one product that fails to render does not stop
			// the rest.
			for (int i = 0; i < sps.size(); i++) {
				try {
					Product sp = sps.get(i);
					tlTable.addView(createRow(sp));
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	private LinearLayout createRow(Product product) {
		View v = UIUtils.getView(mBesTV, R.layout.order_item_rn);
		TextView tvName = (TextView) v.findViewById(R.id.tv_order_name);
		TextView tvPrice = (TextView) v.findViewById(R.id.tv_order_price);
		TextView tvValidate = (TextView) v.findViewById(R.id.tv_order_validate);
		ImageView ivBtn = (ImageView) v.findViewById(R.id.iv_order_btn);

		// The price text is the price followed by the currency string, and the button's tag
		// carries the Product that onClick reads back.
		tvName.setText(product.getName());
		tvPrice.setText(product.getPrice() + GlobalContext.getInstance().getString(R.string.yuan));
		tvValidate.setText(getValidates(product.getOrderType(), product.getOrderCycle()));

		ivBtn.setTag(product);
		iv_order_btns.add(ivBtn);

		return (LinearLayout) v;
	}

	private String getValidates(int orderType, int cycle) {
		// Type 0 counts in hours and type 1 in months, so type 1 with cycle 3 gives 3 followed by
		// the month unit; any other type gives an empty string.
		if (orderType == 0)
			return cycle + GlobalContext.getInstance().getString(R.string.unit_hour);
		else if (orderType == 1)
			return cycle + GlobalContext.getInstance().getString(R.string.unit_month);

		return "";
	}

	private void timerDismiss() {
		// Closes only the message dialog after three seconds, posted on handler so it runs on that
		// handler's thread.
		handler.postDelayed(new Runnable() {

			@Override
			public void run() {
				messageDialog.dismiss();
			}
		}, 3 * 1000);
	}

	@Override
	public void dismiss() {
		// The activity is refreshed only when the dialog was showing, so repeated dismiss calls do
		// not refresh it again.
		if (isShowing()) {
			mBesTV.refresh();
			super.dismiss();
		}
	}
}
