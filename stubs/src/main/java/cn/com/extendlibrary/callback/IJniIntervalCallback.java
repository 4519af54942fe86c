// Stand-in for the native extension library's IJniIntervalCallback (cn.com.extendlibrary.callback):
// the listener that JniCallbackDispatcher forwards native timer and task events to.
package cn.com.extendlibrary.callback;

public interface IJniIntervalCallback {
    /** A native interval tick, in seconds. */
    void onIntervalSec(int sec);

    /** The native task is prepared. */
    void onTaskPrepared();
}
