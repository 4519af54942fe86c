/*
 * Holds a selected item together with its parent code and overall position.
 */
package com.lanvezo.ott.launcher.videostream;

public class RealSelectInfo<T>{
    public String parentCode;
    public T selectItemData;
    public int realPos;
}
