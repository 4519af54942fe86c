/*
 * Plain data holder for upgrade resource metadata. It has an update mode, latest version, file URL
 * and hash for a general file, plus a similar set, each with a byte size, for the power-on
 * animation, the loading video and the loading image. It has no logic: each getter and setter
 * reads or writes its field directly.
 */
package com.lanvezo.ott.kit.loadingbg;

/**
 * 升级资源版本
 */
public class UpgradeRes {
    /**
     * "UpdateMode":1,(模式)
     * "LastedVersion":"V1.0.1",
     * "FileURL": "http://www.baidu.com/test.apk",
     * "FileHash": "fdsffffff"
     */
    private Integer UpdateMode;
    private String LastedVersion;
    private String FileURL;
    private String FileHash;

    /**
     * All numeric fields are Integer, so a getter returns null until its setter runs; unboxing
     * such a value into int without a null check throws NullPointerException.
     */
    public Integer getUpdateMode() {
        return UpdateMode;
    }

    public void setUpdateMode(Integer updateMode) {
        UpdateMode = updateMode;
    }


    /**
     * Version strings are kept exactly as given, such as "V1.0.1"; nothing in this class compares
     * or parses them.
     */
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

    /**
     * This hash, like the three per-resource hashes below, is stored as given; this class never
     * computes or checks a digest.
     */
    public String getFileHash() {
        return FileHash;
    }

    public void setFileHash(String fileHash) {
        FileHash = fileHash;
    }


    /**
     * The three groups below share one pattern of mode, version, hash, URL and size; the general
     * fields above have no size.
     */
    private Integer PowerUpdateMode; //(模式)开机动画升级模式-0：不升级，1：升级
    private String PowerOnFileVersion; //:开机动画版本号，
    private String PowerOnFileHash; //开机动画MD5
    private String PowerOnFileUrl; //开机动画Url
    private Integer PowerOnFileSize; //开机动画大小（单位Byte）

    private Integer LoadingVideoUpdateMode;  //:开机加载动画升级模式-0：不升级，1：升级
    private String LoadingVideoFileVersion; //:开机加载动画版本号，
    private String LoadingVideoFileHash; //开机加载动画MD5
    private String LoadingVideoFileUrl;   //开机加载动画Url
    private Integer LoadingVideoSize;  //开机加载动画大小（单位Byte）

    private Integer LoadingImgUpdateMode; //加载图片升级模式-0：不升级，1：升级
    private String LoadingImgFileVersion;  //开机加载图片版本号，
    private String LoadingImgFileHash;  //开机加载图片MD5
    private String LoadingImgFileUrl; //开机加载图片Url
    private Integer LoadingImgSize; //开机加载图片大小（单位Byte）


    /**
     * Any Integer is accepted here, including null; nothing restricts the value to the 0 and 1
     * described beside the field.
     */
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

    /**
     * Sizes are in bytes and held as Integer, so files larger than 2,147,483,647 bytes cannot be
     * represented.
     */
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
     * LoadingImgSize and LoadingVideoSize leave out the "File" that PowerOnFileSize has, and each
     * accessor name follows its field as written.
     */
    public Integer getLoadingImgSize() {
        return LoadingImgSize;
    }

    public void setLoadingImgSize(Integer loadingImgSize) {
        LoadingImgSize = loadingImgSize;
    }
}
