/*
 * Holds a course read from JSON. parserCourse copies the id, the remaining and initial counts,
 * name, brief and grade name, and takes the picture url from the img key. toString prints every
 * field.
 */
package com.syvetia.yuexia.common.bean;

import org.json.JSONException;
import org.json.JSONObject;

public class Course {
	public int id;
	public int residueCount;
	public int initialCount;
	public String name;
	public String picUrl;
	public String brief;
	public String gradesName;

	@Override
	public String toString() {
		StringBuffer sb = new StringBuffer();
		sb.append("id:").append(id).append("\r\n");
		sb.append("residueCount:").append(residueCount).append("\r\n");
		sb.append("initialCount:").append(initialCount).append("\r\n");
		sb.append("name:").append(name).append("\r\n");
		sb.append("picUrl:").append(picUrl).append("\r\n");
		sb.append("brief:").append(brief).append("\r\n");
		sb.append("gradesName:").append(gradesName).append("\r\n");
		return sb.toString();
	}


	/**
	 * Only keys present in data are copied, so missing keys keep their earlier values, and a null
	 * data leaves the object unchanged. getInt throws JSONException when a value that is present
	 * isn't numeric.
	 */
	public void parserCourse(JSONObject data) throws JSONException {
		if (data != null) {
			if (data.has("id")) {
				this.id = data.getInt("id");
			}
			if (data.has("residueCount")) {
				this.residueCount = data.getInt("residueCount");
			}
			if (data.has("initialCount")) {
				this.initialCount = data.getInt("initialCount");
			}
			if (data.has("name")) {
				this.name = data.getString("name");
			}
			if (data.has("img")) {
				this.picUrl = data.getString("img");
			}
			if (data.has("brief")) {
				this.brief = data.getString("brief");
			}
			if (data.has("brief")) {
				this.brief = data.getString("brief");
			}
			if (data.has("gradesName")) {
				this.gradesName = data.getString("gradesName");
			}

		}
	}

}
