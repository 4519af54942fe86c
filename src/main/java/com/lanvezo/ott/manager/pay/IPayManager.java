/*
 * Single entry point to place an order and return its result.
 */
package com.lanvezo.ott.manager.pay;

import com.lanvezo.ott.beans.BesTVResult;
import com.lanvezo.ott.proxy.authen.AuthParam;

public interface IPayManager {
	BesTVResult order(AuthParam authParam, int timeout);
}
