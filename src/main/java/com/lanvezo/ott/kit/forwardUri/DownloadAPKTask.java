/*
 * Downloads an APK from the URL given as the first execute argument into one fixed file under app
 * storage, and reports percent progress to an optional ProgressDialog. Back on the main thread, it
 * checks the file's MD5 when one was supplied. It then passes the file path and the store jump
 * parameters to the installer from DownloadJumpAppUtilBuilder. doInBackground sets mFile, which
 * onPostExecute later reads through getDownloadFilePath. Any failure shows a toast and skips the
 * install.
 */
package com.lanvezo.ott.kit.forwardUri;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Environment;
import android.text.TextUtils;
import android.widget.Toast;

import com.lanvezo.ott.utils.GlobalContext;
import com.lanvezo.ott.utils.HashUtil;
import com.lanvezo.ott.utils.LogUtils;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

public class DownloadAPKTask extends AsyncTask<String, Integer, Boolean> {

	private static final String TAG = "DownloadAPKTask";
	/**
	 * Relative path appended to the storage root from getAppStoreApkPath, so every run overwrites
	 * the same file.
	 */
	protected String mFileName = "/upgrade/appstore/downloadapp.apk";
	protected ProgressDialog mProgressDialog;
	protected File mFile;
	protected  String[] mUriParams;      // 应用商店跳转参数
	protected  String mMd5Value;


	public DownloadAPKTask(ProgressDialog progressDialog, String[] uriParams, String md5Value) {
		mProgressDialog = progressDialog;
		mUriParams = uriParams;
		mMd5Value = md5Value;
	}

	@Override
	protected Boolean doInBackground(String... params) {
		// Stays true unless the status is not 200, the length is not positive, or an IOException
		// is thrown.
		Boolean issuccess = true;
		URL url;
		HttpURLConnection conn = null;
		BufferedInputStream bis = null;
		FileOutputStream fos = null;
		try {
			url = new URL(params[0]);
			conn = (HttpURLConnection) url.openConnection();
			conn.setRequestMethod("GET");
			conn.setConnectTimeout(5000);
			conn.setReadTimeout(20000);
			conn.connect();
			if (conn.getResponseCode() != 200) {
				issuccess = false;
			} else {
				// 文件长度
				int filelength = conn.getContentLength();
				// getContentLength gives -1 when the server sends no length, so the task fails and
				// writes nothing, because progress needs a total.
				if (filelength > 0) {
					bis = new BufferedInputStream(conn.getInputStream());
					String fileName = getAppStoreApkPath(GlobalContext.getInstance().getContext()) + mFileName;
					mFile = new File(fileName);
					LogUtils.debug(TAG, "doInBackground() fileName = " + fileName + " ,mFile = " + mFile, new Object[0]);
					// 确保目录存在
					if (!mFile.exists()) {
						if (!mFile.getParentFile().exists()) {
							mFile.getParentFile().mkdirs();
						}
						mFile.createNewFile();
					}
					//下载文件,并将文件写入data
					fos = new FileOutputStream(mFile);
					byte[] data = new byte[4096];
					long total = 0;
					int count ;
					// With a 2048-byte file, reading 512 bytes so far publishes 512 * 100 / 2048 =
					// 25.
					while ((count = bis.read(data)) != -1) {
						total += count;
						// 下载进度  APP size为50M时，total * 100 需为long类型，不然会溢出
						publishProgress((int) (total * 100 / filelength));
						fos.write(data, 0, count);
						fos.flush();
					}
					fos.flush();
				} else {
					issuccess = false;
				}
			}
		} catch (IOException e) {
			issuccess = false;
			e.printStackTrace();
		} finally {
			// Cleanup runs on every path; each close is guarded separately, so one failing close
			// does not stop the other.
			if (conn != null) {
				conn.disconnect();
			}
			if (fos != null) {
				try {
					fos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (bis != null) {
				try {
					bis.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return issuccess;
	}

	@Override
	protected void onProgressUpdate(Integer... values) {
		super.onProgressUpdate(values);
		if (mProgressDialog != null) {
			mProgressDialog.setProgress(values[0]);
		}
	}

	@Override
	protected void onPostExecute(Boolean aBoolean) {
		super.onPostExecute(aBoolean);
		// Dismisses only a dialog that is still showing; a dialog already closed elsewhere is left
		// alone.
		if (mProgressDialog != null && !isProgressDialogDismiss()) {
			mProgressDialog.dismiss();
		}
		if (!aBoolean) {
			Context context = GlobalContext.getInstance().getContext();
			Toast.makeText(context, context.getString(2131427441), Toast.LENGTH_SHORT).show();
			LogUtils.debug(TAG, "downloadapk fail", new Object[0]);
		} else {
			// The check runs only when an expected value was supplied, and the comparison ignores
			// hex letter case.
			if(!TextUtils.isEmpty(mMd5Value)) {
				String md5 = HashUtil.getFileMD5(getDownloadFilePath());
				LogUtils.debug(TAG, "file md5:" + md5 + ",mMd5Value:" + mMd5Value, new Object[0]);
				if (!md5.equalsIgnoreCase(mMd5Value)) {
					String faildown = GlobalContext.getInstance().getString(2131427441);
					Toast.makeText(GlobalContext.getInstance().getContext(),faildown, Toast.LENGTH_SHORT).show();
					// Returning here skips the install step, so a file whose hash does not match
					// is never handed on.
					return;
				}
			}
			// 启动安装流程
			DownloadJumpAppUtilBuilder.INSTANCE.getDownloadJumpAppUtilInstancs().installDownloadApp(getDownloadFilePath(), mUriParams);
		}
	}

	/**
	 * True only when a dialog exists and is not showing; a null dialog gives false.
	 */
	protected boolean isProgressDialogDismiss() {
		boolean bResult = false;
		if( mProgressDialog != null && !mProgressDialog.isShowing() ) {
			bResult = true;
		}

		return bResult;
	}

	/**
	 * Null until doInBackground has created mFile, which happens only after a 200 response with a
	 * positive length.
	 */
	protected String getDownloadFilePath() {
		String filePath = null;
		if (mFile != null) {
			filePath = mFile.getPath();
			LogUtils.debug(TAG, "getDownloadFilePath() filePath = " + filePath, new Object[0]);
		}
		return filePath;
	}

	public String getAppStoreApkPath(Context context) {
		String ret ;
		// Prefers the app's external files directory when storage is mounted and that directory
		// resolves.
		if (isExternalStorageAvailable() && context.getExternalFilesDir(null) != null) {
			//外存
			ret =  context.getExternalFilesDir(null).getAbsolutePath();
		} else {
			//内存
			ret = "/data/data/com.lanvezo.ott.baseservices/files";
			// The literal path is kept only if fetching the internal files directory throws.
			try {
				ret = GlobalContext.getInstance().getContext().getFilesDir().getPath();
			} catch (Throwable e){
				e.printStackTrace();
			}


		}

		return ret;
	}

	/**
	 * 外存是否可用
	 */
	public boolean isExternalStorageAvailable(){
		// Only the fully mounted state counts; read-only and other states return false.
		String sdState = Environment.getExternalStorageState();
		if (Environment.MEDIA_MOUNTED.equals(sdState)){
			return true;
		}
		return false;
	}
}
