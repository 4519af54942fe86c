package com.lanvezo.online.model;

/**
 * poster loaded done event
 * 
 */
public class PosterLoadedEvent {

	/**
	 * Has no fields. Its type alone signals that the poster has loaded.
	 */
	public PosterLoadedEvent() {
		super();

	}

}
