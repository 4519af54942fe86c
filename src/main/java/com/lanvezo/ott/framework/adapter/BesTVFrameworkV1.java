/*
 * Answers IBesTVFramework calls through a bound AIDL service and translates between that service's
 * types and the framework's own beans. connect stores the listener and calls bindCServerService,
 * which binds to the first installed service that answers the IAidlOttCService action.
 * onServiceConnected stores the stub in mCS and then notifies the listener. The profile, auth,
 * order and play methods call through mCS and convert the replies. Failures inside their try
 * blocks, including mCS being null before connection or after a disconnect, are caught, so callers
 * get null or an unfilled result instead of an exception.
 */
package com.lanvezo.ott.framework.adapter;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ResolveInfo;
import android.os.IBinder;
import android.util.Log;

import com.lanvezo.ott.aidl.IAidlOttCService;
import com.lanvezo.ott.aidl.OttResult;
import com.lanvezo.ott.aidl.ResultParam;
import com.lanvezo.ott.aidl.SubsParam;
import com.lanvezo.ott.aidl.SubsProduct;
import com.lanvezo.ott.aidl.Terminal;
import com.lanvezo.ott.aidl.UserOrder;
import com.lanvezo.ott.framework.BesTVServicesMgr;
import com.lanvezo.ott.framework.IBesTVServicesConnListener;
import com.lanvezo.ott.framework.beans.BesTVResult;
import com.lanvezo.ott.framework.proxy.authen.AuthParam;
import com.lanvezo.ott.framework.proxy.authen.AuthResult;
import com.lanvezo.ott.framework.proxy.authen.ModuleServiceInfo;
import com.lanvezo.ott.framework.proxy.authen.Product;
import com.lanvezo.ott.framework.proxy.authen.UserProfile;
import com.lanvezo.ott.proxy.config.SysConfig;
import com.lanvezo.ott.framework.utils.BeanUtils;
import com.lanvezo.ott.framework.utils.utils;

import java.util.ArrayList;
import java.util.List;

public class BesTVFrameworkV1 implements IBesTVFramework {
	private BesTVServicesMgr mMgr = null;
	
    private IBesTVServicesConnListener mListener = null;
    
    /**
     * A new connection object is created on every bindCServerService call.
     */
    private ServiceConnection mConn = null;
    
    /**
     * Remote stub. It is null until onServiceConnected runs and becomes null again after
     * onServiceDisconnected.
     */
    private IAidlOttCService mCS = null;
    
    public BesTVFrameworkV1(BesTVServicesMgr mgr){
        mMgr = mgr;
    }
    
    // 连接aidlserverservice
    private boolean bindCServerService() {
    	// Binds explicitly: the action is resolved through the package manager, and the first
    	// match's package and class are set as the component. It returns false when the manager
    	// has no context or nothing matches. A true result only means bindService accepted the
    	// request; the listener is notified later from onServiceConnected.
    	boolean result = false;
    	
        utils.LOGD("BesTVFrameworkV1","try to bind c serverservice ...");      
        
    	mConn = new ServiceConnection()
        {

			@Override
			public void onServiceDisconnected(ComponentName componentname) {
				if(componentname == null){
                	utils.LOGD("BesTVFrameworkV1","componentname is null . c server service disconnected");
                }else {
					utils.LOGD("BesTVFrameworkV1","Target:packageName="+ componentname.getPackageName() +"  Current:packageName="+mMgr.getContext().getPackageName()+". c server service disconnected");
                }
				
				// Clearing the stub makes later calls fail into their catch blocks and return
				// null. The listener is not told about the loss.
				mCS = null;
			}

			@Override
			public void onServiceConnected(ComponentName componentname, IBinder ibinder) {
				 // The stub is stored before the listener runs, so calls made from inside
				 // onBesTVServicesConnected already reach the service.
				 mCS = IAidlOttCService.Stub.asInterface(ibinder);
				 if(componentname == null){
	                	utils.LOGD("BesTVFrameworkV1","componentname is null . c server service connect success");
	                }else {
	                	utils.LOGD("BesTVFrameworkV1","Target:packageName="+ componentname.getPackageName() +"  Current:packageName="+mMgr.getContext().getPackageName()+". c server service connect success");
                }
				 if(mListener != null)
		   	     {
					 utils.LOGD("BesTVFrameworkV1","end bindCServerService , current time is "+System.currentTimeMillis());
		             mListener.onBesTVServicesConnected(mMgr);
		     	 }
			}
        };	
        
        if(mMgr.getContext() != null)
        {
        	Intent i1 = new Intent("com.lanvezo.ott.aidl.IAidlOttCService");
        	List<ResolveInfo> services = mMgr.getContext().getPackageManager().queryIntentServices(i1, 0);
        	// Only the first resolved service is used when several packages declare the action.
        	if(services != null && !services.isEmpty() && services.get(0).serviceInfo != null)
        	{
        		i1.setComponent(new ComponentName(services.get(0).serviceInfo.packageName, services.get(0).serviceInfo.name));
        		result = mMgr.getContext().bindService(i1, mConn, Context.BIND_AUTO_CREATE);
        	}
        } 
        
        return result;
    }
    
