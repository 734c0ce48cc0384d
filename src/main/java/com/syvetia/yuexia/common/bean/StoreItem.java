/*
 * Holds one store item read from JSON by parserStore, which copies each key only when it is
 * present. The image comes from the "icon" key and the validity from an integer flag.
 */
package com.syvetia.yuexia.common.bean;

import java.io.Serializable;

import org.json.JSONObject;

public class StoreItem implements Serializable {

	private static final long serialVersionUID = 1567071163012550782L;

	public int id;
	public boolean isvalid;
	public int cost;
	public int price;
	public String name;
	public String picUrl;
	public String brief;
	
	@Override
	public String toString() {
		StringBuffer s = new StringBuffer();
		s.append("id:").append(id).append("\r\n");
		s.append("isvalid:").append(isvalid).append("\r\n");
		s.append("cost:").append(cost).append("\r\n");
		s.append("price:").append(price).append("\r\n");
		s.append("name:").append(name).append("\r\n");
		s.append("picUrl:").append(picUrl).append("\r\n");
		s.append("brief:").append(brief).append("\r\n");
		return s.toString();
	}
	
	/**
	 * A null obj leaves every field as it was. A key of the wrong type throws out through throws
	 * Exception, after the earlier fields have already been set.
	 */
	public void parserStore(JSONObject obj)throws Exception{
		if(obj != null){
			if(obj.has("id")){
				this.id = obj.getInt("id");
			}
			if(obj.has("isvalid")){
				// Only 1 gives true; 0 or any other integer gives false.
				this.isvalid = obj.getInt("isvalid") == 1 ? true : false;
			}
			if(obj.has("cost")){
				this.cost = obj.getInt("cost");
			}
			if(obj.has("price")){
				this.price = obj.getInt("price");
			}
			if(obj.has("name")){
				this.name = obj.getString("name");
			}
			if(obj.has("icon")){
				// The JSON key is "icon", not "picUrl".
				this.picUrl = obj.getString("icon");
			}
			if(obj.has("brief")){
				this.brief = obj.getString("brief");
			}
		}
	}
}
