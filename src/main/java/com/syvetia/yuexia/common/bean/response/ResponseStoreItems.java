/*
 * Pairs the list of store items with the points currently available, and toString prints the
 * points first, then the list.
 */
package com.syvetia.yuexia.common.bean.response;

import com.syvetia.yuexia.common.bean.StoreItem;

import java.util.List;

/** 物品列表及当前积分*/
public class ResponseStoreItems {
	public List<StoreItem> storeItemList;//商品列表
	public int redemption;//可用积分
	@Override
	public String toString() {
		StringBuffer sb = new StringBuffer();
		sb.append("redemption:" + redemption).append("\r\n");
		sb.append("storeItemList:" + storeItemList).append("\r\n");
		return sb.toString();
	}
}
