/*
 * Callbacks marking the stages of a tab's floor request, switch and binding, each with an id and a
 * time, plus a floor bind error notice carrying a validity flag.
 */
package com.lanvezo.widget.floor;

public interface ExeProcessListener {
    void onTabRequestFloorBegin(String id, int time);
    void onTabRequestFloorEnd(String id, int time);
    void onTabBeginSwitch(String id, int time);
    void onTabBindFloorStart(String id, int time);
    void onTabBindFloorEnd(String id, int time);
    void onFloorBindErrorTip(String id, boolean isValid);
}
