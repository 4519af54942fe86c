/*
 * Data holder with one getter and setter per field. Two of the getters substitute defaults, so
 * readers never get a null animation type or a null entry list. The animation values are stored as
 * given; nothing here checks their ranges or whether they match the chosen type.
 */
package com.lanvezo.rn.utility.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * A scroll bar as the page describes it in JSON: where it sits, its text style, its animation
 * (alpha or translate, with the from/to values and the duration in ms) and its entries.
 */
public class ScrollBarItem {

	/**
	 * None is the field's default, so a bar that never has an animation set reports None.
	 */
	public enum AnmiType {
		None, Alpha, Translate
	}

	private int left;
	private int top;
	private float textSize;
	private String color;
	private AnmiType anmiType = AnmiType.None;
	private long durations;
	private float fromAlpha;
	private float toAlpha;
	private float fromX;
	private float toX;
	private float fromY;
	private float toY;
	/**
	 * Starts as an empty list, so a bar without entries iterates over nothing.
	 */
	private List<ScrollItem> data = new ArrayList<ScrollItem>();

	public int getLeft() {
		return left;
	}

	public void setLeft(int left) {
		this.left = left;
	}

	public int getTop() {
		return top;
	}

	public void setTop(int top) {
		this.top = top;
	}

	public float getTextSize() {
		return textSize;
	}

	public void setTextSize(float textSize) {
		this.textSize = textSize;
	}

	public String getColor() {
		return color;
	}

	public void setColor(String color) {
		this.color = color;
	}

	public AnmiType getAnmiType() {
		// A null stored through setAnmiType reads back as None, so callers can switch on the
		// result without a null check.
		return anmiType == null ? AnmiType.None : anmiType;
	}

	public void setAnmiType(AnmiType anmiType) {
		this.anmiType = anmiType;
	}

	public long getDurations() {
		return durations;
	}

	public void setDurations(long durations) {
		this.durations = durations;
	}

	public float getFromAlpha() {
		return fromAlpha;
	}

	public void setFromAlpha(float fromAlpha) {
		this.fromAlpha = fromAlpha;
	}

	public float getToAlpha() {
		return toAlpha;
	}

	public void setToAlpha(float toAlpha) {
		this.toAlpha = toAlpha;
	}

	public float getFromX() {
		return fromX;
	}

	public void setFromX(float fromX) {
		this.fromX = fromX;
	}

	public float getToX() {
		return toX;
	}

	public void setToX(float toX) {
		this.toX = toX;
	}

	public float getFromY() {
		return fromY;
	}

	public void setFromY(float fromY) {
		this.fromY = fromY;
	}

	public float getToY() {
		return toY;
	}

	public void setToY(float toY) {
		this.toY = toY;
	}

	public List<ScrollItem> getData() {
		// When data is null, a new empty list is returned but not stored, so anything added to
		// that returned list is lost.
		return data == null ? new ArrayList<ScrollItem>() : data;
	}

	public void setData(List<ScrollItem> data) {
		this.data = data;
	}
}
