/*
 * Installs, when the test run creates this listener, a default uncaught-exception handler that
 * only prints the thread name and the stack trace.
 */
package com.milavia.crash;

import org.junit.runner.notification.RunListener;

/**
 * Test helper: an uncaught exception on a background thread reaches the app's HandlerCrash, which ends the process
 * when no handler stood before it (as on a device). In the test JVM that would end every later test's run; this
 * listener (surefire's "listener") puts a handler there first, which prints the exception, and HandlerCrash hands
 * the exception on to it.
 */
public class BackgroundCrashes extends RunListener {
    public BackgroundCrashes() {
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> {
            System.err.println("Uncaught exception on thread " + thread.getName());
            e.printStackTrace();
        });
    }
}
