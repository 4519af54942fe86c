/*
 * Orders messages by their publish-time strings using the default locale's Collator, treating a
 * missing time as an empty string.
 */
package com.lanvezo.message.util;

import com.lanvezo.ott.proxy.data.Message;

import java.text.Collator;
import java.util.Comparator;

public class ComparatorMsg implements Comparator<Message> {
    private final Collator sCollator = Collator.getInstance();

    @Override
    public final int compare(Message msg1, Message msg2) {

        String key1 = msg1.getPublishTime();
        // A null time becomes "" and so sorts ahead of any message that has a time.
        if (key1 == null) {
            key1 = "";
        }
        String key2 = msg2.getPublishTime();
        if (key2 == null) {
            key2 = "";
        }

        return sCollator.compare(key1.toString(), key2.toString());
    }
}
