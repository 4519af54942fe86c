/*
 * Keeps one process-wide instance, created lazily on the first call to instance(), and
 * getInstance() returns that same object. Callers then call init() to store a context and create a
 * new OEM adapter, and calling init() again replaces both.
 */
package com.lanvezo.ott.multiscreen;

import android.content.Context;

import com.lanvezo.ott.multiscreen.oem.MultiScreenOEMAdapter;

public class MultiScreenApplication
{
    private MultiScreenOEMAdapter mMultiScreenOEMAdapter;
    private Context mAppContext;
    private static MultiScreenApplication INSTANCE = null;
    
    public static MultiScreenApplication instance()
    {
        if (INSTANCE == null)
        {
            synchronized (MultiScreenApplication.class)
            {
                // Checked again inside the lock so that two threads which both saw null still
                // create only one instance.
                if (INSTANCE == null)
                {
                    INSTANCE = new MultiScreenApplication();
                }
            }
        }
        return INSTANCE;
    }

    public static MultiScreenApplication getInstance()
    {
        return instance();
    }
    
    public void startMultiService(boolean enable)
    {
    	
    }
    public void init(Context context)
    {
        mAppContext = context;
        
        mMultiScreenOEMAdapter = new MultiScreenOEMAdapter();
    }
    

}
