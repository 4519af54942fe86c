/*
 * Starts a wallet payment in two steps. rechargePay stores the package name, the callback and a
 * request that carries the amount. It then opens a new BesTVWalletService connection. When the
 * connection listener fires, it registers the callback and sends the stored request. The fields
 * carry state from the call to the later connect callback, so they are all set before connect is
 * called.
 */
package com.lanvezo.ott.epay.pay;

import android.content.Context;
import android.util.Log;

import com.lanvezo.ott.epay.client.BesTVWalletService;
import com.lanvezo.ott.epay.client.IBesTVWalletServiceCallBackListener;
import com.lanvezo.ott.epay.client.IBesTVWalletServiceConnectedListener;
import com.lanvezo.ott.epay.service.BesTVpayRequest;

public class BestvWalletPay {
	private BesTVWalletService paybws;
	private IBesTVWalletServiceCallBackListener payonCallBackListener;
	private BesTVWalletService.BesTVWalletImp paymIWalletService;
	private BesTVpayRequest payreq;
	private Context paycontext;
	private String paypackageName;

	private IBesTVWalletServiceConnectedListener onConnectedListener = new IBesTVWalletServiceConnectedListener() {
		public void onBesTVWalletServiceConnected(BesTVWalletService.BesTVWalletImp service) {
			BestvWalletPay.this.paymIWalletService = service;
			// registerCallback runs before pay, so the listener is in place under this package
			// name when the request goes out.
			BestvWalletPay.this.paymIWalletService.registerCallback(BestvWalletPay.this.paypackageName, BestvWalletPay.this.payonCallBackListener);
			BestvWalletPay.this.paymIWalletService.pay(BestvWalletPay.this.paypackageName, BestvWalletPay.this.payreq);
			Log.d("=================pay============================", "");
		}
	};

	public Boolean rechargePay(String paypackagename, IBesTVWalletServiceCallBackListener paycallback, String payamt, Context context) {
		this.paypackageName = paypackagename;
		this.payonCallBackListener = paycallback;

		BesTVpayRequest req = new BesTVpayRequest();
		req.setAppCode("80000001");
		req.setOrderAmt(payamt);
		this.payreq = req;
		this.paycontext = context;
		this.paybws = new BesTVWalletService(context);

		// The result only reports what connect returned; the payment itself starts later, inside
		// onConnectedListener.
		return Boolean.valueOf(this.paybws.connect(this.onConnectedListener));
	}
}
