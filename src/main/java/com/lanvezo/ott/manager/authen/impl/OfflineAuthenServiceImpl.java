/*
 * Implements the authentication service without contacting a server: each operation runs a before,
 * a do and an after step, where before passes the parameter through unchanged and do returns a
 * success result. The after steps record success in the shared DataCache singleton by setting its
 * opened, logged-in, operator-opened and operator-logged-in flags, and a successful open also
 * writes a fixed user ID to the cache's terminal and to AuthConfig. The hooks are public and
 * non-final, so a subclass can override any step while the public entry points keep the before,
 * do, after order.
 */
package com.lanvezo.ott.manager.authen.impl;

import com.lanvezo.ott.authen.cache.DataCache;
import com.lanvezo.ott.authen.env.OttContext;
import com.lanvezo.ott.beans.BesTVResult;
import com.lanvezo.ott.manager.authen.IAuthenService;
import com.lanvezo.ott.proxy.authen.ChangePwdParam;
import com.lanvezo.ott.proxy.authen.OpenParam;
import com.lanvezo.ott.proxy.config.AuthConfig;
import com.lanvezo.ott.proxy.config.ConfigProxy;
import com.lanvezo.ott.utils.LogUtils;

public class OfflineAuthenServiceImpl implements IAuthenService{
    /**
     * Taken from the ConfigProxy singleton when the instance is built; afterOpen writes the user
     * ID here.
     */
    protected AuthConfig mAuthConfig = ConfigProxy.getInstance().getAuthConfig();
    protected OttContext mOC = OttContext.getInstance();
    /**
     * Package-private; holds the flags that the after steps set.
     */
    DataCache mDC = DataCache.getInstance();

    public OfflineAuthenServiceImpl() {
    	LogUtils.debug("OfflineAuthenServiceImpl", "create OfflineAuthenServiceImpl");
    }

    @Override
    public BesTVResult open(Object param, int timeout) {
        Object inParam = beforeOpen(param);
		BesTVResult result = doOpen(inParam, timeout);
		// The cast needs the value returned by beforeOpen to be an OpenParam or null, else a
		// ClassCastException is thrown after doOpen has already run.
		afterOpen(result, (OpenParam)inParam);
		
		return result;
	}
	
	public Object beforeOpen(Object param) {
		return param;
	}

	public BesTVResult doOpen(Object param, int timeout) {
		BesTVResult ret = new BesTVResult();
        ret.setSuccessReturn();
        return ret;
	}

	public void afterOpen(BesTVResult result, OpenParam inParam) {
        // 开户成功要更新一堆东西
		int retCode = result.getRetCode();
        // Only a retCode of 0 triggers the updates; any other code leaves the cache and config
        // untouched.
        if(retCode == 0){
            // The same fixed ID is written on every successful open, whatever the parameter held.
            final String UserID = "offline_123456";
    		mDC.getTerminal().setUserID(UserID);
    		mAuthConfig.setUserID(UserID);
    		mDC.setOpened(true);
          
        }
	}

	@Override
	public BesTVResult login(Object param, int timeout) {
        Object inParam = beforeLogin(param);
		BesTVResult result = doLogin(inParam, timeout);
		afterLogin(result, inParam);
		
		return result;
	}
	
	public Object beforeLogin(Object param) {
		return param;
	}

	public BesTVResult doLogin(Object param, int timeout) {
		BesTVResult ret = new BesTVResult();
        ret.setSuccessReturn();
        return ret;
	}

	public void afterLogin(BesTVResult result, Object inParam) {
		int retCode = result.getRetCode();
        // The logged-in flag is only set to true here, never cleared.
        if(retCode == 0){
            mDC.setLogined(true); 
        }
	}

	@Override
	public BesTVResult changeUserPwd(Object param, int timeout) {
        Object inParam = beforeChangeUserPwd(param);
		BesTVResult result = doChangeUserPwd(inParam, timeout);
		// Same cast rule as open: the parameter must be a ChangePwdParam or null.
		afterChangeUserPwd(result, (ChangePwdParam)inParam);
		
		return result;
	}
	
	public Object beforeChangeUserPwd(Object param) {
		return param;
	}

	public BesTVResult doChangeUserPwd(Object param, int timeout) {
		BesTVResult ret = new BesTVResult();
        ret.setSuccessReturn();
        return ret;
	}

	/**
	 * Does nothing, so a password change leaves cached state as it was.
	 */
	public void afterChangeUserPwd(BesTVResult result, ChangePwdParam inParam) {
    }

