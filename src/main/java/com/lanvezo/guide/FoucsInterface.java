/*
 * Declares two view callbacks: a focus change with a flag, and one taking two views.
 */
package com.lanvezo.guide;

import android.view.View;

public interface FoucsInterface {

	public abstract void FoucsEvent(View v, boolean hasFoucs);
	
	public abstract void TransEnd(View pv, View cv);
	
}
