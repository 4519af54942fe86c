/*
 * Callback that delivers the BesTVResult of one EPG data request.
 */
package com.lanvezo.ott.data.callback;

import com.lanvezo.ott.beans.BesTVResult;

public interface EpgDataCallBack {

    void onReceiveEpgData(BesTVResult result);

}
