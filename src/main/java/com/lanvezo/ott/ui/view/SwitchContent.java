package com.lanvezo.ott.ui.view;

/**
 * Plain holder for one icon entry: the text shown with the icon and where its image comes from.
 */
public class SwitchContent {
    public String disPlayString;	//图标对应的文字描述
    public String imgUrl;	// url or reference of local resource
}
