/*
 * Declares a single callback that reports whether a payment succeeded.
 */
package com.lanvezo.ott.authagent.jsinterface;

public interface IAndroidPaymentJSProxy 
{
	void paymentResult(boolean success);
}
