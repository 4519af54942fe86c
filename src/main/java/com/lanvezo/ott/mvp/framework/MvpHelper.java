/*
 * Connects UI callbacks to presenters, keyed by the callback's class name. bind() gets the
 * presenter class name from RegistTable by reflection and builds the presenter with its
 * no-argument constructor. It then runs init() and attach(), stores the presenter, and calls
 * onBind() on its model. getModel() and unBind() look presenters up by that same class name, and
 * getCallback() searches from a model back to its callback. unBind() drops the entry once no
 * callback is attached. The static map has no locking, and the methods assert that they run on the
 * main thread.
 */
package com.lanvezo.ott.mvp.framework;

import android.os.Looper;
import android.util.Log;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

public class MvpHelper {
	private static final String TAG = "MvpHelper";
	private static HashMap<String, BaseUiPresenter> registedPresenter = new HashMap<String, BaseUiPresenter>(0);

	@SuppressWarnings("rawtypes")
	public static boolean bind(BaseUiPresenter.Callback callback) {
		boolean bResult = false;
		// A null callback returns false before any thread assertion.
		if (null == callback) return false;
		assumeRunOnUiThread();
		try {
			String activityName = callback.getClass().getName();
			if (activityName == null || activityName.trim().isEmpty()) {
				return bResult;
			}
			// Gives null for a class not in the table, so bind() returns false.
			String presenterClassName = getPresenterFullName(activityName);
			if (presenterClassName == null || presenterClassName.isEmpty()) {
				return bResult;
			}
			
			if (null == registedPresenter.get(presenterClassName)) {
				// If the class is missing, has no usable no-argument constructor or is not a
				// BaseUiPresenter, the exception is caught below and bind() returns false.
				Class mClassP = Class.forName(presenterClassName);
				BaseUiPresenter presenter = (BaseUiPresenter) mClassP
						.newInstance();
				// init() must come first, because attach() ignores callbacks on a presenter that
				// is not initialized.
				presenter.init();
				presenter.attach(callback);
				registedPresenter.put(activityName, presenter);
				BaseUiPresenter.Model model = presenter.getModel();
				if (model != null)
					model.onBind();
			}
			bResult = true;
		} catch (Exception e) {
			e.printStackTrace();
		}

		return bResult;
	}

	@SuppressWarnings({ "unchecked", "unused" })
	public static <T> T getModel(BaseUiPresenter.Callback callback,
			Class<T> modelClass) {
		T model = null;
		if (callback != null) {
			assumeRunOnUiThread();
			String activityName = callback.getClass().getName();
			BaseUiPresenter p = registedPresenter
					.get(activityName);
			if (p != null) {
				// modelClass only fixes T, and the cast is unchecked, so a mismatch only fails
				// where the caller uses the result.
				model = (T) p.getModel();
			}
		}
		return model;
	}

	@SuppressWarnings({ "unchecked", "unused" })
	public static <T> T getCallback(BaseUiPresenter.Model model,
			Class<T> callbackClass) {
		assumeRunOnUiThread();
		T callback = null;
		// Compares with equals(), which is identity unless the model overrides it, and the first
		// match in HashMap iteration order wins.
		for (Map.Entry<String, BaseUiPresenter> kv : registedPresenter
				.entrySet()) {
			BaseUiPresenter p = kv.getValue();
			// A presenter whose model was cleared is skipped here.
			if ((p != null) && (p.getModel() != null) && (p.getModel().equals(model))) {
				callback = (T) p.getCallback();
				break;
			}
		}
		return callback;
	}

	public static void unBind(BaseUiPresenter.Callback callback) {
		if (callback != null) {
			assumeRunOnUiThread();
			String activityName = callback.getClass().getName();
			BaseUiPresenter p = registedPresenter
					.get(activityName);
			if (p != null) {
				// detach() clears the callback and the model only when this callback is the one
				// attached.
				p.detach(callback);
				// A presenter that a newer callback attached stays registered for it.
				if (p.getCallback() == null) {
					registedPresenter.remove(activityName);
				}
			}
		}
	}

	private static String getPresenterFullName(String activityClassName) {
		String ret = null;
		
		if ((activityClassName != null) && (!activityClassName.isEmpty()) ) {
			assumeRunOnUiThread();
			try {
				Class registTable = null;
				registTable = Class
						.forName("com.lanvezo.ott.mvp.framework.RegistTable");
				
				Method method = registTable.getDeclaredMethod(
						"getPresenterClass",
						new Class[] { String.class });
				method.setAccessible(true);
				
				// The receiver is null because the method is static. Each caught failure is
				// printed and leaves ret null.
				ret = (String) method.invoke(null,
						new Object[] { activityClassName });
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
			} catch (NoSuchMethodException e) {
				e.printStackTrace();
			} catch (SecurityException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (InvocationTargetException e) {
				e.printStackTrace();
			}
			
			// Logs the lookup even when the result is null.
			Log.i(TAG, activityClassName + "====>" + ret);  
		}
		return ret;
	}

	private static void assumeRunOnUiThread() {
		// Only evaluated when assertions are enabled, so otherwise calls from other threads go
		// ahead unchecked.
		assert Thread.currentThread() == Looper.getMainLooper().getThread() : ("MVP operate must run at MAIN thread");
	}

}