    @Override
	public BesTVResult operOpen(Object param, int timeout) {
        Object inParam = beforeOperOpen(param);
		BesTVResult result = doOperOpen(inParam, timeout);
		afterOperOpen(result, inParam);
		
        // Logs the result code before returning, the only entry point here that does so.
        LogUtils.debug("OfflineAuthenServiceImpl", "operOpen return " + result.getResultCode());
		return result;
	}

	public Object beforeOperOpen(Object param) {
		return param;
	}
	
	public BesTVResult doOperOpen(Object param, int timeout) {
		BesTVResult ret = new BesTVResult();
        ret.setSuccessReturn();
        return ret;
	}

	public void afterOperOpen(BesTVResult result, Object inParam) {
		int retCode = result.getRetCode();
		// On retCode 0 marks the operator as opened; a failure leaves the flag as it was.
		if(retCode == 0){
            mDC.setOperOpened(true);
            
        }
    }

	@Override
	public BesTVResult operLogin(Object param, int timeout) {
        Object inParam = beforeOperLogin(param);
		BesTVResult result = doOperLogin(inParam, timeout);
		afterOperLogin(result, inParam);
		
		return result;
	}

	public Object beforeOperLogin(Object param) {
		return param;
	}
	
	public BesTVResult doOperLogin(Object param, int timeout) {
		BesTVResult ret = new BesTVResult();
        ret.setSuccessReturn();
        return ret;
	}

	public void afterOperLogin(BesTVResult result, Object inParam) {
        int retCode = result.getRetCode();
        // Sets the operator login flag only on success.
        if(retCode == 0){
            mDC.setOperLogined(true);
        }
    }

	@Override
	public BesTVResult changeDevice(Object param, int timeout) {
        Object inParam = beforeChangeDevice(param);
		BesTVResult result = doChangeDevice(inParam, timeout);
		afterChangeDevice(result, inParam);
		
		return result;
	}
	
	public Object beforeChangeDevice(Object param) {
		return param;
	}

	public BesTVResult doChangeDevice(Object param, int timeout) {
		BesTVResult ret = new BesTVResult();
        ret.setSuccessReturn();
        return ret;
	}

	/**
	 * Empty, so a device change updates no cached state.
	 */
	public void afterChangeDevice(BesTVResult result, Object inParam) {
	
	}

	@Override
	public BesTVResult updateOperToken(Object param, int timeout) {
        Object inParam = beforeUpdateOperToken(param);
		BesTVResult result = doUpdateOperToken(inParam, timeout);
		afterUpdateOperToken(result, inParam);
		
		return result;
	}

	public Object beforeUpdateOperToken(Object param) {
		return param;
	}
	
	public BesTVResult doUpdateOperToken(Object param, int timeout) {
		BesTVResult ret = new BesTVResult();
        ret.setSuccessReturn();
        return ret;
	}

	/**
	 * Empty: the operator token result is not stored.
	 */
	public void afterUpdateOperToken(BesTVResult result, Object inParam) {
	
	}

	@Override
	public BesTVResult updateErrCodeMapping(Object param, int timeout) {
		BesTVResult result = null;
		// Any Throwable from the three steps is printed and swallowed, so the caller gets null
		// when an earlier step or doUpdateErrCodeMapping throws, or the already built result if
		// afterUpdateErrCodeMapping throws.
		try {
			Object inParam = beforeUpdateErrCodeMapping(param);
			result = doUpdateErrCodeMapping(inParam, timeout);
			afterUpdateErrCodeMapping(result, inParam);
		} catch(Throwable e) {
			e.printStackTrace();
		}
		return result;
	}

	public Object beforeUpdateErrCodeMapping(Object param) {
		return param;
	}
	
	public BesTVResult doUpdateErrCodeMapping(Object param, int timeout) {
		BesTVResult ret = new BesTVResult();
        ret.setSuccessReturn();
        return ret;
	}

	public void afterUpdateErrCodeMapping(BesTVResult result, Object inParam) {
	
	}

    @Override
    public BesTVResult bindAccount(Object param, int timeout) {
    	// Returns success directly, without before or after hooks, so no cache state changes.
    	BesTVResult ret = new BesTVResult();
        ret.setSuccessReturn();
        return ret;
    }

	@Override
	public BesTVResult unBindAccount(Object param, int timeout) {
		// Returns null rather than a result object; callers must handle that.
		return null;
	}
}
