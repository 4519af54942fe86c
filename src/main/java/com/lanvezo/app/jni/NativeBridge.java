package com.lanvezo.app.jni;

import android.content.Context;

public class NativeBridge {

    /**
     * Each method is implemented in native code; calling one before its library loads throws
     * UnsatisfiedLinkError.
     */
    public native static void i(Context ctx, String entry);

    public native static void e();

    public native static boolean c(String lfid);

    public native static void test(Context ctx, String version_name);

}
