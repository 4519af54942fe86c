/*
 * Base for listeners of drawable changes that keeps a two-way link with at most one
 * DrawableObservable: attaching a new observable first clears this observer from the previous one,
 * and passing null only detaches.
 */
package com.lanvezo.widget;

public abstract class DrawableObserver {

    private DrawableObservable drawableObservable;


    public void setDrawableObservable(DrawableObservable drawableObservable) {
        if (this.drawableObservable != null && this.drawableObservable != drawableObservable) {
            this.drawableObservable.setDrawableObserver(null);
        }
        this.drawableObservable = drawableObservable;
        if (this.drawableObservable != null) {
            this.drawableObservable.setDrawableObserver(this);
        }
    }

    /**
     * notify the state of Drawable changed
     *
     * @param drawable the changed Drawable
     */
    public abstract void onDrawableChanged(Object drawable);
}
