/*
 * Holds the app's key/value configuration as a process-wide singleton. init takes the first
 * non-empty source from three: the updated properties file, the default properties file, and the
 * built-in map from DefaultConfigInit. It copies that source into configContent and converts the
 * listed timer keys from minutes to milliseconds. updateCloudConfig parses a JSON result and lays
 * it over the defaults. It then writes the merged map back to the updated file on an RxJava io
 * worker, swaps the map into configContent and notifies a content provider. init must run before
 * the typed getters are used, because only getConfigContent reloads on demand.
 */
package com.lanvezo.ott.manager.config;

import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;

import com.lanvezo.ott.data.entity.config.ConfigBean;
import com.lanvezo.ott.data.entity.config.ConfigResult;
import com.lanvezo.ott.defines.DefaultConfigInit;
import com.lanvezo.ott.utils.FeatureVersionCheck;
import com.lanvezo.ott.utils.FileUtils;
import com.lanvezo.ott.utils.GlobalContext;
import com.lanvezo.ott.utils.JsonUtils;
import com.lanvezo.ott.utils.LogUtils;
import com.lanvezo.ott.utils.StringUtils;

import io.reactivex.Scheduler;
import io.reactivex.schedulers.Schedulers;

import java.io.FileInputStream;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

public enum BesTVConfig {
    INSTANCE;

    private static final String TAG = "BesTVConfig";

    /**
     * Content URI whose provider updateProvider tells that the config has changed.
     */
    final Uri LOCAL_CONFIG_URI = Uri.parse("content://com.lanvezo.ott.provider.config/local");
    /**
     * Built-in fallback values, filled by init; used only when both properties files are missing
     * or empty.
     */
    private Map<String, String> configByCode = new HashMap<>();
    /**
     * Live values read by every getter; updateConfigContent replaces them all at once and never
     * merges.
     */
    private Map<String, String> configContent = new HashMap<>();

    /**
     * Keys whose values are stored in minutes but handed out in milliseconds.
     */
    private Set<String> convertFromMinToMilliSec = new HashSet<>();
    /**
     * Keys that cloud results may not change; they keep the value from the default file or the
     * built-in map.
     */
    private Set<String> disableOverWrite;

    BesTVConfig() {
        LogUtils.debug(TAG, "constructor");


        disableOverWrite = new HashSet<>();
        disableOverWrite.add("OTT_MODE");
        disableOverWrite.add("TARGET_OEM");
        disableOverWrite.add("TARGET_OEM_FLAG");
        disableOverWrite.add("OEM_NAME");

        convertFromMinToMilliSec.add("TM_OS_UPGRADE_DELAY");
        convertFromMinToMilliSec.add("TM_OS_UPGRADE_PERIOD");
        convertFromMinToMilliSec.add("TM_INSIDE_UPGRADE_DELAY");
        convertFromMinToMilliSec.add("TM_INSIDE_UPGRADE_PERIOD");
        convertFromMinToMilliSec.add("TM_WEATHER_PERIOD");
        convertFromMinToMilliSec.add("TM_MESSAGE_PERIOD");
        convertFromMinToMilliSec.add("TM_RNPLUGIN_UPGRADE_DELAY");
        convertFromMinToMilliSec.add("TM_RNPLUGIN_UPGRADE_PERIOD");
    }

    public void init(Context ct) {
        LogUtils.debug(TAG, "init");

        // When FeatureVersionCheck reports a new app version for this key, the cloud-updated file
        // is deleted so that values saved by an older build are not loaded. The stored version is
        // then advanced, so this happens once per version.
        if (FeatureVersionCheck.INSTANCE.versionUpdated(ct, "LastVersionNameForUpdatedConfigFile")) {
            deleteUpdateConfigFile();
            FeatureVersionCheck.INSTANCE.updateVersion(ct, "LastVersionNameForUpdatedConfigFile");
        }

        // The built-in map must exist before loadConfig, which falls back to it.
        initDefaultConfigByCode();
        loadConfig();
    }

    private void initDefaultConfigByCode() {
        LogUtils.showLog(TAG, "initDefaultConfigByCode");
        configByCode = DefaultConfigInit.initDefaultConfigByCode();
        LogUtils.showLog(TAG, "configByCode.size=" + configByCode.size());
    }

