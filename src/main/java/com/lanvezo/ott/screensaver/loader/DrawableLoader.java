/*
 * Runs the added tasks one after another on the calling thread, in the order they were added, and
 * joins their images into one list. startLoad blocks for as long as the tasks do.
 */
package com.lanvezo.ott.screensaver.loader;

import android.content.Context;

import com.lanvezo.ott.data.entity.marketing.ScreenSaverImage;

import java.util.ArrayList;
import java.util.List;

public class DrawableLoader {

    private Context mContext;
    private ArrayList<Task> mTasks;

    public DrawableLoader(Context context) {
        mContext = context;
        mTasks = new ArrayList<>();
    }

    public void addLoadTask(Task task) {
        mTasks.add(task);
    }

    public List<ScreenSaverImage> startLoad() {
        List<ScreenSaverImage> images = new ArrayList<>();
        for (Task task : mTasks) {
            List<ScreenSaverImage> creativeResList = task.startLoadFile(mContext);
            // Null and empty task results are both skipped, so the returned list is never null but
            // may be empty.
            if (creativeResList != null && creativeResList.size() > 0) {
                images.addAll(creativeResList);
            }
        }

        return images;
    }
}
