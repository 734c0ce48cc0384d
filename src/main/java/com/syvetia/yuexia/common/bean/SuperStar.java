/*
 * Holds a star profile read from JSON by parserSuperStar. Most JSON keys differ from the field
 * names: superstarId fills id, sname fills name, stype fills type, sicon fills picUrl and sbrife
 * fills brife. Each key is copied only when present. barId and detailUrl are not read from JSON,
 * so they keep whatever was assigned directly.
 */
package com.syvetia.yuexia.common.bean;

import java.io.Serializable;

import org.json.JSONObject;

public class SuperStar implements Serializable{

	private static final long serialVersionUID = 1L;
	
	public int id;
	public int userId;
	public int barId;
	public String name;
	public String nationality;
	public String birthplace;
	public String type;
	public String picUrl;
	public int fansNum;  //粉丝数
	public String brife;  //简要
	public String detailUrl; //详情页地址
	public int relation; //用户与之关系
	
	@Override
	public String toString() {
		StringBuffer s = new StringBuffer();
			s.append("id:").append(id).append("\r\n");
			s.append("userId:").append(userId).append("\r\n");
			s.append("barId:").append(barId).append("\r\n");
			s.append("name:").append(name).append("\r\n");
			s.append("nationality:").append(nationality).append("\r\n");
			s.append("birthplace:").append(birthplace).append("\r\n");
			s.append("type:").append(type).append("\r\n");
			s.append("fansNum:").append(fansNum).append("\r\n");
			s.append("brife:").append(brife).append("\r\n");
			s.append("picUrl:").append(picUrl).append("\r\n");
			s.append("detailUrl:").append(detailUrl).append("\r\n");
			s.append("relation:").append(relation).append("\r\n");
		return s.toString();
	}
	
	/**
	 * A null obj changes nothing. A present key of the wrong type throws through throws Exception,
	 * leaving the fields set before it already changed.
	 */
	public void parserSuperStar(JSONObject obj)throws Exception{
		if(obj != null){
			// The key is all lower case, "userid", unlike userId.
			if(obj.has("userid")){
				this.userId = obj.getInt("userid");
			}
			if(obj.has("superstarId")){
				this.id = obj.getInt("superstarId");
			}
			if(obj.has("sname")){
				this.name = obj.getString("sname");
			}
			if(obj.has("nationality")){
				this.nationality = obj.getString("nationality");
			}
			if(obj.has("birthplace")){
				this.birthplace = obj.getString("birthplace");
			}
			if(obj.has("stype")){
				this.type = obj.getString("stype");
			}
			if(obj.has("sicon")){
				this.picUrl = obj.getString("sicon");
			}
			if(obj.has("fans_num")){
				this.fansNum = obj.getInt("fans_num");
			}
			// The relation code is stored as the raw integer from JSON, with no mapping.
			if(obj.has("relation")){
				this.relation = obj.getInt("relation");
			}
			if(obj.has("fans_num")){
				this.fansNum = obj.getInt("fans_num");
			}
			if(obj.has("sbrife")){
				this.brife = obj.getString("sbrife");
			}
		}
	}
}
