package com.lanvezo.ott.proxy.qos;

import android.content.Context;

/**
 * Contract for a QoS component that is started with an Android Context.
 */
public interface IQos {

	static final Context mCT = null;

    /**
     * Initiate the qos components
     *
     */
	void init(Context context);


}
