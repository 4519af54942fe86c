/*
 * Concrete carousel with the four-second default period; it leaves poster placement to its parent
 * and maps an integer code to an animation executor.
 */
package com.lanvezo.ott.ui.view.loopposter;

import android.content.Context;
import android.view.View;

public class LoopPosterImpl extends LoopPoster {


    public LoopPosterImpl(Context context) {
        super(context);
    }

    /**
     * 海报的具体布局由adapter布局决定，由它的父ViewGroup来具体执行(容错)
     */
    @Override
    public void onLoopPosterLayout(View posterView, View self) {

    }

    /**
     * Code 1 swaps instantly; 0 and any other value fade.
     */
    public void setAnimType(int anim) {
        switch (anim) {
            case 1:
                this.setLoopAnimationExcutor(NONE_ANIMATION_EXCUTOR);
                break;
            case 0:
            default:
                this.setLoopAnimationExcutor(DEFAULT_ANIMATION_EXCUTOR);
                break;
        }
    }


}
