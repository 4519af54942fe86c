/*
 * Gson fills count and items from the "Count" and "Items" keys. count is whatever the server sends
 * and is never checked against the list size. items stays null when the key is missing.
 */
package com.lanvezo.ott.b2bvoice.live;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The channel list that the module server's Live controller returns (read with Gson from the JSON
 * object of the answer).
 */
public class ChannelResult extends BaseResult {

	@SerializedName("Count")
	private int count;

	@SerializedName("Items")
	private List<Channel> items;

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public List<Channel> getItems() {
		return items;
	}

	public void setItems(List<Channel> items) {
		this.items = items;
	}
}
