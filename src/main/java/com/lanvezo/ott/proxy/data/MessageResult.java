/*
 * Holds a message count and a list of Message objects, readable through getters and printed by
 * toString.
 */
package com.lanvezo.ott.proxy.data;

import java.util.List;

/**
 * 调用BestvMessage接口返回的消息布局
 */
public class MessageResult {
    private int Count;
    private List<Message> BestvMessages;

    public int getCount() {
        return Count;
    }

    public List<Message> getMessages() {
        return BestvMessages;
    }

    @Override
    public String toString() {
        return "MessageResult{" +
                "Count=" + Count +
                ", BestvMessages=" + BestvMessages +
                '}';
    }
}
