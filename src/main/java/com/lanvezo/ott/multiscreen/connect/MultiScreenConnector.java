/*
 * Hands out one lazily created shared connector; the second null check inside the class lock stops
 * two racing first callers from each building an instance.
 */
package com.lanvezo.ott.multiscreen.connect;

public class MultiScreenConnector {

    static MultiScreenConnector INSTANCE;

    public static MultiScreenConnector instance() {
        if (INSTANCE == null) {
            synchronized (MultiScreenConnector.class) {
                if (INSTANCE == null) {
                    INSTANCE = new MultiScreenConnector();
                }
            }
        }
        return INSTANCE;
    }

    public boolean bootIniting = false;
    public boolean multiStartInit = false;

    public void connectToServer(String userId, Object p2, Object p3){

    }

}
