/*
 * Plain mutable holder with no checks or synchronization. A producer sets the fields one by one
 * before handing it over, and a reader must treat -1 and null as not set.
 */
package com.lanvezo.guide.ServiceManger;

import android.content.Context;

/**
 * Result of one service-manager step, handed to the guide screens: the message id (the outcome
 * code), the step that produced it, the screen that asked, an optional result object and, on a
 * failure, the server's response code and message.
 */
public class BesTVMessage {
	/**
	 * -1 marks an id, step and response code that have not been set yet.
	 */
	private int id = -1;
	private int step = -1;
	/**
	 * Null until setContext; left out of toString.
	 */
	private Context who = null;
	/**
	 * Any object; readers must cast it to the type the step produces.
	 */
	private Object resultObj = null;
	private int responseCode = -1;
	/**
	 * Null until set, and printed as "null" by toString.
	 */
	private String responseMsg = null;

	public void setContext(Context context) {
		who = context;
	}

	public Context getContext() {
		return who;
	}

	//Set Message Id
	public void setID(int messageID) {
		id = messageID;
	}

	public int getID() {
		return id;
	}

	public void setStep(int step) {
		this.step = step;
	}

	public int getStep() {
		return step;
	}

	public void setResultObj(Object resultObj) {
		this.resultObj = resultObj;
	}

	public Object getResultObj() {
		return resultObj;
	}

	public void setResponseCode(int responseCode) {
		this.responseCode = responseCode;
	}

	public int getResponseCode() {
		return responseCode;
	}

	public void setResponseMsg(String responseMsg) {
		this.responseMsg = responseMsg;
	}

	public String getResponseMsg() {
		return responseMsg;
	}

	@Override
	public String toString() {
		// Leaves out the context; e.g. a fresh message prints id=-1, step=-1, resultObj=null,
		// responseCode=-1, responseMsg=null.
		return "BesTVMessage{id=" + id + ", step=" + step + ", resultObj=" + resultObj
				+ ", responseCode=" + responseCode + ", responseMsg=" + responseMsg + "}";
	}
}
