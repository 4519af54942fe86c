/*
 * Plain data holder for one upgrade check, filled field by field by UpgradeProxy.detectVersion
 * from a provider row and read back through getters or logged via toString. The constructor gives
 * the two local file paths empty strings and the numeric state zero. Names, versions and
 * descriptions start as null until a setter runs, so not every getter returns text.
 */
package com.lanvezo.ott.proxy.upgrade;

public class UpgradeResult {

    private boolean initUpgraded;//初始化（当前版本）是否由升级产生

    private String localFile;//系统升级文件名
    private String localTempFile;//下载的缓存文件
    private int upgradeStatus;//升级状态
    /**
     * checkVersion treats a nonzero upgradeStatus together with mode 1 as a forced upgrade;
     * detectVersion leaves -1 here when the provider gave no mode.
     */
    private int upgradeMode;//升级模式，1强制升级

    private int upgradeAction;// 系统升级类型


    private String softName;//升级包名称
    /**
     * Boxed Integer, so it is null until setSoftSize runs and getSoftSize can return null.
     */
    private Integer softSize;//升级包大小
    private String softCode;//升级包标识
    private String lastedVersion;//升级包的版本号(升级后的版本)
    private String desc;//服务器提取的版本描述
    private String localDescFile;//描述文件
    private int descFileType;//描述文件类型
    private String beansLastedVersion;//beans包版本号
    private String insideLastedVersion;//inside包版本号

    /**
     * String fields not assigned here, such as softName, desc and the version fields, start as
     * null.
     */
    public UpgradeResult() {
        this.initUpgraded = false;
        this.localFile = "";
        this.localTempFile = "";
        this.upgradeStatus = 0;
        this.upgradeMode = 0;
        this.upgradeAction = 0;
        this.descFileType = 0;
    }

    public boolean isInitUpgraded() {
        return initUpgraded;
    }

    public void setInitUpgraded(boolean initUpgraded) {
        this.initUpgraded = initUpgraded;
    }

    public String getLocalFile() {
        return localFile;
    }

    public void setLocalFile(String localFile) {
        this.localFile = localFile;
    }

    public String getLocalTempFile() {
        return localTempFile;
    }

    public void setLocalTempFile(String localTempFile) {
        this.localTempFile = localTempFile;
    }

    public int getUpgradeStatus() {
        return upgradeStatus;
    }

    public void setUpgradeStatus(int upgradeStatus) {
        this.upgradeStatus = upgradeStatus;
    }

    public int getUpgradeMode() {
        return upgradeMode;
    }

    public void setUpgradeMode(int upgradeMode) {
        this.upgradeMode = upgradeMode;
    }

    public void setSoftName(String softName) {
        this.softName = softName;
    }

    public Integer getSoftSize() {
        return softSize;
    }

    /**
     * detectVersion passes the int from DBUtils.getStringToInt, which is autoboxed here.
     */
    public void setSoftSize(Integer softSize) {
        this.softSize = softSize;
    }

    public void setSoftCode(String softCode) {
        this.softCode = softCode;
    }

    public String getLastedVersion() {
        return lastedVersion;
    }

    public void setLastedVersion(String lastedVersion) {
        this.lastedVersion = lastedVersion;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setLocalDescFile(String localDescFile) {
        this.localDescFile = localDescFile;
    }

    public void setDescFileType(int descFileType) {
        this.descFileType = descFileType;
    }

    public String getBeansLastedVersion() {
        return beansLastedVersion;
    }

    public void setBeansLastedVersion(String beansLastedVersion) {
        this.beansLastedVersion = beansLastedVersion;
    }

    public String getInsideLastedVersion() {
        return insideLastedVersion;
    }

    public void setInsideLastedVersion(String insideLastedVersion) {
        this.insideLastedVersion = insideLastedVersion;
    }

    @Override
    public String toString() {
        // String fields are quoted so null and empty differ in logs. An unset softName prints as
        // softName='null', while the default localFile prints as localFile=''.
        return "UpgradeResult{" +
                "initUpgraded=" + initUpgraded +
                ", localFile='" + localFile + '\'' +
                ", localTempFile='" + localTempFile + '\'' +
                ", upgradeStatus=" + upgradeStatus +
                ", upgradeMode=" + upgradeMode +
                ", upgradeAction=" + upgradeAction +
                ", softName='" + softName + '\'' +
                ", softSize=" + softSize +
                ", softCode='" + softCode + '\'' +
                ", lastedVersion='" + lastedVersion + '\'' +
                ", desc='" + desc + '\'' +
                ", localDescFile='" + localDescFile + '\'' +
                ", descFileType=" + descFileType +
                ", beansLastedVersion='" + beansLastedVersion + '\'' +
                ", insideLastedVersion='" + insideLastedVersion + '\'' +
                '}';
    }
}
