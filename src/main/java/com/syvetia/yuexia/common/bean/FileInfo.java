/*
 * Holds a file entry read from JSON. parserFileInfo copies type, stores the path key in fullPath,
 * and reads id as a string. task is not set in this class, and toString leaves it out.
 */
package com.syvetia.yuexia.common.bean;

import org.json.JSONObject;

public class FileInfo {
	public String id;
	public String type;
	public String fullPath;
	public Task task;

	@Override
	public String toString() {
		StringBuffer sb = new StringBuffer();
		sb.append("id:").append(id).append("\r\n");
		sb.append("type:").append(type).append("\r\n");
		sb.append("fullfile:").append(fullPath).append("\r\n");
		return sb.toString();
	}


	public void parserFileInfo(JSONObject data) throws Exception {
		if (data != null) {
			if (data.has("type")) {
				this.type = data.getString("type");
			}
			if (data.has("path")) {
				this.fullPath = data.getString("path");
			}
			if (data.has("id")) {
				this.id = data.getString("id");
			}

		}
	}
}
