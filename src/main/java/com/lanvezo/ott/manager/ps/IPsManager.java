/*
 * Lists the operations an operator authentication backend offers; each takes an AuthParam and an
 * int and returns a BesTVResult. OfflinePsManager implements them locally, and AsynPsManager calls
 * sendSms and order on the manager from DoAuth.getPsManager(), passing 30000 as the int.
 */
package com.lanvezo.ott.manager.ps;

import com.lanvezo.ott.beans.BesTVResult;
import com.lanvezo.ott.proxy.authen.AuthParam;

/***
 * 鉴权运营商接口
 *
 */
public interface IPsManager {
	public BesTVResult play(AuthParam inParam, int i);
	public BesTVResult getPlayUrlList(AuthParam inParam, int i);
	public BesTVResult getM3UPlayUrlList(AuthParam inParam, int i);
	public BesTVResult auth(AuthParam inParam, int i);
	public BesTVResult order(AuthParam inParam, int i);
	public BesTVResult operAuth(AuthParam inParam, int i);
	public BesTVResult operBatchAuth(AuthParam inParam, int i);
	public BesTVResult getOrderRecord(AuthParam inParam, int i);
	public BesTVResult localAuth(AuthParam inParam, int i);
	public BesTVResult cancelSubscribe(AuthParam inParam, int i);
	public BesTVResult sendSms(AuthParam inParam, int i);
	public BesTVResult getTimeShiftUrl(AuthParam inParam, int i);
}
