/*
 * Holds one message about a dynamic post read from JSON. parserDynamicMessage reads content, type
 * and time, and builds a DynamicInfo from the nested dynamicInfo object, taking its id from did.
 * It parses the from and to objects into User instances through User.parserUser.
 */
package com.syvetia.yuexia.common.bean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class DynamicMessage {
	public String content;//内容
	public int type;//类型
	public long time;
	public User fromUser;
	public User toUser;
	public DynamicInfo dynamicInfo;

	@Override
	public String toString() {
		StringBuffer sb = new StringBuffer();
		sb.append("content:").append(content).append("\r\n");
		sb.append("type:").append(type).append("\r\n");
		sb.append("time:").append(time).append("\r\n");
		sb.append("dymicInfo:").append(dynamicInfo).append("\r\n");
		sb.append("fromUser:").append(fromUser).append("\r\n");
		sb.append("toUser:").append(toUser).append("\r\n");
		return sb.toString();
	}


	public void parserDynamicMessage(JSONObject data) throws Exception {
		if (data != null) {
			if (data.has("content")) {
				this.content = data.getString("content");
			}
			if (data.has("type")) {
				this.type = data.getInt("type");
			}
			if (data.has("time")) {
				this.time = data.getLong("time");
			}
			if (data.has("dynamicInfo")) {
				JSONObject dynamicInfoData = data.getJSONObject("dynamicInfo");
				if (dynamicInfoData != null) {
					DynamicInfo dynamicInfo = new DynamicInfo();
					if (dynamicInfoData.has("did")) {
						dynamicInfo.id = dynamicInfoData.getInt("did");
					}
					if (dynamicInfoData.has("content")) {
						dynamicInfo.content = dynamicInfoData.getString("content");
					}
					if (dynamicInfoData.has("img")) {
						String pic = dynamicInfoData.getString("img");
						// A non-empty img string becomes a one-element picUrlList. An empty string
						// leaves picUrlList unset by this code.
						if (pic != null && pic.length() > 0) {
							List<String> picUrlList = new ArrayList<String>();
							picUrlList.add(pic);
							dynamicInfo.picUrlList = picUrlList;
						}
					}

					// The post's own time is stored on the DynamicInfo, separate from the message
					// time read above.
					if (dynamicInfoData.has("time")) {
						dynamicInfo.time = dynamicInfoData.getLong("time");
					}
					this.dynamicInfo = dynamicInfo;
				}
			}
			if (data.has("from")) {
				JSONObject fromData = data.getJSONObject("from");
				User fromUser = new User();
				fromUser.parserUser(fromData);
				// A parsed sender whose id is still 0 is dropped, so fromUser stays null when
				// User.parserUser finds no nonzero id in the from object.
				if (fromUser.id != 0) {
					this.fromUser = fromUser;
				}
			}
			if (data.has("to")) {
				JSONObject toData = data.getJSONObject("to");
				User toUser = new User();
				toUser.parserUser(toData);
				// The same id check applies to the recipient. A toUser whose id is 0 is not kept.
				if (toUser.id != 0) {
					this.toUser = toUser;
				}
			}

		}
	}
}
