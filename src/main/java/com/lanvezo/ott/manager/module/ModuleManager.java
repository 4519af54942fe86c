/*
 * Caches service addresses as Module objects keyed by service code, filled from a query to the
 * terminal's module address. Lookups go to the config center when the system config switch is on
 * or the code is missing, and otherwise to the cache. getModuleService can start a refresh and,
 * off the main thread, wait for it. The updateDataFinished flag is the only guard between
 * refreshes: it is cleared before the asynchronous query, set again in its callback, and polled by
 * waitDataUpdateFinish.
 */
package com.lanvezo.ott.manager.module;

import android.os.Looper;

import com.lanvezo.ott.authen.cache.DataCache;
import com.lanvezo.ott.beans.BesTVResult;
import com.lanvezo.ott.data.OttDataManager;
import com.lanvezo.ott.data.callback.EpgDataCallBack;
import com.lanvezo.ott.data.entity.module.Module;
import com.lanvezo.ott.data.entity.module.ModuleResult;
import com.lanvezo.ott.intf.AdapterManager;
import com.lanvezo.ott.intf.ILoader;
import com.lanvezo.ott.proxy.authen.ModuleKeyConverter;
import com.lanvezo.ott.proxy.config.ConfigProxy;
import com.lanvezo.ott.utils.LogUtils;
import com.lanvezo.ott.utils.StringUtils;

import java.util.HashMap;
import java.util.Map;

public class ModuleManager {
    private static final String TAG = "ModuleManager";
	static ModuleManager mInstance = null;
    /**
     * Starts true so the first refresh is allowed; while false, further refresh requests return at
     * once.
     */
    Boolean updateDataFinished = true;
    /**
     * Entries are only added or replaced, never removed, so codes survive later responses that
     * omit them.
     */
    private Map<String, Module> mServiceMap = new HashMap<String, Module>();

    //保存允许为空的code
    private String[] mAllowEmptyKey = { "SupportMultiScreen", "HisAndFavSrvAddress",
    		"HisAndFasUdsMd5Key", "XMPPSrvAddress", "XMPPSrvName"
    		, "BestvPhoneAppAddress", "XMPPConfig", "CloudHisFav",
    		"IPAccessAddr", "SERVICE_BRICK_MARKTET_SYSTEM", "SERVICES_PINYOU_AD_SWITCH"};
    
    private ModuleManager() {
    }

    public static ModuleManager getInstance() {
        if (mInstance == null) {
            mInstance = new ModuleManager();
        }
        return mInstance;
    }

