package com.lanvezo.ott.launcher.fragment.view;

import java.util.List;

/**
 * 用于消息类型的更新
 * 绑定各类消息提示
 * 自定义消息
 */
public interface MessageBinder {
    // 当前的首页有效的消息列表
    void bindMessages(List<String> messageList);
}
