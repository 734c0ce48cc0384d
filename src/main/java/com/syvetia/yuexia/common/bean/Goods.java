/*
 * Holds a goods item read from JSON. parserGoods copies id, type and name, takes the price from
 * conversionprice and the picture url from pic, each only when its key is present.
 */
package com.syvetia.yuexia.common.bean;

import org.json.JSONObject;

public class Goods {
	public int id;//商品ID
	public String name;//商品名
	public float price;//价格
	public String picUrl;// 实物图片
	public int type;//类型

	@Override
	public String toString() {
		StringBuffer sb = new StringBuffer();
		sb.append("id:").append(id).append("\r\n");
		sb.append("type:").append(type).append("\r\n");
		sb.append("name:").append(name).append("\r\n");
		sb.append("picUrl:").append(picUrl).append("\r\n");
		sb.append("price:").append(price).append("\r\n");
		return sb.toString();
	}


	public void parserGoods(JSONObject data) throws Exception {
		if (data != null) {
			if (data.has("id")) {
				this.id = data.getInt("id");
			}
			if (data.has("type")) {
				this.type = data.getInt("type");
			}
			if (data.has("name")) {
				this.name = data.getString("name");
			}
			if (data.has("conversionprice")) {
				// getLong drops any fraction before the value is widened to float, so a numeric
				// conversionprice of 9.5 is stored as 9.0.
				this.price = data.getLong("conversionprice");
			}
			if (data.has("pic")) {
				this.picUrl = data.getString("pic");
			}
		}
	}

}
