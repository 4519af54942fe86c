/*
 * Extends IBase with a loaded check and a start call whose progress comes back through loaded,
 * info and error callbacks on a listener.
 */
package com.lanvezo.ott.intf;

public interface ILoader extends IBase {
    boolean isLoaded();
    boolean startLoader(ILoaderListener listener);

    public interface ILoaderListener {
        void onLoaded(Object o);

        void onInfo(int key, String value);

        void onError(int key, String value);
    }
}
