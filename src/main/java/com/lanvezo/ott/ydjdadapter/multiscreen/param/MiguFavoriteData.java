/*
 * A favourite record with the BaseData fields and no fields of its own.
 */
package com.lanvezo.ott.ydjdadapter.multiscreen.param;

public class MiguFavoriteData extends BaseData{
}
