/*
 * Holds an id, a function name and a left icon drawable, all set by the constructor; only the id
 * and the icon have setters.
 */
package com.lanvezo.ott.ui.model;

import android.graphics.drawable.Drawable;

public class NavFunBean {
    private int Id;
    private String FunName;
    /**
     * Package-private, so other classes in this package can read or replace the icon directly.
     */
    Drawable LeftIcon;

    public NavFunBean(int id, String funName, Drawable leftIcon) {
        Id = id;
        FunName = funName;
        LeftIcon = leftIcon;
    }

    public int getId() {
        return Id;
    }

    public void setId(int id) {
        Id = id;
    }

    public String getFunName() {
        return FunName;
    }

    public Drawable getLeftIcon() {
        return this.LeftIcon;
    }

    public void setLeftIcon(Drawable leftIcon) {
        LeftIcon = leftIcon;
    }
}
