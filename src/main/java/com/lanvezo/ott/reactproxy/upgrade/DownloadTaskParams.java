/*
 * Plain holder for one download task's inputs: its type, the source URL and checksum, the
 * versions, a listener, a public key, and the directories and zip file involved.
 */
package com.lanvezo.ott.reactproxy.upgrade;

import java.io.File;

/**
 * DownloadTaskParams
 * 下载升级
 * <p>
 */
class DownloadTaskParams {

    /** Task type */
    static final int TASK_TYPE_CLEARUP = 0;
    static final int TASK_TYPE_FULL_DOWNLOAD = 1;

    /**
     * Holds one of the TASK_TYPE constants.
     */
    int type;
    String url;
    String md5;
    String lastVersion;
    String version;
    UpdateContext.DownloadFileListener listener;
    String publicKey;
    File originDirectory;
    File zipFilePath;
    File unzipDirectory;
}
