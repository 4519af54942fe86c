/*
 * Stores and looks up an error-code mapping kept as JSON in the configured config directory.
 * writeToErrMappingFile overwrites ErrorCodeMapping.json with the supplied text.
 * getErrMappingContent reads that file, or DefErrorCodeMapping.json when it is absent.
 * getErrMappingInfo parses that text and turns the entry for one code into an ErrMappingInfo.
 * Failures are caught and printed, so callers get an empty string or null instead of an exception.
 */
package com.lanvezo.ott.proxy.err;

import com.lanvezo.ott.proxy.config.ConfigProxy;
import com.lanvezo.ott.utils.FileUtils;
import com.lanvezo.ott.utils.JsonUtils;
import com.lanvezo.ott.utils.LogUtils;
import com.lanvezo.ott.utils.StringUtils;

import org.json.JSONObject;

public class ErrCodeProxy {
    private static ErrCodeProxy mInstance = null;

    public static ErrCodeProxy getInstance() {
        if (mInstance == null) {
            mInstance = new ErrCodeProxy();
        }

        return mInstance;

    }

    private ErrCodeProxy() {

    }

    /**
     * Replaces the whole mapping file, since the append flag is false. Nothing is written when
     * StringUtils.isNotNull rejects the text.
     */
    public void writeToErrMappingFile(String errMapping) {
        try {
            String fileName = ConfigProxy.getInstance().getSysConfig().getConfigPath() + "/ErrorCodeMapping.json";
            LogUtils.debug("ErrCodeProxy", "writeToErrMappingFile : " + fileName + ", size = "
                    + errMapping.length());
            if (StringUtils.isNotNull(errMapping)) {
                FileUtils.writeFile(errMapping, fileName, false);
                ConfigProxy.getInstance().isInsideLiteMode();
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    protected String getErrMappingContent() {
        String mappingContent = "";

        try {
            String fileName = ConfigProxy.getInstance().getSysConfig().getConfigPath() + "/ErrorCodeMapping.json";
            // The written mapping takes priority and the default file is only the fallback. If
            // reading throws, the method returns the empty string it started with.
            if (!FileUtils.fileExisted(fileName, true)) {
                fileName = ConfigProxy.getInstance().getSysConfig().getConfigPath() + "/DefErrorCodeMapping.json";
            }
            LogUtils.debug("ErrCodeProxy", "getErrMappingContent from " + fileName);
            mappingContent = FileUtils.readFile(fileName);
            LogUtils.debug("ErrCodeProxy", "getErrMappingContent return length " + mappingContent.length());

        } catch (Throwable t) {
            t.printStackTrace();
        }

        return mappingContent;
    }

    /**
     * Expects text shaped like {"Response":{"Body":{code:{...}}}}. Returns null when the content
     * is empty, when the code has no entry, or when any parse step throws.
     */
    public ErrMappingInfo getErrMappingInfo(String errCode) {
        ErrMappingInfo info = null;
        String mapping = getErrMappingContent();
        if (StringUtils.isNotNull(mapping)) {
            try {
                JSONObject jobj = new JSONObject(mapping);
                JSONObject jbody = jobj.getJSONObject("Response");
                jbody = JsonUtils.getJSONObjectSafty(jbody, "Body");
                String infoContext = JsonUtils.getJsonString(jbody, errCode, null);
                info = JsonUtils.ObjFromJson(infoContext, ErrMappingInfo.class);
            } catch (Throwable t) {
                t.printStackTrace();
            }
        }
        if (info != null) {
            LogUtils.debug("ErrCodeProxy", "getErrMappingInfo(" + errCode + ") return " + info.MappingCode);
        } else {
            LogUtils.debug("ErrCodeProxy", "getErrMappingInfo(" + errCode + ") return null.");
        }

        return info;

    }

}
