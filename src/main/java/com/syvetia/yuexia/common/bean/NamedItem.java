/*
 * Holds an id and title pair. The no-argument constructor leaves id at 0 and title null.
 */
package com.syvetia.yuexia.common.bean;

public class NamedItem {
	public int id;
	public String title;

	public NamedItem() {
	}

	public NamedItem(int id, String title) {
		this.id = id;
		this.title = title;
	}

}
