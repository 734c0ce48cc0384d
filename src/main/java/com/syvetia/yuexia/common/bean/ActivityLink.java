/*
 * Holds one activity link read from a JSON object. parserActivityLink copies each key that is
 * present into the public fields, then fills a Bar from that same object. toString prints only
 * image, activityId, url and type.
 */
package com.syvetia.yuexia.common.bean;

import org.json.JSONObject;

public class ActivityLink {
	public String image;//图片url
	public String url;//活动url
	public int activityId;//活动id
	public String type;
	public int activityType;
	public String meetingId;
	public String activityName;
	public Bar bar;

	@Override
	public String toString() {
		StringBuffer sb = new StringBuffer();
		sb.append("image").append(image).append("\r\n");
		sb.append("activityId").append(activityId).append("\r\n");
		sb.append("url:").append(url).append("\r\n");
		sb.append("type").append(type).append("\r\n");
		return sb.toString();
	}


	/**
	 * Keys missing from data leave their fields as they were, and a null data does nothing. getInt
	 * throws JSONException when a value that is present isn't numeric.
	 */
	public void parserActivityLink(JSONObject data) throws Exception {
		if (data != null) {
			if (data.has("image")) {
				this.image = data.getString("image");
			}
			if (data.has("url")) {
				this.url = data.getString("url");
			}
			if (data.has("activityId")) {
				this.activityId = data.getInt("activityId");
			}
			if (data.has("type")) {
				this.type = data.getString("type");
			}
			if (data.has("activityType")) {
				this.activityType = data.getInt("activityType");
			}
			if (data.has("meetingId")) {
				this.meetingId = data.getString("meetingId");
			}
			if (data.has("activityName")) {
				this.activityName = data.getString("activityName");
			}

			// The Bar is parsed from the top-level object, not from a nested key, and it is set
			// whenever data is non-null.
			Bar bar = new Bar();
			bar.parserBar(data);
			this.bar = bar;

		}
	}

}
