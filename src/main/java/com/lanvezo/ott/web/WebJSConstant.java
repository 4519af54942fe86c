/*
 * String codes for lifecycle stages, numbered in order from start through resume, pause, stop,
 * restart and destroy.
 */
package com.lanvezo.ott.web;

public interface WebJSConstant {
    //生命周期
    public static final String LIFE_CYCLE_ONSTART = "0";
    public static final String LIFE_CYCLE_ONRESUME = "1";
    public static final String LIFE_CYCLE_ONPAUSE = "2";
    public static final String LIFE_CYCLE_ONSTOP = "3";
    public static final String LIFE_CYCLE_ONSRESTART = "4";
    public static final String LIFE_CYCLE_ONDESTROY = "5";
}
