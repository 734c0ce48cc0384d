/*
 * Holds an album read from JSON. parserAlbum takes the id from the albumId key, the visitor count,
 * a list of visitor icon strings, and a list of Photo objects that Photo.parserPhoto fills one by
 * one.
 */
package com.syvetia.yuexia.common.bean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class Album {
	public int id;
	public int visitorNum;
	public List<String> visitorHeadList;
	public List<Photo> photoList;

	@Override
	public String toString() {
		StringBuffer sb = new StringBuffer();
		sb.append("id:").append(id).append("\r\n");
		sb.append("visitorNum:").append(visitorNum).append("\r\n");
		sb.append("visitorHeadList:").append(visitorHeadList).append("\r\n");
		sb.append("photoList:").append(photoList).append("\r\n");
		return sb.toString();
	}


	public void parserAlbum(JSONObject data) throws Exception {
		if (data != null) {
			if (data.has("albumId")) {
				id = data.getInt("albumId");
			}
			if (data.has("visitorNum")) {
				visitorNum = data.getInt("visitorNum");
			}
			if (data.has("visitorIcon")) {
				JSONArray uList = data.getJSONArray("visitorIcon");
				// An empty visitorIcon array leaves visitorHeadList as it was, which is null on a
				// fresh object, instead of setting an empty list. The photos branch below works
				// the same way.
				if (uList != null && uList.length() != 0) {
					List<String> visitorHeadList = new ArrayList<String>();
					for (int i = 0; i < uList.length(); i++) {
						visitorHeadList.add(uList.getString(i));
					}
					this.visitorHeadList = visitorHeadList;
				}
			}
			if (data.has("photos")) {
				JSONArray photoArray = data.getJSONArray("photos");
				if (photoArray != null && photoArray.length() != 0) {
					List<Photo> photoList = new ArrayList<Photo>();
					for (int i = 0; i < photoArray.length(); i++) {
						// Each array element must be a JSON object. Any other element makes
						// getJSONObject throw, which stops the whole parse.
						JSONObject photoData = photoArray.getJSONObject(i);
						Photo p = new Photo();
						p.parserPhoto(photoData);
						photoList.add(p);
					}
					this.photoList = photoList;
				}
			}

		}
	}

}
