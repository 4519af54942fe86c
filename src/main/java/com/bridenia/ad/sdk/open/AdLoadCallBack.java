/*
 * Result callback for an ad load: either a numeric failure code or the list of loaded creatives.
 */
package com.bridenia.ad.sdk.open;

import java.util.List;

public interface AdLoadCallBack {
    void onFail(int code);

    void onSuccess(List<CreativeInfo> creatives);

}
