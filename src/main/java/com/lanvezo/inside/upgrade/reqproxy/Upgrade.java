/*
 * Mutable bean describing one upgrade package: name, size, version strings, download location and
 * hash, compression type, and description text, file and hash, with one getter and setter per
 * field and no checks. UpgradeRequest hands a fresh instance to BesTVResult.convert as the target
 * of a server reply. ApkDownloadInstallService fills one from intent extras and passes it to the
 * download and install calls. Because the numeric fields are boxed Integers, any field never set
 * stays null rather than zero.
 */
package com.lanvezo.inside.upgrade.reqproxy;

public class Upgrade {
	/**
	 * 软件名称
	 */
    private String SoftName;
    /**
     * 安装包字节数
     */
    private Integer SoftSize;
    /**
     * 版本号
     */
    private String SoftCode;
    /**
     * 升级模式
     */
    private Integer UpgradeMode;
    /**
     * 最新版本号
     */
    private String LastedVersion;
    /**
     * 文件存放地址
     */
    private String FileURL;
    /**
     * 文件MD5校验码
     */
    private String FileHash;
    /**
     * 压缩类型
     */
    private Integer CompressType;
    /**
     * 升级描述存放的URL
     */
    private String DescURL;
    /**
     * 升级描述MD5串
     */
    private String DescHash;
    /**
     * 升级描述
     */
    private String Desc;
    /**
     * 升级描述文件类型
     */
    private Integer DescFileType;
    /**
     * 内部版本号
     */
    private String InsideVersion;
    
	public String getSoftName() {
		return SoftName;
	}
	public void setSoftName(String softName) {
		SoftName = softName;
	}
	/**
	 * Returns the boxed value, so reading this into an int while it is still unset throws
	 * NullPointerException on unboxing.
	 */
	public Integer getSoftSize() {
		return SoftSize;
	}
	public void setSoftSize(Integer softSize) {
		SoftSize = softSize;
	}
	public String getSoftCode() {
		return SoftCode;
	}
	public void setSoftCode(String softCode) {
		SoftCode = softCode;
	}
    public Integer getUpgradeMode() {
		return UpgradeMode;
	}
	public void setUpgradeMode(Integer upgradeMode) {
		UpgradeMode = upgradeMode;
	}
	public String getLastedVersion() {
		return LastedVersion;
	}
	public void setLastedVersion(String lastedVersion) {
		LastedVersion = lastedVersion;
	}
	public String getFileURL() {
		return FileURL;
	}
	public void setFileURL(String fileURL) {
		FileURL = fileURL;
	}
	public String getFileHash() {
		return FileHash;
	}
	public void setFileHash(String fileHash) {
		FileHash = fileHash;
	}
	public Integer getCompressType() {
		return CompressType;
	}
	public void setCompressType(Integer compressType) {
		CompressType = compressType;
	}
	public String getDescURL() {
		return DescURL;
	}
	public void setDescURL(String descURL) {
		DescURL = descURL;
	}
	public String getDescHash() {
		return DescHash;
	}
	public void setDescHash(String descHash) {
		DescHash = descHash;
	}
	public String getDesc() {
		return Desc;
	}
	public void setDesc(String desc) {
		Desc = desc;
	}
	public Integer getDescFileType() {
		return DescFileType;
	}
	public void setDescFileType(Integer descFileType) {
		DescFileType = descFileType;
	}

	public String getInsideVersion() {
		return InsideVersion;
	}
	/**
	 * The parameter is named pathVersion, but the value is stored in InsideVersion and read back
	 * by getInsideVersion.
	 */
	public void setInsideVersion(String pathVersion) {
		this.InsideVersion = pathVersion;
	}
}
