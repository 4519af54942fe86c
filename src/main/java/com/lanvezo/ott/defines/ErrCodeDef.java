/*
 * Maps a numeric playback error code to a localized message from the app's string resources. Each
 * call fetches the text through GlobalContext at that moment instead of caching it, and codes
 * without a case fall back to the generic unknown-error text.
 */
package com.lanvezo.ott.defines;

import com.lanvezo.ott.utils.GlobalContext;

public class ErrCodeDef {
    public static String getErrMsg(int errCode){
        // Because this starting value is the unknown-error text, any code without a case, such as
        // 99999, returns it through the empty default branch.
        String ret = GlobalContext.getInstance().getString(R.string.errcode_unknown);
        switch (errCode){
            case 20100: //	无可用 CDN节点
                ret = GlobalContext.getInstance().getString(R.string.errcode_20100);
                break;
            case 20103: //	拉流失败
                ret = GlobalContext.getInstance().getString(R.string.errcode_20103);
                break;
            case 20105:  //	加密校验失败
                ret = GlobalContext.getInstance().getString(R.string.errcode_20105);
                break;
            case 20109: //	SPL 播放资源没有在 ETA 注册
                ret = GlobalContext.getInstance().getString(R.string.errcode_20109);
                break;
            // Returns the same text as the starting value; the case only makes 20000 explicit.
            case 20000: // 未知错误
                ret = GlobalContext.getInstance().getString(R.string.errcode_unknown);
                break;
            case 20200: // 播放器内部错误
                ret = GlobalContext.getInstance().getString(R.string.errcode_20200);
                break;
            case 20201: // MediaPlayer未加载,/data/data/mediaplayer.tgz不存在
                ret = GlobalContext.getInstance().getString(R.string.errcode_20201);
                break;
            case 20202: // MediaPlayer解压失败
                ret = GlobalContext.getInstance().getString(R.string.errcode_20202);
                break;
            case 20203: // MediaPlayer加载失败
                ret = GlobalContext.getInstance().getString(R.string.errcode_20203);
                break;
            case 20204: // 获取播放器版本失败
                ret = GlobalContext.getInstance().getString(R.string.errcode_20204);
                break;
            case 20205: // 播放器堆栈溢出,获取播放器参数失败
                ret = GlobalContext.getInstance().getString(R.string.errcode_20205);
                break;
            case 20209: // 分配播放类型失败
                ret = GlobalContext.getInstance().getString(R.string.errcode_20209);
                break;
            case 20210: // 重复的配置(单通道)
                ret = GlobalContext.getInstance().getString(R.string.errcode_20210);
                break;
            // This is the one case whose resource is named after a different code, so editing
            // errcode_20100 changes the message for both codes.
            case 120000: // 与 20100 同一提示
                ret = GlobalContext.getInstance().getString(R.string.errcode_20100);
                break;
            default:
                break;
        }
        return ret;
    }
}
