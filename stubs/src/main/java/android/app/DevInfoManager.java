// Stand-in for the operator set-top box's DevInfoManager (android.app, vendor system service "data";
// not part of AOSP): a read-only store of device and subscriber values by key (e.g. "Account",
// "ParentAccount", "CurContentID", "AreaCode"). It knows no value unless the device side supplies
// one; getValue returns null for unknown keys.
package android.app;

import java.util.HashMap;
import java.util.Map;

public class DevInfoManager {
    private final Map<String, String> mValues = new HashMap<String, String>();

    public DevInfoManager() {
    }

    /** The value stored under key, or null when the device has none. */
    public String getValue(String key) {
        synchronized (mValues) {
            return mValues.get(key);
        }
    }

    /** Device side (or a test standing in for it): stores value under key; null removes it. */
    public void setValue(String key, String value) {
        synchronized (mValues) {
            if (value == null) {
                mValues.remove(key);
            } else {
                mValues.put(key, value);
            }
        }
    }
}