    /**
     * Polls every 100 ms with no timeout, so it returns only once the callback sets the flag; a
     * thrown interrupt ends it early.
     */
    private void waitDataUpdateFinish(){
        try {
            while (!updateDataFinished) {
                Thread.sleep(100);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    //获取Module Address
    public Module getLocalModuleResult(String serviceCode) {
        // Unlike getModuleResult, a miss here never starts a refresh.
        if (ConfigProxy.getInstance().getSysConfig().getConfigSwitch()) {
            LogUtils.showLog(TAG, "getLocalModuleResult, config is on" , new Object[0]);
            return getModuleFromConfigCenter(serviceCode);
        } else {
            LogUtils.showLog(TAG, "getLocalModuleResult, config is off" , new Object[0]);
            Module item = mServiceMap.get(serviceCode);
            //如果为Null,则从配置中心中取
            if (item == null) {
                LogUtils.showLog(TAG, "getLocalModuleResult, This item is not config in Module, load from default  config file!",
                        new Object[0]);
                return getModuleFromConfigCenter(serviceCode);
            }
            return item;
        }
    }
	
	/**
	 * A cache miss goes through getModuleService, which may refresh or wait, and a code still
	 * missing falls back to the config center, so this never returns null.
	 */
	public Module getModuleResult(String serviceCode) {       
		LogUtils.showLog(TAG,"getModuleResult,serviceCode = "+serviceCode,new Object[0]);
		
		if (ConfigProxy.getInstance().getSysConfig().getConfigSwitch()) {
			LogUtils.showLog(TAG,"getModuleResult, config is on", new Object[0]);
			return getModuleFromConfigCenter(serviceCode);
        } else {
            LogUtils.showLog(TAG,"getModuleResult, config is off", new Object[0]);
		    Module item = getModuleService(serviceCode); 

            //如果为Null,则从配置中心中取
            if(item == null){
                LogUtils.showLog(TAG,"getModuleResult, This item is not config in Module, load from default  config file!"
                        , new Object[0]);
                return getModuleFromConfigCenter(serviceCode);
            }
            return item;
        }
	}

    /**
     * Always builds a new Module whose address is whatever the config center holds for the
     * converted key.
     */
    private Module getModuleFromConfigCenter(String serviceCode) {
        //根据appCode取出key,从配置中心中去标识key的值
        String key = ModuleKeyConverter.INSTANCE.convert(serviceCode);
        String value = ConfigProxy.getInstance().getConfigValue(key);
        Module item = new Module();
        item.setAppCode(serviceCode);
        item.setAppAddress(value);
        return item;
    }

    public Module getLocalModuleService(String serviceCode) {
        return mServiceMap.get(serviceCode);
    }
	//获取Module Address
	public Module getModuleService(String serviceCode) {       
		Module item = null;
		String serviceAddress = "";
		String authAddress = "";
		try{		
			if(StringUtils.isNotNull(serviceCode)){				
				item = mServiceMap.get(serviceCode);
				if(item == null){
					// On the main thread a miss only starts a refresh and returns null, so it
					// never waits. Other threads re-check inside the monitor so only one starts
					// the refresh, then wait and read again. If the loader is not loaded, no
					// refresh starts and the flag stays true, so the wait ends at once and null
					// can come back.
					if(Looper.myLooper() == Looper.getMainLooper()){
						updateModuleService();
						return item;
					}else{
                        synchronized (this) {
                            item = mServiceMap.get(serviceCode);
                            if (item == null) {
                                updateModuleService();
                                waitDataUpdateFinish();
                                item = mServiceMap.get(serviceCode);
                            }
                        }
					}
				}
			}
			if(item != null){
				serviceAddress = item.getAppAddress();
				authAddress = item.getAuthAddress();
			}		
		}catch(Throwable e){
			e.printStackTrace();
		}				
		LogUtils.debug(TAG, "getModuleService("+serviceCode+"), serviceAddress is "+serviceAddress+", authAddress is "+authAddress, new Object[0]);
		return item;
	}
		
	/**
	 * Returns at once while a refresh runs or while the loader is not loaded, the latter leaving
	 * the flag true. The callback fills the cache before marking the refresh done, so waiters see
	 * the new entries.
	 */
	public void updateModuleService(){        
		if(!updateDataFinished){   
			LogUtils.showLog(TAG,"updateModuleService,is updating... ",new Object[0]);
			return;			
		}		
		
		ILoader loader = AdapterManager.getInstance().getLoader();
		if(!loader.isLoaded()){       
			return;
		}
		
		updateDataFinished = false;
		String serverAddress = DataCache.getInstance().getTerminal().getModuleAddress();
		LogUtils.showLog(TAG,"updateModuleService,serverAddress=%s",serverAddress);
        OttDataManager.INSTANCE.queryAPPAddress(serverAddress, "", "", "", new EpgDataCallBack(){
            @Override
            public void onReceiveEpgData(BesTVResult result) {
                onReceiveModuleResult(result);
                updateDataFinished = true;
            }
        });
	}
	
	/**
	 * Runs the query on the calling thread and fills the cache before returning; unlike the
	 * asynchronous version it neither checks the loader nor clears the flag.
	 */
	public void updateModuleServiceSync(){
	    if(!updateDataFinished){   
	        LogUtils.showLog(TAG,"updateModuleServiceSync,is updating... ",new Object[0]);
	        return;			
	    }	
	    String serverAddress = DataCache.getInstance().getTerminal().getModuleAddress();
	    LogUtils.showLog(TAG,"updateModuleServiceSync,serverAddress=%s",serverAddress);
	    BesTVResult result = OttDataManager.INSTANCE.queryAPPAddress(serverAddress, "", "", ""); 
	    onReceiveModuleResult(result);
	    updateDataFinished = true;
	}
	
	/**
	 * A null or failed result changes nothing. Otherwise each app is stored under its code, a
	 * later duplicate replacing an earlier one. Each code in mAllowEmptyKey still missing then
	 * gets a Module with an empty address, so those lookups hit the cache instead of starting
	 * another refresh.
	 */
	private void onReceiveModuleResult(BesTVResult result){
		if(result == null || !result.isSuccessed()){
			return;
		}
		LogUtils.error(TAG, "onReceiveModuleResult--", new Object[0]);
        ModuleResult moduleResult = (ModuleResult) result.getResultObj();
		for(Module item:moduleResult.getApps()){
			mServiceMap.put(item.getAppCode(), item);
		}

        //遍历允许为空的Key
        for (int j = 0; j < mAllowEmptyKey.length; j++) {
            //从列表中寻找此Key是否存在,如果不存在,则新增一个Item
            String AllowEmptySer = mAllowEmptyKey[j];
            Module allowEmptyItem = mServiceMap.get(AllowEmptySer);

            if (allowEmptyItem == null) {
                Module emptyModule = new Module(); //构建一个空值
                emptyModule.setAppCode(AllowEmptySer);
                emptyModule.setAppAddress("");
                mServiceMap.put(AllowEmptySer, emptyModule);
            }
        }

	}
		
}
