/*
 * Static event-reporting facade: TV status changes and app install, uninstall, open and
 * channel-view events go straight to SdkService with the caller's arguments unchanged, and no
 * checks, state or threading are added here.
 */
package com.bridenia.ad.sdk.open;

import android.content.Context;
import android.content.Intent;

import com.bridenia.ad.sdk.internal.business.SdkService;

public class PYTracker {

    public static void onTvStatus(Context context, int status) {
        SdkService.onTvStatus(context, status);
    }

    public static void installedApp(Context context, App app) {
        SdkService.installedApp(context,app);
    }

    public static void uninstalledApp(Context context, App app) {
        SdkService.uninstalledApp(context,app);
    }

    public static void openApp(Context context, Intent intent, App app) {
        SdkService.openApp(context,intent,app);
    }

    public static void viewChannel(Context context, App app) {
        SdkService.viewChannel(context,app);
    }

}
