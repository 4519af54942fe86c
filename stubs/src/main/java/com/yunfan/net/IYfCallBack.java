// Stand-in for the Yunfan P2P engine's IYfCallBack (com.yunfan.net): receives the engine's messages.
package com.yunfan.net;

public interface IYfCallBack {
    /** id is the message id, buf the data it carries. */
    void CallBack(int id, String buf);
}
