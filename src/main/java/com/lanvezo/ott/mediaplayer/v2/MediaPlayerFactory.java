/*
 * Creates the player implementation for a session. The BSD flag takes priority over the proxy
 * type; otherwise proxyType picks the simple, P2P-proxy or Java-proxy player. Construction
 * failures are caught rather than thrown, so the caller gets null instead of an exception.
 */
package com.lanvezo.ott.mediaplayer.v2;

import android.content.Context;

import com.lanvezo.ott.mediaplayer.MediaProxyServiceStub;

public class MediaPlayerFactory
{

	/**
	 * New media player impl impl media player.
	 *
	 * @param context   the context
	 * @param supportBSD the support bsd
	 * @param callback  the callback
	 * @return the impl media player
	 */
	public static IBesTVMediaPlayer newMediaPlayerImpl(Context context, boolean supportBSD, int proxyType
			, MediaProxyServiceStub callback)
	{
		IBesTVMediaPlayer mediaPlayer = null;
		Throwable error = null;
		boolean needReleaseMP = false;
		try
		{
			// When supportBSD is true, proxyType and callback are ignored entirely.
			if( supportBSD )
			{
				mediaPlayer = new BesTVBSDMediaPlayerImpl();
			}
			else
			{
				switch( proxyType )
				{
					case MediaPlayerV2Constant.PROXY_NO_TYPE:
					{
						mediaPlayer = new BesTVSimpleMediaPlayerImpl(context);
						break;
					}
					case MediaPlayerV2Constant.PROXY_P2P_TYPE:
					{
						mediaPlayer = new BesTVProxyMediaPlayerImpl(context, callback);
						break;
					}
					case MediaPlayerV2Constant.PROXY_JAVA_TYPE:
					{
						mediaPlayer = new BesTVJavaProxyMediaProxyImpl(context);
						break;
					}
					// Any unrecognised proxyType, for example 5, falls back to the simple player,
					// the same as PROXY_NO_TYPE.
					default:
					{
						mediaPlayer = new BesTVSimpleMediaPlayerImpl(context);
					}
				}
			}
		}
		catch( Throwable e )
		{
			// Catching Throwable also traps Errors from a constructor, and mediaPlayer then stays
			// null.
			error = e;
		}

		if( needReleaseMP )
		{
			mediaPlayer.releaseMP();
			mediaPlayer = null;
		}

		if( error != null
				)
		{
			error.printStackTrace();
		}

		return mediaPlayer;
	}
}
