/*
 * Maps the integer flags 0x0001 and 0x0010 to log output destinations and back; valueOf returns
 * null for any other value, including both flags combined.
 */
package com.lanvezo.ott.proxy.qos;

public enum LogOutputDestination {
	OUTPUT_TO_SERVER(0x0001), OUTPUT_TO_SDCARD(0x0010);

	private int outputDestination;

	private LogOutputDestination(int outputDestination) {
		this.outputDestination = outputDestination;
	}

	public static LogOutputDestination valueOf(int value) {
		switch (value) {
		case 0x0001:
			return OUTPUT_TO_SERVER;
		case 0x0010:
			return OUTPUT_TO_SDCARD;
		default:
			return null;
		}
	}

	public int value() {
		return this.outputDestination;
	}
}
