/*
 * Holds ADInfo entries in a list created empty; the getter hands out the field's own list, not a
 * copy.
 */
package com.lanvezo.ott.data.entity.onlinevideo;

import java.util.ArrayList;

public class ADCollection {
	private ArrayList<ADInfo> MeidaResource = new ArrayList<ADInfo>();

	public ArrayList<ADInfo> getMeidaResource() {
		return MeidaResource;
	}
}
