package com.lanvezo.ott.mediaplayer.v2;

import android.os.Environment;

import com.lanvezo.ott.mediaplayer.m3u.M3UElement;
import com.lanvezo.ott.mediaplayer.m3u.M3UFetcher;
import com.lanvezo.ott.mediaplayer.utils;

import java.util.ArrayList;

public class MediaPlayerUtils
{
	private static String TAG = "MediaPlayerUtils";

	/**
	 * Prase url type int.
	 *
	 * @param url the url
	 * @return the int
	 */
	public static int PraseURLType(String url)
	{
		int type = -1;
		if( url != null )
		{
			if( isBsdUrl(url) )
			{
				type = MediaPlayerV2Constant.VIDEO_BSD_URL;
				return type;
			}

			if( isM3UUrl(url) )
			{
				type = MediaPlayerV2Constant.VIDEO_M3U_URL;
				return type;
			}

			if( isM3U8Url(url) )
			{
				type = MediaPlayerV2Constant.VIDEO_M3U8_URL;
				return type;
			}
		}
		return type;
	}

	/**
	 * Is bsd url boolean.
	 *
	 * @param url the url
	 * @return the boolean
	 */
	public static boolean isBsdUrl(String url)
	{
		boolean bRet = false;
		if( url != null )
		{
			if( url.indexOf("bsd://") == 0 )
			{
				bRet = true;
			}
			else
			{
				bRet = false;
			}
		}
		return bRet;
	}

	/**
	 * Is m 3 u url boolean.
	 *
	 * @param url the url
	 * @return the boolean
	 */
	public static boolean isM3UUrl(String url)
	{
		boolean bRet = false;
		if( url != null )
		{
			// An ".m3u" suffix qualifies. A "flag=.m3u" marker also qualifies, unless it is really
			// "flag=.m3u8", which contains the shorter marker as a prefix.
			boolean suffixStatus = url.endsWith(".m3u") || (url.indexOf("flag=.m3u") != -1
					&& url.indexOf("flag=.m3u8") == -1);
			if( suffixStatus && (url.startsWith("http://") || url.startsWith("https://")) )
			{
				bRet = true;
			}
			else
			{
				bRet = false;
			}
		}
		return bRet;
	}

	/**
	 * Is m 3 u 8 url boolean.
	 *
	 * @param url the url
	 * @return the boolean
	 */
	public static boolean isM3U8Url(String url)
	{
		boolean bRet = false;

		if( url != null )
		{
			// Matches ".m3u8" anywhere in the string, not only as a suffix. Only http and https
			// are accepted.
			boolean suffixStatus = url.indexOf(".m3u8") != -1;

			if( suffixStatus && (url.startsWith("http://") || url.startsWith("https://")) )
			{
				bRet = true;
			}
			else
			{
				bRet = false;
			}
		}
		return bRet;
	}

	/**
	 * Is equal state boolean.
	 *
	 * @param s1 the s 1
	 * @param s2 the s 2
	 * @return the boolean
	 */
	public static boolean isEqualState(PlayerState s1, PlayerState s2)
	{
		// Two nulls compare unequal, so a null transition result is never treated as a change to
		// self.
		if( s1 != null && s2 != null && s1.compareTo(s2) == 0 )
		{
			return true;
		}
		return false;
	}

	/**
	 * Is best v box.
	 *
	 * @return the boolean
	 */
	public static boolean isBesTVBox()
	{
		boolean ret = false;
		String brand = android.os.Build.BRAND;
		String board = android.os.Build.BOARD;
		if( brand.equalsIgnoreCase("BESTV") && board.equalsIgnoreCase("AMLOGIC-8726M3") )
		{
			ret = true;
		}
		return ret;
	}

	/**
	 * Exist sd card boolean.
	 *
	 * @return the boolean
	 */
	static public boolean existSDCard()
	{
		if( Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED) )
		{
			return true;
		}
		else
		{
			return false;
		}
	}

	/**
	 * Fetch playlist arraylist.
	 *
	 * @param url the url
	 * @return the arraylist
	 */
	public static ArrayList<M3UElement> fetchPlaylist(String url)
	{
		utils.LOGD(TAG, "Enter fetchPlaylist( url=" + url + ")");
		ArrayList<M3UElement> M3UList = null;
		if( url != null )
		{
			M3UFetcher fetcher = new M3UFetcher(url);
			// A constructor never returns null, so this check always passes. release() runs
			// whether or not the URL held a list.
			if( fetcher != null )
			{
				if( fetcher.isM3UList() )
				{
					M3UList = fetcher.fetchlist();
				}
				utils.LOGD("M3UFetcher", "M3UFetcher release");
				fetcher.release();
			}
			utils.LOGD(TAG, "Leave fetchPlaylist return" + M3UList);
		}
		return M3UList;
	}
}
