// Stand-in for the iFlytek voice host's ISceneListener (com.iflytek.xiri.scene): the screen that
// answers the host's queries for its voice commands and executes the chosen one.
package com.iflytek.xiri.scene;

import android.content.Intent;

public interface ISceneListener {
    /** The current screen's commands as the JSON the host expects. */
    String onQuery();

    void onExecute(Intent intent);
}
