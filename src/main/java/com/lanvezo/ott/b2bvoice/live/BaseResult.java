/*
 * Gives every result bean a reflective toString that lists each field, own and inherited, as
 * name:value followed by a bar.
 */
package com.lanvezo.ott.b2bvoice.live;

public abstract class BaseResult {
	public BaseResult() {
	}

	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();

		Util.getClassString(this, this.getClass(), builder);
		return builder.toString();
	}

}
