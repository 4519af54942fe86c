/*
 * Holds fixed diagnosis parameters plus account and device values read once, and builds service
 * URLs from them. The enum constructor runs on first access to INSTANCE and snapshots the parent
 * and sub account, the formatted MAC and the area code. Later account changes therefore do not
 * reach these fields. The diagnosis builders AES-encrypt and Base64-encode a query string and
 * append it to a fixed endpoint. The store builder appends the sub account and an RSA-encrypted
 * login name to a caller's base URL.
 */
package com.lanvezo.ott.b2badapter.ahyd;

import android.app.DevInfoManager;
import android.content.Context;

import com.lanvezo.ott.b2badapter.config.AhydSysUtil;
import com.lanvezo.ott.proxy.config.ConfigProxy;
import com.lanvezo.ott.utils.GlobalContext;
import com.lanvezo.ott.utils.LogUtils;
import com.lanvezo.ott.utils.RSAUtil;
import com.lanvezo.ott.utils.SecretKeyUtil;
import com.lanvezo.ott.utils.StringUtils;

public enum AhydEncryptTool {
    INSTANCE;

    private Context mContext = null;
    private String sysId = "ott";
    private String userId = "sscpott";
    private String source = "ztGuest";
    private String errorCode ;
    private String type = "4";
    private String relateVendor = "002";
    private String loginName ; private String rAccount ;
    private String areaCode ;
    private String equipmentId;


    /**
     * Runs once per process, so every field below is fixed from that first call.
     */
    private AhydEncryptTool() {
        initAhydDiagnosisParams();
    }

    /**
     * mContext must be assigned first because initAreaCode reads it.
     */
    private void initAhydDiagnosisParams() {
        mContext = GlobalContext.getInstance().getContext();
        loginName = AhydSysUtil.getInstance().getParentUserAccount();
        rAccount = AhydSysUtil.getInstance().getSubUserAccount();
        equipmentId=initEquipmentId();
        areaCode = initAreaCode();
    }

    /**
     * A 12-character MAC without colons is split into pairs and joined with colons, for example
     * "a1b2c3d4e5f6" becomes "A1:B2:C3:D4:E5:F6". Any other form is only upper-cased.
     */
    private String initEquipmentId() {
    String mac=   StringUtils.safeString(ConfigProxy.getInstance().getSysConfig().getMac());

    if(mac.length()==12&&!mac.contains(":"))
       {
           String[] stringTemp=new String[6];
           for(int s=0;s<=5;s++){
             int start=s*2;
               int end=start+2;
               stringTemp[s]=mac.substring(start,end).toUpperCase();
           }

           mac= stringTemp[0];

           for(int s=1;s<stringTemp.length;s++){
               mac=mac+":"+stringTemp[s];
           }

       }


        return mac.toUpperCase();
    }

    public String getLoginName(){

        return loginName;
    }


    /**
     * Reads "AreaCode" from the DevInfoManager obtained as system service "data". Any Throwable,
     * or a null or empty result, leaves "551". Because the return sits in finally, the method
     * always returns a value.
     */
    private String initAreaCode() {
     String areacode= "551";//安徽默认为551
        try {
            DevInfoManager devInfoManager = (DevInfoManager) mContext.getSystemService("data");
            areacode = devInfoManager.getValue("AreaCode");
            LogUtils.debug("AhydEncryptTool", "query DevInfoManager  areacode : " + areacode, new Object[0]);
        } catch (Throwable e) {
            e.printStackTrace();
        } finally {
            if (StringUtils.isNull(areacode)) {
                areacode = "551";
            }
            return areacode;
        }


    }
    /**
     * Same query as buildAhydDiagnosisQrUrl, but it uses the field type "4" and leaves errorCode
     * empty. The whole plaintext query is encrypted and appended after the '?'.
     */
    public String buildAhydDiagnosisUrl(){
        StringBuilder sb = new StringBuilder();
        sb.append("sysId=").append(sysId);
        sb.append("&userId=").append(userId);
        sb.append("&source=").append(source);
        sb.append("&loginName=").append(loginName);
        sb.append("&type=").append(type);
        sb.append("&errorCode=");
        StringBuilder aedcsb = new StringBuilder();
        aedcsb.append("https://ah.10086.cn/csp/iserve/preposeFlow/toNetTVPreflowPage.action?")
                .append(SecretKeyUtil.AESencryptBase64(sb.toString(),"AES_KEY_16_CHARS"));
        return aedcsb.toString();

    }
    /**
     * The type parameter shadows the field of the same name, so the caller's value is used.
     */
    public String buildAhydDiagnosisQrUrl(String type,String errorcode){
        StringBuilder sb = new StringBuilder();
        sb.append("sysId=").append(sysId);
        sb.append("&userId=").append(userId);
        sb.append("&source=").append(source);
        sb.append("&loginName=").append(loginName);
        sb.append("&type=").append(type);
        sb.append("&errorCode=").append(StringUtils.safeString(errorcode));

        StringBuilder aedcsb = new StringBuilder();
        aedcsb.append("https://ah.10086.cn/csp/iserve/preposeFlow/toNetTVPreflowPage.action?")
                .append(SecretKeyUtil.AESencryptBase64(sb.toString(),"AES_KEY_16_CHARS"));
        return aedcsb.toString();

    }


    /**
     * Appends "&UserID=", so baseUrl is expected to already contain a query. A null rAccount is
     * appended as the text "null". channelKey is loginName encrypted by RSAUtil.publicKeyE with
     * the embedded public key.
     */
    public String buildAhydStoreUrl(String baseUrl){
        StringBuilder sb=new StringBuilder();
            sb.append(baseUrl).append("&UserID=").append(rAccount)
                    .append("&channelKey=").append(RSAUtil.publicKeyE(loginName,
                    "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCgdDlTobe6ghseAwHxZETZwQL4HNzZK4oIebgYLXMlOPCUYszM2RAV3JJzL562MUsGmRxHkmgA07YUvwg4hAwDr09q7P1KMTrX7KiRzcf8T/4bhf9pWY/2cEyWrgJV5UjoDfYg0MSr1mRiPgzW/c2I7E53S6hAopeRYdlAooSQoQIDAQAB"));

        return sb.toString();
    }

}
