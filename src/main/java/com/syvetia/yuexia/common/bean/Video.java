/*
 * Holds a video entry read from JSON. parserVideo takes the cover from img, the link from url, and
 * the time. It does not set user, id, duration or ShareUrl.
 */
package com.syvetia.yuexia.common.bean;

import java.io.Serializable;

import org.json.JSONObject;

public class Video implements Serializable {

	private static final long serialVersionUID = 3899344497299101898L;
	public User user;
	public String id;
	public String videoPic;
	public String videoUrl;
	public long duration;
	public long time;
	public String ShareUrl;

	@Override
	public String toString() {
		StringBuffer sb = new StringBuffer();
		sb.append("videoPic:").append(videoPic).append("\r\n");
		sb.append("videoUrl:").append(videoUrl).append("\r\n");
		sb.append("duration:").append(duration).append("\r\n");
		return sb.toString();
	}


	public void parserVideo(JSONObject object) throws Exception {
		if (object != null) {
			if (object.has("img")) {
				this.videoPic = object.getString("img");
			}
			if (object.has("url")) {
				this.videoUrl = object.getString("url");
			}
			// toString prints duration, which parserVideo never sets, and it leaves out the time
			// read here.
			if (object.has("time")) {
				this.time = object.getLong("time");
			}
		}
	}

}
