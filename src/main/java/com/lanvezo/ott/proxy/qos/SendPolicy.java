/*
 * Maps the codes 0x0001 (send now) and 0x0002 (send on idle) to send policies and back; valueOf
 * returns null for any other code.
 */
package com.lanvezo.ott.proxy.qos;

public enum SendPolicy {
	POLICY_SEND_NOW(0x0001), POLICY_SEND_ON_IDLE(0x0002);

	private int policy;

	private SendPolicy(int policy) {
		this.policy = policy;
	}

	public static SendPolicy valueOf(int value) {
		switch (value) {
		case 0x0001:
			return POLICY_SEND_NOW;
		case 0x0002:
			return POLICY_SEND_ON_IDLE;
		default:
			return null;
		}
	}

	public int value() {
		return this.policy;
	}
}
