/*
 * Nests package-private add-task result codes whose values match the ADD_TASK_ constants in
 * Constants.
 */
package com.obrilor.video.p2p;

/**
 * P2P常量类
 * 
 */
public class FsP2PConstants {

    /**
     * 添加任务响应错误码
     * 
     */
    class AddTaskResponse {
        final static int SUCCESS = 0;
        final static int EXXIST = 1;
        final static int URL_ERROR = 5;
        final static int DISABLED = 12;
    }
    
}
