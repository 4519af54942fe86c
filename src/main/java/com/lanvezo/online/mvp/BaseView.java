/*
 * Generic view side of the pattern, typed by its presenter: it receives that presenter and reports
 * whether it is still active.
 */
package com.lanvezo.online.mvp;

public interface BaseView<T> {

    void setPresenter(T presenter);

    boolean isActive();
}
