/*
 * Plain holder that pairs a displayed text with its URL; both start as null and nothing here
 * checks them.
 */
package com.lanvezo.rn.utility.bean;

/**
 * One text of the rotating text switcher, with the link it stands for.
 */
public class SwitcherItem {
	private String text;
	private String url;

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}
}
