// Stand-in for Anko Commons' async helpers (org.jetbrains.anko.doAsync / uiThread): runs a task on a
// background pool and posts follow-up work to the main thread while the receiver is still alive.
package org.jetbrains.anko

import android.app.Activity
import android.os.Handler
import android.os.Looper
import java.lang.ref.WeakReference
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import java.util.concurrent.Future

/**
 * Handed to a doAsync task; holds its receiver weakly so a background task does not keep a
 * finished Activity or Fragment alive.
 */
class AnkoAsyncContext<T>(val weakRef: WeakReference<T>)

internal object BackgroundExecutor {
    val executor: ExecutorService = Executors.newCachedThreadPool()
}

internal object MainHandler {
    val handler: Handler by lazy { Handler(Looper.getMainLooper()) }
}

/**
 * Runs [task] on a background thread. An exception thrown by the task goes to [exceptionHandler]
 * when one is given; otherwise it fails the returned Future.
 */
fun <T> T.doAsync(
        exceptionHandler: ((Throwable) -> Unit)? = null,
        task: AnkoAsyncContext<T>.() -> Unit
): Future<Unit> {
    val context = AnkoAsyncContext(WeakReference(this))
    return BackgroundExecutor.executor.submit<Unit> {
        try {
            context.task()
        } catch (thr: Throwable) {
            // With no handler this rethrows, failing the Future; Anko's default handler prints the
            // stack trace instead.
            if (exceptionHandler == null) throw thr
            exceptionHandler(thr)
        }
    }
}

/**
 * Runs [f] with the receiver on the main thread: at once when already there, else posted. Returns
 * false, running nothing, when the receiver is gone or is an Activity that is finishing.
 */
fun <T> AnkoAsyncContext<T>.uiThread(f: (T) -> Unit): Boolean {
    val ref = weakRef.get() ?: return false
    // Anko's uiThread lacks this check; only its activityUiThread skips a finishing Activity.
    if (ref is Activity && ref.isFinishing) return false
    if (Looper.myLooper() == Looper.getMainLooper()) {
        f(ref)
    } else {
        MainHandler.handler.post { f(ref) }
    }
    return true
}
