/*
 * Common base for presenters: a single start() entry point that the presenter interfaces extend.
 */
package com.lanvezo.online.mvp;

/**
 * 基础P接口，所有p实现类都要继承此接口
 */

public interface BasePresenter {

    void start();

}
