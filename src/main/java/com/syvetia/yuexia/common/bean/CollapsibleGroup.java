/*
 * Holds a titled group for a collapsible list, with its child count and whether it is open. The
 * constructor sets all three and toString prints them.
 */
package com.syvetia.yuexia.common.bean;

public class CollapsibleGroup {
	public String title;
	public int count;//组中子Item数量
	public boolean opened;//是否打开

	public CollapsibleGroup(String title, int count, boolean opened) {
		this.title = title;
		this.count = count;
		this.opened = opened;
	}

	@Override
	public String toString() {
		StringBuffer sb = new StringBuffer();
		sb.append("title:" + title).append("\r\n");
		sb.append("count:" + count).append("\r\n");
		sb.append("isOpened:" + opened).append("\r\n");
		return sb.toString();
	}

}
