/*
 * Holds a gift's identity, value figures, count and send-record details, filled from JSON by
 * parserGift. Several JSON keys feed the same field, and a later check overrides an earlier one.
 * Each key is read only when present, so fields without a matching key keep their previous values.
 * Only the receiving user is taken from the JSON.
 */
package com.syvetia.yuexia.common.bean;

import java.io.Serializable;

import org.json.JSONObject;

public class Gift implements Serializable {
	private static final long serialVersionUID = 498484151002151L;
	/** 礼物 id */
	public int id;
	/** 包裹内的礼物 id */
	public int cartId;
	/** 礼物图片的 url */
	public String giftUrl;
	/** 礼物名字 */
	public String name;
	/** 礼物价值 */
	public float price;
	/** 礼物魅力值 */
	public int charmValue;
	/** 礼物的积分 */
	public int jifen;
	/** 礼物的人气值 */
	public int renqiValue;
	/** 礼物的数量 */
	public int giftNum;
	/** 赠送记录 id */
	public int recordId;
	/** 接收方 */
	public User receiveUser;
	/** 赠送方 */
	public User sendUser;
	/** 类型 */
    public int type;
    /** 赠送的时间 */
    public long time;

	@Override
	public String toString() {
		StringBuffer buffer = new StringBuffer();
		buffer.append("id:").append(id).append("\r\n");
		buffer.append("cartId:").append(cartId).append("\r\n");
		buffer.append("giftUrl:").append(giftUrl).append("\r\n");
		buffer.append("name:").append(name).append("\r\n");
		buffer.append("price:").append(price).append("\r\n");
		buffer.append("charmValue:").append(charmValue).append("\r\n");
		buffer.append("giftNum:").append(giftNum).append("\r\n");
		buffer.append("recordId:").append(recordId).append("\r\n");
		buffer.append("receiveUser:").append(receiveUser).append("\r\n");
		buffer.append("sendUser:").append(sendUser).append("\r\n");
		buffer.append("type:").append(type).append("\r\n");
		buffer.append("time:").append(time).append("\r\n");
		return buffer.toString();
	}

	/**
	 * A null argument does nothing; a value of the wrong type makes org.json throw and stops
	 * parsing.
	 */
	public void parserGift(JSONObject jsonObject) throws Exception {
		if (null != jsonObject) {
			// giftId fills id while the plain id key fills cartId, so {giftId:3, id:40} gives id 3
			// and cartId 40.
			if (jsonObject.has("giftId")) {
				this.id = jsonObject.getInt("giftId");
			}
			if (jsonObject.has("id")) {
				this.cartId = jsonObject.getInt("id");
			}
			if (jsonObject.has("giftIcon")) {
				this.giftUrl = jsonObject.getString("giftIcon");
			}
			// giftPic is checked after giftIcon, so it wins when both are present.
			if (jsonObject.has("giftPic")) {
				this.giftUrl = jsonObject.getString("giftPic");
			}
			if (jsonObject.has("giftName")) {
				this.name = jsonObject.getString("giftName");
			}
			if (jsonObject.has("giftPrice")) {
				// The price is read as a string and converted with Float.parseFloat, so text that
				// is not a number throws NumberFormatException.
				this.price = Float.parseFloat(jsonObject.getString("giftPrice"));
			}
			if (jsonObject.has("giftCharmValue")) {
				this.charmValue = jsonObject.getInt("giftCharmValue");
			}
            if (jsonObject.has("jifen")) {
                this.jifen = jsonObject.getInt("jifen");
            }
            if (jsonObject.has("giftRenqiValue")) {
                this.renqiValue = jsonObject.getInt("giftRenqiValue");
            }
			if (jsonObject.has("giftNum")) {
				this.giftNum = jsonObject.getInt("giftNum");
			}
            if (jsonObject.has("time")) {
                this.time = jsonObject.getLong("time");
            }
			if (jsonObject.has("recordId")) {
				this.recordId = jsonObject.getInt("recordId");
			}
			// userInfo becomes receiveUser; sendUser and type are not read here and keep their
			// previous values.
			if (jsonObject.has("userInfo")) {
				JSONObject userObject = jsonObject.getJSONObject("userInfo");
				User user = new User();
				user.parserUser(userObject);
				this.receiveUser = user;
			}
		}
	}
}