    private void deleteUpdateConfigFile() {
        LogUtils.showLog(TAG, "deleteUpdateConfigFile");
        try {
            FileUtils.deleteFile(ConfigPath.getInstance().getUpdatedConfigFile());
            LogUtils.showLog(TAG, "deleteUpdateConfigFile finished");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void loadConfig() {
        LogUtils.debug(TAG, "loadConfig");

        // An empty HashMap as the fallback lets isEmpty signal that the updated file is missing or
        // empty.
        Map<String, String> localConfig = loadFromConfigFile(ConfigPath.getInstance().getUpdatedConfigFile(), new HashMap<String, String>());

        if (localConfig.isEmpty()) {
            localConfig = loadConfigFromDefaultConfigFile();
        }
        updateConfigContent(localConfig);
    }

    private Map<String, String> loadFromConfigFile(String configFilePath, Map<String, String> defaultValue) {
        LogUtils.debug(TAG, "configFilePath=" + configFilePath);
        Properties savedProp = loadPropByFile(configFilePath);
        if (savedProp.isEmpty()) {
            LogUtils.debug(TAG, "config file content is empty");
        } else {
            HashMap<String, String> resultMap = new HashMap<>();

            for (Object configItem : savedProp.entrySet()) {
                Map.Entry entry = (Map.Entry) configItem;
                resultMap.put((String) entry.getKey(), (String) entry.getValue());
            }
            // A non-empty file replaces the fallback entirely; its keys are not merged with
            // defaultValue, so a key absent from the file is absent from the result.
            defaultValue = resultMap;
        }
        return defaultValue;
    }

    private Map<String, String> loadConfigFromDefaultConfigFile() {
        return loadFromConfigFile(ConfigPath.getInstance().getDefaultConfigFile(), configByCode);
    }

    private void updateConfigContent(Map<String, String> content) {
        // putAll copies into configContent, so the unit conversion below never alters configByCode
        // or the caller's map, even when loadFromConfigFile hands that map back unchanged.
        configContent.clear();
        configContent.putAll(content);
        convertConfigUnit();
        for (Map.Entry<String, String> entry : configContent.entrySet()) {
            LogUtils.showLog(TAG, entry.getKey() + "=" + entry.getValue());
        }
    }

    /**
     * Parsing, merging and the in-memory swap run on the caller's thread; only the file write is
     * moved to another thread.
     */
    public void updateCloudConfig(String configContent) {
        ConfigResult cloudConfig = JsonUtils.ObjFromJson(configContent, ConfigResult.class);
        // A result that fails to parse or carries no configurations leaves the current values and
        // files untouched.
        if (cloudConfig == null || cloudConfig.getConfigurations() == null || cloudConfig.getConfigurations().isEmpty()) {
            LogUtils.error(TAG, "updateCloudConfig,result is null or empty!");
            return;
        }

        disposeConfigResult(cloudConfig);
    }

    private void disposeConfigResult(ConfigResult cloudConfig) {
        LogUtils.debug(TAG, "disposeConfigResult");

        Map<String, String> updatedConfig = composeCloudAndLocalConfig(cloudConfig);

        // The file is written from the unconverted map, so it keeps minutes and each reload
        // converts them exactly once.
        saveConfigContent(updatedConfig);

        updateConfigContent(updatedConfig);
        updateProvider();
    }

    private Map<String, String> composeCloudAndLocalConfig(ConfigResult updatedResult) {
        // The base is the default file (or the built-in map), not the updated file. A cloud key
        // sent earlier but missing now therefore falls back to its default instead of keeping the
        // old cloud value.
        Map<String, String> updatedConfig = new HashMap<>(loadConfigFromDefaultConfigFile());


        for (ConfigBean configBean : updatedResult.getConfigurations()) {
            LogUtils.showLog(TAG, "name=" + configBean.getConfigName() + "value=" + configBean.getConfigValue());
            if (disableOverWrite.contains(configBean.getConfigName())) {
                continue;
            }
            // Null values are skipped and the others trimmed, e.g. " 30 " is stored as "30".
            if (configBean.getConfigValue() != null) {
                updatedConfig.put(configBean.getConfigName(), configBean.getConfigValue().trim());
            }

        }
        return updatedConfig;
    }

    private void convertConfigUnit() {
        for (Object configItem : configContent.entrySet()) {
            Map.Entry entry = (Map.Entry) configItem;
            String configName = (String) entry.getKey();
            String configValue = (String) entry.getValue();

            // Replacing the value of an existing key does not change the map's structure, so put
            // is allowed during this iteration.
            if (convertFromMinToMilliSec.contains(configName)) {
                String convertedValue = "" + convertMinToMills(configValue);
                configContent.put(configName, convertedValue);
                LogUtils.debug(TAG, "convertConfigUnit,ConfigName=%s,convertedValue=%s", configName, convertedValue);
            }
        }
    }

    private long convertMinToMills(String minute) {
        long milSec = 0;
        try {
            // Example: "30" for TM_WEATHER_PERIOD becomes 30 * 60 * 1000 = 1800000. A null or
            // non-numeric value throws, is caught, and yields 0.
            milSec = Integer.valueOf(minute) * 60 * 1000;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return milSec;
    }

    private void saveConfigContent(Map<String, String> content) {
        LogUtils.debug(TAG, "saveConfigContent");

        final Properties updatedPro = new Properties();
        updatedPro.putAll(content);

        // The write runs on an io thread, so this method returns before the file is written; a
        // write error is only printed inside ConfigUtils.store.
        Scheduler rxScheduler = Schedulers.io();
        Scheduler.Worker worker = rxScheduler.createWorker();
        worker.schedule(new Runnable() {
            @Override
            public void run() {
                ConfigUtils.store(updatedPro, ConfigPath.getInstance().getUpdatedConfigFile());
            }
        });

        LogUtils.debug(TAG, "saveConfigContent,updatedPro=" + updatedPro.toString());
    }

    private void updateProvider() {
        LogUtils.debug(TAG, "updateProvider");
        ContentValues values = new ContentValues();
        // Only a flag is sent; readers of the provider must fetch the values themselves.
        values.put("CONFIG_CONTENT_UPDATED", true);
        GlobalContext.getInstance().getContext().getContentResolver().update(LOCAL_CONFIG_URI, values, null, null);
    }

    private Properties loadPropByFile(String filePath) {
        LogUtils.debug(TAG, "loadPropByFile: %s", filePath);

        Properties properties = new Properties();
        FileInputStream fileInputStream = null;

        // A missing file returns an empty Properties, which callers treat the same as an empty
        // file.
        if (!FileUtils.fileExisted(filePath, true)) {
            LogUtils.debug(TAG, filePath + " is not exist or content is null");
            return properties;
        }

        try {
            fileInputStream = new FileInputStream(filePath);
            properties = ConfigUtils.getConfigProp(fileInputStream);
        } catch (Throwable e) {
            e.printStackTrace();
        } finally {
            FileUtils.close(fileInputStream);
        }
        return properties;
    }


    public Map<String, String> getConfigContent() {
        // Reloads from the files when nothing is loaded yet. The returned map is the live internal
        // one, so a caller's changes alter what every getter sees.
        if (configContent.isEmpty()) {
            loadConfig();
        }
        return configContent;
    }


    public int getOttMode() {
        String mode = configContent.get("OTT_MODE");
        // 0 is the fallback passed along for OTT_MODE.
        return StringUtils.getIntFromString(mode, 0);
    }

    public String getTargetOEM() {
        return configContent.get("TARGET_OEM");
    }

    public String getOEMName() { return configContent.get("OEM_NAME"); }

    public String getConfigValue(String configName) {
        return configContent.get(configName);
    }

    public long getTargetOEMFlag() {
        String targetOEMFlag = configContent.get("TARGET_OEM_FLAG");
        // The flag text is read through the hex parser with 0 as the fallback.
        return StringUtils.getLongFromHex(targetOEMFlag, 0);
    }

    public boolean isPlatformV2() {
        // Tests the bit with value 4. For example, flag 6 (binary 110) gives 6 & 4 = 4, so true,
        // while flag 3 gives 0, so false.
        return (getTargetOEMFlag() & 4) > 0;
    }
}
