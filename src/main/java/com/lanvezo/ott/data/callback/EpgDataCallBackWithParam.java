/*
 * Like the plain EPG callback, but also passes the caller's extra arguments.
 */
package com.lanvezo.ott.data.callback;

import com.lanvezo.ott.beans.BesTVResult;

public interface EpgDataCallBackWithParam {

    void onReceiveEpgData(BesTVResult result, Object... param);

}
