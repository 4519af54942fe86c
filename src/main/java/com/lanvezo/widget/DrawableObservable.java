/*
 * Lets an object accept the single DrawableObserver it reports drawable changes to.
 */
package com.lanvezo.widget;

public interface DrawableObservable {

    void setDrawableObserver(DrawableObserver drawableObserver);
}
