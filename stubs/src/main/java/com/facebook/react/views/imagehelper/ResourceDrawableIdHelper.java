// Stand-in for React Native's class of this name, for running the modules on the JVM.
package com.facebook.react.views.imagehelper;

import android.content.Context;
import android.graphics.drawable.Drawable;

import java.util.HashMap;
import java.util.Map;

/** Looks up drawable resources of the app by name ("my-image" finds R.drawable.my_image). */
public class ResourceDrawableIdHelper {
    private static ResourceDrawableIdHelper sInstance;

    private final Map<String, Integer> mResourceDrawableIdMap = new HashMap<>();

    private ResourceDrawableIdHelper() {
    }

    public static synchronized ResourceDrawableIdHelper getInstance() {
        if (sInstance == null) {
            sInstance = new ResourceDrawableIdHelper();
        }
        return sInstance;
    }

    /** The drawable's resource id, or 0 when the name is empty or no such drawable exists. */
    public synchronized int getResourceDrawableId(Context context, String name) {
        if (name == null || name.isEmpty()) {
            return 0;
        }
        name = name.toLowerCase().replace("-", "_");
        Integer cached = mResourceDrawableIdMap.get(name);
        if (cached != null) {
            return cached;
        }
        int id = context.getResources().getIdentifier(name, "drawable", context.getPackageName());
        mResourceDrawableIdMap.put(name, id);
        return id;
    }

    /** The drawable of that name, or null when there is none. */
    public Drawable getResourceDrawable(Context context, String name) {
        int id = getResourceDrawableId(context, name);
        return id > 0 ? context.getResources().getDrawable(id, context.getTheme()) : null;
    }
}
