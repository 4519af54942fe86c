/*
 * Holds one reply from the upgrade server for four resources: a general update file, the power-on
 * image, the loading video and the loading image. Each group has an update mode, a version, a URL
 * and a hash, and each group except the general one also has a size. Numbers are boxed Integer, so
 * a value the reply leaves out stays null instead of becoming 0. UpgradeResTask fills this object
 * with JsonUtils.attributeCopy from the reply Body and then reads only the loading-image group.
 */
package com.lanvezo.ott.launcher.loadingbg;

public class UpgradeRes {
    /**
     * Field names are capitalised, so the setters can assign them without this: each parameter
     * differs only in the case of its first letter.
     */
    private Integer UpdateMode;             /** 检测到是否有更新 */
    private String LastedVersion;           /** 最新版本 */
    /**
     * The general group has no size field, unlike the three file groups that follow.
     */
    private String FileURL;                 /** 更新文件地址 */
    private String FileHash;                /** 更新文件哈希 */
    /**
     * Update-mode values are stored as received; nothing in this class reads or checks them.
     */
    private Integer PowerUpdateMode;        /** 开机图更新标识 */
    private String PowerOnFileVersion;      /** 开机图版本 */
    private String PowerOnFileHash;         /** 开机图哈希 */
    private String PowerOnFileUrl;          /** 开机图地址 */
    private Integer PowerOnFileSize;        /** 开机图大小  */
    private Integer LoadingVideoUpdateMode;   /** loading视频更新标识 */
    private String LoadingVideoFileVersion;     /** loading视频版本 */
    private String LoadingVideoFileHash;    /** loading视频哈希 */
    private String LoadingVideoFileUrl;     /** loading视频地址 */
    private Integer LoadingVideoSize;          /** loading视频大小 */
    private Integer LoadingImgUpdateMode;     /** loading图更新标识 */
    private String LoadingImgFileVersion;     /** loading图版本 */
    /**
     * UpgradeResTask compares this value, ignoring case, with the hash that HashUtil.getFileMD5
     * computes for the downloaded file.
     */
    private String LoadingImgFileHash;        /** loading图哈希 */
    private String LoadingImgFileUrl;         /** loading图地址 */
    /**
     * UpgradeResTask unboxes this size and the loading-image update mode, so a null in either
     * throws there; the size must not exceed POWERON_IMG_SIZE and must equal the downloaded
     * length.
     */
    private Integer LoadingImgSize;           /** loading图大小 */

    public Integer getUpdateMode() {
        return UpdateMode;
    }

    public void setUpdateMode(Integer updateMode) {
        UpdateMode = updateMode;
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

    public Integer getPowerUpdateMode() {
        return PowerUpdateMode;
    }

    public void setPowerUpdateMode(Integer powerUpdateMode) {
        PowerUpdateMode = powerUpdateMode;
    }

    public String getPowerOnFileVersion() {
        return PowerOnFileVersion;
    }

    public void setPowerOnFileVersion(String powerOnFileVersion) {
        PowerOnFileVersion = powerOnFileVersion;
    }

    public String getPowerOnFileHash() {
        return PowerOnFileHash;
    }

    public void setPowerOnFileHash(String powerOnFileHash) {
        PowerOnFileHash = powerOnFileHash;
    }

    public String getPowerOnFileUrl() {
        return PowerOnFileUrl;
    }

    public void setPowerOnFileUrl(String powerOnFileUrl) {
        PowerOnFileUrl = powerOnFileUrl;
    }

    public Integer getPowerOnFileSize() {
        return PowerOnFileSize;
    }

    public void setPowerOnFileSize(Integer powerOnFileSize) {
        PowerOnFileSize = powerOnFileSize;
    }

    public Integer getLoadingVideoUpdateMode() {
        return LoadingVideoUpdateMode;
    }

    public void setLoadingVideoUpdateMode(Integer loadingVideoUpdateMode) {
        LoadingVideoUpdateMode = loadingVideoUpdateMode;
    }

    public String getLoadingVideoFileVersion() {
        return LoadingVideoFileVersion;
    }

    public void setLoadingVideoFileVersion(String loadingVideoFileVersion) {
        LoadingVideoFileVersion = loadingVideoFileVersion;
    }

    public String getLoadingVideoFileHash() {
        return LoadingVideoFileHash;
    }

    public void setLoadingVideoFileHash(String loadingVideoFileHash) {
        LoadingVideoFileHash = loadingVideoFileHash;
    }

    public String getLoadingVideoFileUrl() {
        return LoadingVideoFileUrl;
    }

    public void setLoadingVideoFileUrl(String loadingVideoFileUrl) {
        LoadingVideoFileUrl = loadingVideoFileUrl;
    }

    public Integer getLoadingVideoSize() {
        return LoadingVideoSize;
    }

    public void setLoadingVideoSize(Integer loadingVideoSize) {
        LoadingVideoSize = loadingVideoSize;
    }

    public Integer getLoadingImgUpdateMode() {
        return LoadingImgUpdateMode;
    }

    public void setLoadingImgUpdateMode(Integer loadingImgUpdateMode) {
        LoadingImgUpdateMode = loadingImgUpdateMode;
    }

    public String getLoadingImgFileVersion() {
        return LoadingImgFileVersion;
    }

    public void setLoadingImgFileVersion(String loadingImgFileVersion) {
        LoadingImgFileVersion = loadingImgFileVersion;
    }

    public String getLoadingImgFileHash() {
        return LoadingImgFileHash;
    }

    public void setLoadingImgFileHash(String loadingImgFileHash) {
        LoadingImgFileHash = loadingImgFileHash;
    }

    public String getLoadingImgFileUrl() {
        return LoadingImgFileUrl;
    }

    public void setLoadingImgFileUrl(String loadingImgFileUrl) {
        LoadingImgFileUrl = loadingImgFileUrl;
    }

    /**
     * Returns null when the reply had no size, so callers that unbox it must be ready for that.
     */
    public Integer getLoadingImgSize() {
        return LoadingImgSize;
    }

    /**
     * Being an Integer, a declared size can be at most 2,147,483,647 bytes.
     */
    public void setLoadingImgSize(Integer loadingImgSize) {
        LoadingImgSize = loadingImgSize;
    }
}
