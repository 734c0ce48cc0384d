/*
 * Holds a gift order read from JSON: the pay price and a list of Gift objects, each one filled by
 * Gift.parserGift from the list array.
 */
package com.syvetia.yuexia.common.bean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class GiftOrder {
	public List<Gift> giftList;
	public float payPrice;

	@Override
	public String toString() {
		StringBuffer sb = new StringBuffer();
		sb.append("giftList").append(giftList).append("\r\n");
		sb.append("payPrice:").append(payPrice).append("\r\n");
		return sb.toString();
	}


	public void parserGiftOrder(JSONObject data) throws Exception {
		if (data != null) {
			// Payprice and list are required. A missing key makes the getter throw, and a price
			// string that isn't a number makes parseFloat throw NumberFormatException.
			String price = data.getString("Payprice");
			payPrice = Float.parseFloat(price);

			JSONArray giftsdata = data.getJSONArray("list");
			if (giftsdata != null && giftsdata.length() != 0) {
				List<Gift> giftList = new ArrayList<Gift>();
				for (int i = 0; i < giftsdata.length(); i++) {
					JSONObject giftdata = giftsdata.getJSONObject(i);
					Gift g = new Gift();
					g.parserGift(giftdata);
					giftList.add(g);
				}
				this.giftList = giftList;
			}
		}
	}
}
