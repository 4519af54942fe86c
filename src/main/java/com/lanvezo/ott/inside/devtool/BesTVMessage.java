/*
 * Mutable message holder for an id, an Android Context, a result object and a response code and
 * text; the id and the code start at -1.
 */
package com.lanvezo.ott.inside.devtool;

import android.content.Context;

public class BesTVMessage {
	private int id = -1;
	private Context who = null;
	private Object resultObj = null;
	private int responseCode = -1;
	private String responseMsg = null;
	
	public void setContext(Context context){
		who = context;
	}
	
	//Set Message Id
	public void setID(int messageID){
		id = messageID;
	}
	
}
