/*
 * Default IUIManager that does nothing: sendErrorCodeFor3rd is empty, and every getter returns
 * null except showFunMenuForUpKey, which returns true.
 */
package com.lanvezo.ott.ui.utils;

import android.graphics.Bitmap;

public class DefaultUIManager implements IUIManager {

    @Override
    public void sendErrorCodeFor3rd(String errorCode){
    }

    @Override
    public Bitmap getQrCodeImage(String errorCode){
        return null;
    }

    @Override
    public String getQrTitle(){
        return null;
    }

    @Override
    public String getUpgradeTitle(){
        return null;
    }

    @Override
    public boolean showFunMenuForUpKey(){
        return true;
    }

    @Override
    public String getStatusBarModeText() {
        return null;
    }

    @Override
    public String getFunMenuModeText(){
        return null;
    }
}
