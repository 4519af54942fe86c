/*
 * Runs on the handler's thread and routes proxy loading and error messages to the owning proxy
 * player. msg.what picks the deal method, and the message's Bundle is passed along.
 */
package com.lanvezo.ott.mediaplayer.v2;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

public class MediaProxyCallbackHandler extends Handler
{
	/**
	 * Held weakly so a queued message does not keep the player alive. It stays null when the
	 * constructor got null, and then every message is dropped.
	 */
	private WeakReference<BesTVProxyMediaPlayerImpl> mRefMediaPlayer = null;

	/**
	 * Instantiates a new Media proxy callback handler.
	 *
	 * @param mediaPlayer the media player
	 */
	public MediaProxyCallbackHandler(BesTVProxyMediaPlayerImpl mediaPlayer)
	{
		if( mediaPlayer != null )
		{
			mRefMediaPlayer = new WeakReference<BesTVProxyMediaPlayerImpl>(mediaPlayer);
		}
	}

	@Override
	public void handleMessage(Message msg)
	{
		super.handleMessage(msg);
		if( mRefMediaPlayer != null )
		{
			BesTVProxyMediaPlayerImpl mediaPlayer = mRefMediaPlayer.get();
			if( mediaPlayer != null )
			{
				// Any other what value is ignored.
				switch( msg.what )
				{
					case MediaPlayerV2Constant.LOADED_SUCCESS_MSG:
					{
						mediaPlayer.dealLoadedSuccess(msg.getData());
						break;
					}
					case MediaPlayerV2Constant.LOADED_FAIL_MSG:
					{
						mediaPlayer.dealLoadedFail(msg.getData());
						break;
					}

					case MediaPlayerV2Constant.MEDIAPLAYER_ERROR_MSG:
					{
						mediaPlayer.dealProxyError(msg.getData());
						break;
					}
				}
			}
		}
	}
}