    /**
     * A null list gives null and an empty list gives an empty list. Otherwise each SubsProduct is
     * copied into a new Product through BeanUtils.copyBean.
     */
    private List<Product> convertProducts(List<SubsProduct> src){
        List<Product> desc = null;
        if(src != null){
            desc = new ArrayList<Product>();
            for(SubsProduct sp : src ){
                Product pro = new Product();
                BeanUtils.copyBean(sp, pro, null);
                desc.add(pro);
            }
            return desc;
        }
        return desc;
    }
    
    /**
     * Same mapping as convertProducts, for orders: null stays null, otherwise there is one new
     * framework UserOrder per source entry.
     */
    private List<com.lanvezo.ott.framework.proxy.authen.UserOrder> convertUserOrders(List<UserOrder> src){
        List<com.lanvezo.ott.framework.proxy.authen.UserOrder> desc = null;
        if(src != null){
            desc = new ArrayList<com.lanvezo.ott.framework.proxy.authen.UserOrder>();
            for(UserOrder uo : src ){
                com.lanvezo.ott.framework.proxy.authen.UserOrder order = new com.lanvezo.ott.framework.proxy.authen.UserOrder();
                BeanUtils.copyBean(uo, order, null);
                desc.add(order);                
            }
            return desc;
        }
        return desc;
    }
    
    /**
     * Returns null for a null source. The order and product lists go through the list converters,
     * so a null list in the reply stays null.
     */
    private AuthResult convertResult(ResultParam src){
        AuthResult desc = null;
        if(src != null){
            desc = new AuthResult();
            
            desc.setReturnCode(src.getReturnCode());
            desc.setReturnDec(src.getReturnDec());
            desc.setPlayURL(src.getPlayURL());
            desc.setOrderList(convertUserOrders(src.getUserOrders()));
            desc.setOrderProduct(convertProducts(src.getOrderProduct()));
            desc.setTrySeeTime(src.getTrySeeTime());
        }
        return desc;
    }
    
    /**
     * src must be non-null: auth and order call this before their try blocks, so a null param
     * throws out of them. A field added to AuthParam needs its own line here to reach the service.
     */
    private SubsParam convertParam(AuthParam src){
    	SubsParam sp = new SubsParam();
    	sp.setItemType(src.getItemType());
    	sp.setItemCode(src.getItemCode());
    	sp.setClipCode(src.getClipCode());
    	sp.setServiceType(src.getServiceType());
    	sp.setStartTime(src.getStartTime());
    	sp.setEndTime(src.getEndTime());
    	sp.setProductCode(src.getProductCode());
    	sp.setServiceCodes(src.getServiceCodes());
    	sp.setCategoryCode(src.getCategoryCode());
    	sp.setAuthType(src.getAuthType());
    	sp.setBitrate(src.getBitrate());
    	sp.setOrderType(src.getOrderType());
    	sp.setItemName(src.getItemName());
    	sp.setBizType(src.getBizType());
    	sp.setAppCode(src.getAppCode());
    	sp.setCategoryName(src.getCategoryName());
    	sp.setAppPlayProfile(src.getAppPlayProfile());
    	
    	return sp;
    }
	@Override
	public boolean connect(Context ct, IBesTVServicesConnListener listener) {
        // Stored before binding so that onServiceConnected can call it.
        mListener = listener;
        
        utils.LOGD("BesTVFrameworkV1", "start bindCServerService, current time is " +System.currentTimeMillis());
        boolean result = bindCServerService();
        if(!result){
            utils.LOGD("BesTVFrameworkV1", "the aidlserverservice maybe not exist!");
        }

        return result;
	}
	
