/*
 * An empty Android service; onBind returns null, so clients cannot bind to it.
 */
package com.lanvezo.ott.reactproxy.upgrade.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class LoopService extends Service{


    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
