/*
 * Empty root type extended by every event class here, so a handler can accept any of them through
 * one type.
 */
package com.lanvezo.ott.launcher.busevent;

public class BaseEvent {
}
