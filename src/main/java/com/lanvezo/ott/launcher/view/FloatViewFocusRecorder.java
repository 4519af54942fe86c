/*
 * Keeps one shared record of the last view reported as focused, set by record and cleared by
 * reset.
 */
package com.lanvezo.ott.launcher.view;

import android.view.View;

public class FloatViewFocusRecorder {

    private View mLastFocusView;

    private FloatViewFocusRecorder(){

    }

    public static FloatViewFocusRecorder getInstance(){
        return VsfFocusRecorderHolder.INSTANCE;
    }

    public void reset(){
        mLastFocusView = null;
    }

    public void record(View focusView){
        mLastFocusView = focusView;
    }

    public View getLastFocusView(){
        return mLastFocusView;
    }

    /**
     * The holder class creates the single instance the first time getInstance is called.
     */
    private static class VsfFocusRecorderHolder {
        static FloatViewFocusRecorder INSTANCE = new FloatViewFocusRecorder();
    }

}
