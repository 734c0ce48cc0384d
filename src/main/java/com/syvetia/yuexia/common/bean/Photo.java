/*
 * Holds one photo entry read from JSON by parserPhoto, which copies id, url, praise count and
 * praised flag only when each key exists.
 */
package com.syvetia.yuexia.common.bean;

import java.io.Serializable;

import org.json.JSONObject;

public class Photo implements Serializable{

	private static final long serialVersionUID = 14987946496496L;
	
	public int id;
	public String url;
	public int praiseNum;
	public boolean isPraised;
	/**
	 * parserPhoto never sets isHead.
	 */
	public boolean isHead; //是否头像
	
	
	@Override
	public String toString() {
		StringBuffer s = new StringBuffer();
		s.append("id:").append(id).append("\r\n");
		s.append("url:").append(url).append("\r\n");
		s.append("praiseNum:").append(praiseNum).append("\r\n");
		s.append("isPraised:").append(isPraised).append("\r\n");
		return s.toString();
	}
	
	public void parserPhoto(JSONObject obj)throws Exception{
		if(obj != null){
			if(obj.has("id")){
				this.id = obj.getInt("id");
			}
			if(obj.has("url")){
				this.url = obj.getString("url");
			}
			if(obj.has("praiseNum")){
				this.praiseNum = obj.getInt("praiseNum");
			}
			if(obj.has("isIpraised")){
				// Only 1 gives true; any other integer, such as 0 or 2, gives false.
				this.isPraised = obj.getInt("isIpraised") == 1 ? true : false;
			}
		}
	}
}
