/*
 * Pairs a type tag with a string payload whose meaning depends on that tag, as a plain holder with
 * no defaults.
 */
package com.lanvezo.utility.bean;

/**
 * One entry of a scroll bar: an image URL, a text, or the URL of the bar's background image.
 */
public class ScrollItem {

	public enum ItemType {
		Image, Text, Bg
	}

	/**
	 * Null until set; there is no default type.
	 */
	private ItemType itemType;
	private String data;

	public ItemType getItemType() {
		return itemType;
	}

	public void setItemType(ItemType itemType) {
		this.itemType = itemType;
	}

	public String getData() {
		return data;
	}

	public void setData(String data) {
		this.data = data;
	}
}
