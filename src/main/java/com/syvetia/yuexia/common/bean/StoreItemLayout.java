/*
 * Holds one store list row of one to four items. Each constructor sets size to the number of items
 * passed in and leaves the remaining item slots null.
 */
package com.syvetia.yuexia.common.bean;

public class StoreItemLayout {
	public static final int STYLE_DOUBLE=2;
	public static final int STYLE_QUAD=4;
	/**
	 * style does not depend on size: every constructor accepts any style value and stores it
	 * without checking.
	 */
	public int style;//布局方式2,4
	public int size;//Item中item数量1,2,3,4
	public StoreItem firstItem;
	public StoreItem secondItem;
	public StoreItem thirdItem;
	public StoreItem fourthItem;


	public StoreItemLayout(int style, StoreItem item) {
		this.style = style;
		size = 1;
		this.firstItem = item;

	}

	public StoreItemLayout(int style, StoreItem item, StoreItem item2) {
		this.style = style;
		size = 2;
		this.firstItem = item;
		this.secondItem = item2;
	}

	public StoreItemLayout(int style, StoreItem item, StoreItem item2, StoreItem item3) {
		this.style = style;
		size = 3;
		this.firstItem = item;
		this.secondItem = item2;
		this.thirdItem = item3;

	}

	public StoreItemLayout(int style, StoreItem item, StoreItem item2, StoreItem item3, StoreItem item4) {
		this.style = style;
		size = 4;
		this.firstItem = item;
		this.secondItem = item2;
		this.thirdItem = item3;
		this.fourthItem = item4;
	}
}
