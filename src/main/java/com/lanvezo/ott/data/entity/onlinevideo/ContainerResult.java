/*
 * Holds a category list and a first-level CategoryEntry list, each null until filled, with getters
 * only.
 */
package com.lanvezo.ott.data.entity.onlinevideo;

import java.util.List;

public class ContainerResult {
	private List<Category> categorys;
	List<CategoryEntry> firstLevels;
	
	public List<Category> getCategorys() {
		return categorys;
	}

	public List<CategoryEntry> getCategoryEntries() {
		return firstLevels;
	}
}
