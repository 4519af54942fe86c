/*
 * Holds six position-click fields and, in setParamString, packs them in a fixed order into the
 * paramArray inherited from BuildLog.
 */
package com.lanvezo.ott.proxy.qos;

import android.util.Log;

/**
 * position clicked qos log 位置点击
 */
public class PositionClickedLog extends BuildLog{
	private final String TAG = "PositionClickedLog";

	/**
	 * This total counts the head and system fields as well. The array length is what remains after
	 * subtracting HEAD_FIELD and SYSTEM_FIELD, and it must be at least 6.
	 */
	private int filedNumber = 14; // 字段总数包括头，系统和自定义的

	String positionCode = null; // 位置码
	String tabIndex = null; // tab标识
	String itemIndex = null; // 内容编号
	String itemType = null; // 内容类型
	String itemContent = null; // 内容名称
	String itemUri = null; // 内容 URI

	public PositionClickedLog() {
		super();
	}

	public void setParamString() {
		int index = 0;
		// The slot order below sets the position of each value in the record.
		String paramArray[] = new String[filedNumber - HEAD_FIELD - SYSTEM_FIELD];

		Log.v(TAG,filedNumber+"");

		paramArray[index++] = positionCode;
		paramArray[index++] = tabIndex;
		paramArray[index++] = itemIndex;
		paramArray[index++] = itemType;
		paramArray[index++] = itemContent;
		paramArray[index++] = itemUri;

		this.paramArray = paramArray;
	}

}