	@Override
	public String getUserID() {
		utils.LOGD("BesTVFrameworkV1","enter getUserID");
		String result = null;
		
		try {
			// A null mCS before connection, a null or non-Terminal reply object: each throws here,
			// is caught, and leaves result null.
			OttResult or = mCS.getProfile();
			if(or != null){
				Terminal cresult = (Terminal)or.getObj();
				result = cresult.getUserID();
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}
		
		utils.LOGD("BesTVFrameworkV1","leave getUserID, return " +result);
		return result;
	}

	@Override
	public String getUserGroup() {
		utils.LOGD("BesTVFrameworkV1","enter getUserGroup");
		String result = null;
		
		try {
			// Each getter makes its own profile call, so getUserID, getUserGroup and getUserToken
			// can each see a different reply.
			OttResult or = mCS.getProfile();
			if(or != null){
				Terminal cresult = (Terminal)or.getObj();
				result = cresult.getUserGroup();
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}
		
		utils.LOGD("BesTVFrameworkV1","leave getUserGroup, return " +result);
		return result;
	}

	@Override
	public String getUserToken() {
		utils.LOGD("BesTVFrameworkV1","enter getUserToken");
		String result = null;
		
		try {
			OttResult or = mCS.getProfile();
			if(or != null){
				Terminal cresult = (Terminal)or.getObj();
				result = cresult.getUserToken();
				
			}				
		} catch (Throwable e) {
			e.printStackTrace();
		}
		
		utils.LOGD("BesTVFrameworkV1","leave getUserToken, return " +result);
		return result;
	}

	@Override
	public BesTVResult auth(AuthParam param, int timeout) {
		utils.LOGD("BesTVFrameworkV1","enter auth, "+param);
		
		// Returned as constructed unless the service replies. Any non-null OttResult marks it
		// successful, even when the wrapped ResultParam is null; convertResult then sets a null
		// result object.
		BesTVResult ret = new BesTVResult();
		ResultParam result = new ResultParam();
		SubsParam sp = convertParam(param);
		
		try {
			OttResult or = mCS.auth(sp);
			if(or != null){
				ResultParam cresult = (ResultParam)or.getObj();
			
				ret.setSuccessReturn();		
				
				ret.setResultObj(convertResult(cresult));
			}				
		} catch (Throwable e) {
			e.printStackTrace();
		}
		
		utils.LOGD("BesTVFrameworkV1","leave auth, return " +result);
		
		return ret;
	}

	@Override
	public BesTVResult order(AuthParam param, int timeout) {
		utils.LOGD("BesTVFrameworkV1","enter order, "+param);
		
		BesTVResult ret = new BesTVResult();
		ResultParam result = new ResultParam();
		SubsParam sp = convertParam(param);
		
		try {
			// Same flow as auth, calling the service's order method with the same converted
			// parameters.
			OttResult or = mCS.order(sp);
			if(or != null){
				ResultParam cresult = (ResultParam)or.getObj();
			
				ret.setSuccessReturn();
				ret.setResultObj(convertResult(cresult));
			}	
		} catch (Throwable e) {
			e.printStackTrace();
		}
		
		utils.LOGD("BesTVFrameworkV1","leave order, return " +result);
		
		return ret;
	}

	/**
	 * Returns null unconditionally, because this implementation has no module service lookup.
	 */
	@Override
	public ModuleServiceInfo getModuleServiceInfo(String serviceCode) {
		// 老库不支持
			return null;
	}

	@Override
	public UserProfile getUserProfile() {
		Log.d("BesTVFrameworkV1","enter getUserProfile.");
		
		UserProfile result = null;
		
		try {
			OttResult or = mCS.getProfile();
			if(or != null){
				Terminal cresult = (Terminal)or.getObj();
				
				// A null Terminal leaves result null instead of an empty profile.
				if(cresult != null){
					// Copies every Terminal field by hand, so a field added to Terminal and
					// UserProfile needs its own line here.
					result = new UserProfile();
					result.setUserToken(cresult.getUserToken());	 		    	
					result.setServerAuth(cresult.getServerAuth());
					result.setUserID(cresult.getUserID());
					result.setUserGroup(cresult.getUserGroup());
					result.setAAASrvAddress(cresult.getAAASrvAddress());
					result.setAAASrvAddress2(cresult.getAAASrvAddress2());
					result.setEpgSrvAddress(cresult.getEpgSrvAddress());
					result.setEpgSrvAddress2(cresult.getEpgSrvAddress2());
					result.setPlaySrvAddress(cresult.getPlaySrvAddress());
					result.setPlaySrvAddress2(cresult.getPlaySrvAddress2());
					result.setUpgradeSrvAddress(cresult.getUpgradeSrvAddress());
					result.setUpgradeSrvAddress2(cresult.getUpgradeSrvAddress2());
					result.setIMGSrvAddress(cresult.getIMGSrvAddress());
					result.setServiceAddress(cresult.getServiceAddress());
					result.setDRMSrvAddress(cresult.getDRMSrvAddress());
					result.setDRMSrvAddress2(cresult.getDRMSrvAddress2());
					result.setDTAlogAdress(cresult.getDTAlogAdress());
					result.setDTAlogAdress2(cresult.getDTAlogAdress2());
					result.setForcedUpgrade(cresult.getForcedUpgrade());
					result.setUserGroup2(cresult.getUserGroup2());
					result.setLogAddress(cresult.getLogAddress());
					result.setLogAddress2(cresult.getLogAddress2());
					result.setSmallThirdAddress(cresult.getSmallThirdAddress());
					result.setSmallThirdAddress2(cresult.getSmallThirdAddress2());
					result.setAAASrvAddress3(cresult.getAAASrvAddress3());
					result.setIMGSrvAddress2(cresult.getIMGSrvAddress2());
					result.setOperAAASrvAddress(cresult.getOperAAASrvAddress());
					result.setOperAAASrvAddress2(cresult.getOperAAASrvAddress2());
					result.setOperAAASrvAddress3(cresult.getOperAAASrvAddress3());  		
					result.setModuleAddress(cresult.getModuleAddress());
					result.setModuleAddress2(cresult.getModuleAddress2());
					result.setMsgSrvAddress(cresult.getMsgSrvAddress());
					result.setMsgSrvAddress2(cresult.getMsgSrvAddress2());

				}
			}				
		} catch (Throwable e) {
			e.printStackTrace();
		}
		
		Log.d("BesTVFrameworkV1","leave getUserProfile, return " +result);
		return result;
	}

	/**
	 * Returns null. System configuration is served through ConfigProxy in BesTVFrameworkV2
	 * instead.
	 */
	@Override
	public SysConfig getSysConfig() {
		return null;
	}

	@Override
	public BesTVResult play(AuthParam param, int timeout) {
		utils.LOGD("BesTVFrameworkV1","enter play, " +param);
		
		BesTVResult ret = new BesTVResult();
		ResultParam result = new ResultParam();
		
		try {
			// Unlike auth and order, only the item code, clip code, category code and bitrate are
			// sent. The reply object is cast to a String and used as the play URL.
			OttResult or = mCS.play(param.getItemCode(),param.getClipCode(),param.getCategoryCode(),param.getBitrate());			
			if(or != null){
				String url = (String)or.getObj();
				AuthResult desc = new AuthResult();
				// Return code 1 is set here because the service reply carries only the URL.
				desc.setReturnCode(1);
				desc.setPlayURL(url);
				
				ret.setSuccessReturn();
				ret.setResultObj(desc);
			}						
		} catch (Throwable e) {
			e.printStackTrace();
		}
		
		utils.LOGD("BesTVFrameworkV1","leave play, return " +result);
		return ret;
	}
	
}
