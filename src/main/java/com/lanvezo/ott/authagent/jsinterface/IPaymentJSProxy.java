/*
 * Declares the payment operations a page bridge relies on: finishing or cancelling orders, setting
 * parameters, and starting payment.
 */
package com.lanvezo.ott.authagent.jsinterface;

public interface IPaymentJSProxy 
{
	void orderFinished(String payResult, int channel);
	void cancelOrder();
	void onJsParamError(int paramid);
	void setPaymentParam(String param, String value);
	void resetPaymentParams();
	int startPay(int packetGroupId,int packetId,String packetName, String rentType, String packetPeriod);
}
