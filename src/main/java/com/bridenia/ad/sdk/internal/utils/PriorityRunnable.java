/*
 * Runnable that carries an integer priority and orders itself for priority queues so that higher
 * values come out first.
 */
package com.bridenia.ad.sdk.internal.utils;

public abstract class PriorityRunnable implements Comparable<PriorityRunnable>, Runnable {

    public static final int PRIORITY_HIGH = 10;
    public static final int PRIORITY_NORMAL = 5;
    public static final int PRIORITY_LOW = 1;

    private int priority;

    /**
     * Clamps out-of-range input: -3 becomes 1 and 15 becomes 10, while 0 stays 0.
     */
    public PriorityRunnable(int priority) {
        if (priority < 0)
            this.priority = PRIORITY_LOW;
        else if (priority > 10)
            this.priority = PRIORITY_HIGH;
        else
            this.priority = priority;
    }

    @Override
    public int compareTo(PriorityRunnable another) {

        int my = getPriority();
        int other = another.getPriority();

        // Reversed comparison: a higher priority compares as smaller, so a PriorityBlockingQueue
        // takes it first.
        return my < other ? 1 : my > other ? -1 : 0;
    }

    public int getPriority() {
        return priority;
    }
}
