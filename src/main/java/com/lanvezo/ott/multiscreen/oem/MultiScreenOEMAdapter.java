/*
 * Holds no state, so constructing it only creates the object.
 */
package com.lanvezo.ott.multiscreen.oem;

public class MultiScreenOEMAdapter
{
	public MultiScreenOEMAdapter()
	{
	    
	}
}
