/*
 * Static helpers for an Android app's file and settings storage: copying a bundled asset into a
 * directory once, scanning a text file for a key, rewriting a text file through a per-line
 * callback, and reading or writing entries in one private SharedPreferences file named by
 * PREFS_NAME. Each method logs its entry and exit through utils.LOGD. The preference helpers catch
 * any Throwable and fall back to their starting value, so a failed read yields null or false
 * instead of throwing.
 */
package com.lanvezo.ott.mediaplayer;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class uiutils
{
	private static String TAG = "UI_UTILS" ;
    /**
     * Name of the SharedPreferences file used by every preference helper below; changing it makes
     * them all read and write a different file, so values saved under the old name are no longer
     * seen.
     */
    public static final String  PREFS_NAME = "BesTVPrefsFile";

	/**
	 * Copies assets/strSrcFile to dstPath/strSrcFile and returns the number of bytes written. It
	 * returns 0 if the destination already exists or the asset or destination can't be opened; an
	 * IOException mid-copy returns the bytes written so far.
	 */
	public static int CopyAssetsToFiles(Context ct, String dstPath, String strSrcFile)
	{
		int ret = 0 ;
		// Used only in the log message below.
		String strSrcUrl = "file:///android_asset/" + strSrcFile;
		String strDstFile = dstPath + "/" + strSrcFile;

		utils.LOGD(TAG, "enter CopyAssetsToFiles : Context = " + ct + ", fileName = " + strSrcFile) ;
		utils.LOGD(TAG, "    copy file " + strSrcUrl + " to " + strDstFile) ;
		try
		{
			InputStream is = ct.getAssets().open(strSrcFile) ;
			File theDir = new File(dstPath);
			File theFile = new File(theDir, strSrcFile);
			int size = 0 ;

			// An existing destination is never overwritten, so a changed asset is not copied again
			// until that file is deleted.
			if (theFile.exists())
			{
				utils.LOGD(TAG, "leave CopyAssetsToFiles, file " + strDstFile + " exists.") ;
				return 0 ;
			}

			OutputStream os = new FileOutputStream(theFile) ;
			byte[] buffer = new byte[1024] ;

			// read returns -1 at end of stream, which ends the loop. Example: a 2500-byte asset is
			// written as 1024 + 1024 + 452, leaving ret at 2500.
			while ((size = is.read(buffer)) > 0)
			{
				os.write(buffer, 0, size) ;

				ret += size ;
			}
		} catch (IOException e)
		{
			e.printStackTrace() ;
			utils.LOGD(TAG, "    IOException happened : e=" + e) ;
		}

		utils.LOGD(TAG, "leave CopyAssetsToFiles : ret = " + ret) ;
		return ret ;
	}

	/**
	 * Tests each line for strKey anywhere in it, so a key of "port" also matches "export=1", and
	 * since the loop goes on after a hit the last matching line wins. The result starts at that
	 * line's first '=', so the line "port=8080" yields "=8080". Returns null when no line matches
	 * or the file can't be opened.
	 */
	public static String readKeyValue(String strFilePath, String strKey)
		throws IOException
	{
		String strRet = null, strReadLine = null ;
		BufferedReader reader = null ;

		try
		{
			reader = new BufferedReader(new FileReader(strFilePath)) ;
			while ((strReadLine = reader.readLine()) != null)
			{
				int fPos = strReadLine.indexOf(strKey) ;
				if (fPos >= 0)
				{
					//find target key, so read content
					fPos = strReadLine.indexOf('=') ;

					strRet = strReadLine.substring(fPos) ;
				}
			}

			reader.close() ;
			// Nulling reader after closing keeps the finally block from closing it a second time.
			reader = null ;
		}
		catch (Throwable e)
		{
			e.printStackTrace() ;
		}
		finally
		{
			if (reader != null)
				reader.close() ;
		}

		return strRet ;
	}

	/**
	 * Callback for modifyIniFile: gets each line without its terminator and returns the text to
	 * write, returning the same text to leave the line as it is.
	 */
	public interface IModifiyIniFileListener
	{
		String modifyLine(String strLine) ;
	}

	/**
	 * Reads the whole file into one string, passing each line through listener, and rewrites the
	 * file only if at least one returned line differs from its input. Lines are joined with CRLF,
	 * so a rewritten file has CRLF endings throughout, including one after the last line. Only the
	 * first changed line is logged.
	 */
	public static void modifyIniFile(String strFilePath, IModifiyIniFileListener listener)
		throws IOException
	{
		String strReadLIne = null, strWriteLine = null, strWriteAllContent = "" ;
		BufferedReader reader = null ;
		BufferedWriter writer = null ;
		boolean bModified = false ;

		try
		{
			reader = new BufferedReader(new FileReader(strFilePath)) ;
			while ((strReadLIne = reader.readLine()) != null)
			{
				if (listener != null)
				{
					strWriteLine = listener.modifyLine(strReadLIne) ;
					if (strWriteLine.compareTo(strReadLIne) != 0)
					{
						if (!bModified)
						{
							bModified = true ;

							utils.LOGD(TAG, "    modify : " + strReadLIne + " -> " + strWriteLine) ;
						}
					}
				}
				strWriteAllContent += strWriteLine + "\r\n" ;
			}

			reader.close() ;
			reader = null ;

			if (bModified)
			{
				utils.LOGD(TAG, "    modify file : " + strFilePath) ;

				// false opens the file for overwrite, replacing all its content with the assembled
				// text.
				writer = new BufferedWriter(new FileWriter(strFilePath, false)) ;
				writer.write(strWriteAllContent);
				writer.flush();

				writer.close() ;
				writer = null ;
			}
		}
		catch (Throwable e)
		{
			e.printStackTrace() ;
		}
		finally
		{
			if (reader != null)
				reader.close() ;

			if (writer != null)
			{
				writer.flush();
				writer.close() ;
			}
		}
	}

	/**
	 * All preference helpers share the single PREFS_NAME file.
	 */
	public static String getPreferenceKeyValue(Context ct, String key, String defValue)
	{
		// Stays null if getSharedPreferences or getString throws, for example when the value
		// stored under key is not a String.
		String ret = null ;

		utils.LOGD(TAG, "enter getPreferenceKeyValue(" + ct
			+ ", " + key + ").") ;
		try
		{
			SharedPreferences settings = ct.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE) ;

			ret = settings.getString(key, defValue) ;
		}
		catch (Throwable e)
		{
			e.printStackTrace() ;
			utils.LOGD(TAG, "    Exception happened : e=" + e) ;
		}

		utils.LOGD(TAG, "leave getPreferenceKeyValue : ret = " + ret) ;
		return ret ;
	}
	public static void setPreferenceKeyValue(Context ct, String key, String value)
	{
		utils.LOGD(TAG, "enter setPreferenceKeyValue(" + ct
			+ ", " + key + ", " + value + ").") ;
		try
		{
			SharedPreferences settings = ct.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE) ;
			SharedPreferences.Editor editor = settings.edit() ;

			editor.putString(key, value) ;
			// apply updates the in-memory copy at once and writes to disk in the background, so a
			// later get sees the new value but a failed disk write is not reported here.
			editor.apply() ;
		}
		catch (Throwable e)
		{
			e.printStackTrace() ;
			utils.LOGD(TAG, "    Exception happened : e=" + e) ;
		}

		utils.LOGD(TAG, "leave setPreferenceKeyValue.") ;
	}

	public static boolean getPreferenceKeyBooleanValue(Context ct, String key, boolean defValue)
	{
		// Any exception returns false, whatever defValue is.
		boolean ret = false ;

		utils.LOGD(TAG, "enter getPreferenceKeyValue(" + ct
			+ ", " + key + ").") ;
		try
		{
			SharedPreferences settings = ct.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE) ;

			ret = settings.getBoolean(key, defValue) ;
		}
		catch (Throwable e)
		{
			e.printStackTrace() ;
			utils.LOGD(TAG, "    Exception happened : e=" + e) ;
		}

		utils.LOGD(TAG, "leave getPreferenceKeyValue : ret = " + ret) ;
		return ret ;
	}
	public static void setPreferenceKeyBooleanValue(Context ct, String key, boolean value)
	{
		utils.LOGD(TAG, "enter setPreferenceKeyValue(" + ct
			+ ", " + key + ", " + value + ").") ;
		try
		{
			SharedPreferences settings = ct.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE) ;
			SharedPreferences.Editor editor = settings.edit() ;

			editor.putBoolean(key, value) ;
			editor.apply() ;
		}
		catch (Throwable e)
		{
			e.printStackTrace() ;
			utils.LOGD(TAG, "    Exception happened : e=" + e) ;
		}

		utils.LOGD(TAG, "leave setPreferenceKeyValue.") ;
	}

	public static void removePreferenceKey(Context ct, String key)
	{
		utils.LOGD(TAG, "enter removePreferenceKey(" + ct
			+ ", " + key + ").") ;
		try
		{
			SharedPreferences settings = ct.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE) ;
			SharedPreferences.Editor editor = settings.edit() ;

			// Only this key is removed; other entries in the PREFS_NAME file remain.
			editor.remove(key) ;
			editor.apply() ;
		}
		catch (Throwable e)
		{
			e.printStackTrace() ;
			utils.LOGD(TAG, "    Exception happened : e=" + e) ;
		}

		utils.LOGD(TAG, "leave removePreferenceKey.") ;
	}

	public static void clearPrerence(Context ct)
	{
		utils.LOGD(TAG, "enter clearPrerence(" + ct + ").") ;
		try
		{
			SharedPreferences settings = ct.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE) ;
			SharedPreferences.Editor editor = settings.edit() ;

			// Removes every entry in the PREFS_NAME file, string and boolean alike.
			editor.clear() ;
			editor.apply() ;
		}
		catch (Throwable e)
		{
			e.printStackTrace() ;
			utils.LOGD(TAG, "    Exception happened : e=" + e) ;
		}

		utils.LOGD(TAG, "leave clearPrerence.") ;
	}
}
