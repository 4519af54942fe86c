package com.lanvezo.app.jni;

import android.content.Context;
import android.media.MediaMetadataRetriever;

public class NativeBridge {

    /**
     * Each method is implemented in native code; calling one before its library loads throws
     * UnsatisfiedLinkError.
     */
    public native static void i(Context ctx, String entry);

    public native static void e();

    public native static boolean c(String lfid);

    public native static void test(Context ctx, String version_name);

    /**
     * True when the file can be opened as a video with a video track and a positive duration
     * (checked by the platform's media retriever, so no native code is needed).
     */
    public static boolean isValidVideo(String file) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(file);
            String hasVideo = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_HAS_VIDEO);
            String duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            return "yes".equals(hasVideo) && duration != null && Long.parseLong(duration) > 0;
        } catch (Exception e) {
            return false;
        } finally {
            try {
                retriever.release();
            } catch (Exception ignore) {
            }
        }
    }
}
