/*
 * Mutable field bundle that OperAuthen.login reads after casting its parameter.
 */
package com.lanvezo.ott.manager.authen.impl;

class OperAuthenLoginParam {
	public String url = null;
	public String sn = null;
	public String userAccount = null;
	public String userPassword = null;
}
