/*
 * Logging wrappers around android.util.Log that are switched per level by constant flags, plus
 * small conversion helpers: packing an int or a string's bytes into a byte array, hex-dumping a
 * byte range, rounding milliseconds to seconds, and rewriting a URL's bitrate parameter. The
 * methods share no state beyond the constant flags.
 */
package com.lanvezo.ott.mediaplayer;

import android.text.TextUtils;
import android.util.Log;

public class utils
{
	/**
	 * When a flag is false the matching wrapper skips Log and returns 0; all four are true here.
	 */
	final static boolean mbLOGD = true ;
	final static boolean mbLOGI = true ;
	final static boolean mbLOGW = true ;
	final static boolean mbLOGE = true ;

	public static int LOGD(String tag, String log)
	{
		return mbLOGD ? Log.d(tag, log) : 0 ;
	}
	public static int LOGI(String tag, String log)
	{
		return mbLOGI ? Log.i(tag, log) : 0 ;
	}
	public static int LOGW(String tag, String log)
	{
		return mbLOGW ? Log.w(tag, log) : 0 ;
	}
	public static int LOGW(String tag, String log, Throwable e)
	{
		return mbLOGW ? Log.w(tag, log, e) : 0 ;
	}
	public static int LOGE(String tag, String log)
	{
		return mbLOGE ? Log.e(tag, log) : 0 ;
	}

	/**
	 * Writes nInt big-endian into four bytes from fDestPos: 0x12345678 becomes 12 34 56 78. A null
	 * array is ignored; one too short throws before any byte is written.
	 */
	public static void intToByteArray(int nInt, byte[] arrDest, int fDestPos)
	{
		if (arrDest != null)
		{
			if (arrDest.length < 4 + fDestPos)
				throw new IndexOutOfBoundsException() ;

			arrDest[0 + fDestPos] = (byte)((nInt >> 24) & 0xFF) ;
			arrDest[1 + fDestPos] = (byte)((nInt >> 16) & 0xFF) ;
			arrDest[2 + fDestPos] = (byte)((nInt >> 8) & 0xFF) ;
			arrDest[3 + fDestPos] = (byte)(nInt & 0xFF) ;
		}
	}

	/**
	 * Copies source's bytes in the platform default charset into arrDest at fDestPos, cut to the
	 * space left, and returns the count copied. Example: 10 bytes into a 16-byte array at offset
	 * 12 copies 4. A null array or empty string copies nothing and returns 0.
	 */
	public static int stringToByteArray(String source, byte[] arrDest, int fDestPos)
	{
		byte []arrbySrcBuff = source.getBytes() ;
		int nCopySize = arrbySrcBuff.length ;

		if (arrDest != null && nCopySize > 0)
		{
			if (arrDest.length < nCopySize + fDestPos)
				nCopySize = arrDest.length - fDestPos ;

			for(int i = 0 ; i < nCopySize; i++)
			{
				arrDest[i + fDestPos] = arrbySrcBuff[i] ;
			}
		}
		else
		{
			nCopySize = 0 ;
		}

		return nCopySize ;
	}

	/**
	 * Emits two lowercase hex digits and a space per byte from nOffset, stopping after nSize bytes
	 * or at the array end: bytes 0x0A, 0xFF give "0a ff " with a trailing space.
	 */
	public static String ByteArrayToPrintString(byte[] source, int nOffset, int nSize)
	{
		String ret = "" ;
		int nLen = (source != null) ? source.length : 0 ;

		if (source != null && nLen > 0)
		{
			for (int i = nOffset ; i < nLen && i < (nOffset + nSize) ; i++)
			{
				String strTmp = String.format("%02x ", source[i]) ;

				ret += strTmp ;
			}
		}

		return ret ;
	}

	/**
	 * Rounds to the nearest second, halves upward: 1499 ms gives 1, 1500 gives 2.
	 */
	public static int TransMSToSec(int ms) {
		double time = (double)ms / 1000;
		return (int)Math.round(time);
	}

	/**
	 * Takes the text from the first "_BitRate" up to the next '&' or the end. If it splits on '='
	 * and ',' into at least three parts, it becomes the first part plus "=2300":
	 * "a?x_BitRate=800,1500,2300&y=1" becomes "a?x_BitRate=2300&y=1". Otherwise, or for an empty
	 * or null URL, the input comes back unchanged.
	 */
	public static String getTopBirateUrl(String strSrcUrl)
	{
		String strTopBitrate = "2300" ;

		if (!TextUtils.isEmpty(strSrcUrl))
		{
			int fBeg = 0, fEnd = 0 ;

			fBeg = strSrcUrl.indexOf("_BitRate") ;
			if (fBeg != -1)
			{
				fEnd = strSrcUrl.indexOf("&", fBeg) ;
				if (fEnd == -1)
				{
					fEnd = strSrcUrl.length() ;
				}

				// split bitrate value
				String strQuestUrl = strSrcUrl.substring(0, fBeg) ;
				String strQuestEnd = strSrcUrl.substring(fEnd, strSrcUrl.length()) ;
				String strBitRate = strSrcUrl.substring(fBeg,fEnd) ;

				String newUrl = "" ;
				String newBitRate = strBitRate ;

				String[] arrBR = strBitRate.split("[=,]") ;
				// A single value such as "_BitRate=800" splits into only two parts and is kept as
				// it is.
				if (arrBR.length >= 3)
				{
					newBitRate = arrBR[0] + "=" + strTopBitrate ;
				}

				newUrl = strQuestUrl + newBitRate + strQuestEnd ;

				utils.LOGW("VRgetTopBirateUrl", "bitrate head=" + strQuestUrl + ";bitrate end="
					+ strQuestEnd + ";bitrate=" + newBitRate) ;
				utils.LOGW("VRgetTopBirateUrl", "bitrate url=" + newUrl) ;

				strSrcUrl = newUrl ;
			}
		}

		return strSrcUrl ;
	}
}
