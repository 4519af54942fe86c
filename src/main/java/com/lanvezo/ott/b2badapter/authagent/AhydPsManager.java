/*
 * Customizes the PS manager in two ways. Its requests go through AhydPSRequest, and a time-shift
 * play URL is produced locally instead of by a request. That URL is the input play URL with an
 * "npt" query parameter set from the Offset in the extended JSON parameters.
 */
package com.lanvezo.ott.b2badapter.authagent;

import android.net.Uri;

import com.lanvezo.ott.beans.BesTVResult;
import com.lanvezo.ott.manager.ps.PsManager;
import com.lanvezo.ott.proxy.authen.AuthParam;
import com.lanvezo.ott.proxy.authen.AuthResult;
import com.lanvezo.ott.reqproxy.PSRequest;
import com.lanvezo.ott.utils.JsonUtils;
import com.lanvezo.ott.utils.LogUtils;

import org.json.JSONObject;

public class AhydPsManager extends PsManager {

	private AhydPSRequest mAhydPSRequest = null;

	/**
	 * Created lazily on first use and then reused, so every PS request from this manager carries
	 * the parent account parameter.
	 */
	@Override
	protected PSRequest getPSRequest() {
		if (mAhydPSRequest == null) {
			mAhydPSRequest = new AhydPSRequest();
		}
		return mAhydPSRequest;
	}

	@Override
	public BesTVResult getTimeShiftUrl(AuthParam param, int timeout) {
		// The result starts out as a failure with return code -1, so any exception below leaves a
		// failed result.
		BesTVResult ret = new BesTVResult();
		AuthResult outData = new AuthResult();
		outData.setReturnCode(-1);
		ret.setResultObj(outData);
		ret.setFailedReturn();

		LogUtils.debug("AhydPsManager", "call getTimeshiftUrl");
		try {
			String url = param.getInputPlayUrl();
			JSONObject jsonObject = new JSONObject(param.getExtParamStr());
			long offset = JsonUtils.getJsonInt(jsonObject, "Offset", 0);
			// Offset 30 gives "npt=-30" appended to the URL. An Offset of zero or less, or a
			// missing one (default 0), leaves the input URL unchanged.
			if (offset > 0) {
				Uri.Builder b = Uri.parse(url).buildUpon();
				b.appendQueryParameter("npt", "-" + offset);
				url = b.build().toString();
			}
			LogUtils.debug("AhydPsManager", "output url  is " + url);

			outData.setPlayURL(url);
			outData.setReturnCode(1);
			ret.setSuccessReturn();

		} catch (Throwable e) {
			e.printStackTrace();
			// A fresh AuthResult replaces outData, so a play URL set before the failure is not
			// returned; the failure status set at the top is still in place.
			AuthResult outData2 = new AuthResult();
			outData2.setReturnCode(-1);
			ret.setResultObj(outData2);
		}

		return ret;
	}

}
