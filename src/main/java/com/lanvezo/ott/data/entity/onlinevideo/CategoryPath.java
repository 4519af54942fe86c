/*
 * Holds a single category code, read through its getter, with a toString that prints the code in
 * quotes inside braces.
 */
package com.lanvezo.ott.data.entity.onlinevideo;

public class CategoryPath {
	private String categoryCode;

	public String getCategoryCode() {
		return categoryCode;
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append("CategoryPath{");
		sb.append("categoryCode='"+categoryCode+"'");
		sb.append("}");
		return sb.toString();
	}
	
}
