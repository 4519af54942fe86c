/*
 * Uses the base player unchanged except that cacheMP does nothing; the constructor just hands the
 * context to setContext.
 */
package com.lanvezo.ott.mediaplayer.v3;

import android.content.Context;

public class BesTVSimpleMediaPlayerImpl extends BesTVBaseMediaPlayer {

	public BesTVSimpleMediaPlayerImpl(Context context) {
		setContext(context);
	}
	
	@Override
	public void cacheMP() {
		//Simple模式不需要cache
	}

	
}
