/*
 * Timing and location of a finished download, filled by DownloadManager.downloadPatch.
 */
package com.lanvezo.inside.upgrade.manager;

/**
 * 下载操作的结果
 */
public class DownloadResult {
    public String descFile = "";
    public long beginTime = 0; //下载起始时间
    public long endTime = 0; //下载终止时间
    public int avgSpeed = 0; //平均下载速率（KB/s）
}
