package com.lanvezo.ott.config.env;

/**
 * 常量控制
 *
 */
public class Constants {

    //开机loading图片
    public static String FILE_POWER_ON_LOADING_IMG = "loading_img.jpg";
}
