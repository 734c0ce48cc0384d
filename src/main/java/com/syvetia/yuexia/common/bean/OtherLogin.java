/*
 * Holds a profile returned by a third-party login, read from a key-value map by parser. Two naming
 * schemes are accepted: openid/nickname/headimgurl/sex and screen_name/gender/profile_image_url.
 * Both schemes fill nickName, sex and headUrl. The second scheme is checked later, so its values
 * win when both appear. Sex is reduced to "M" or "F".
 */
package com.syvetia.yuexia.common.bean;

import java.io.Serializable;
import java.util.Map;

public class OtherLogin implements Serializable{
	
	private static final long serialVersionUID = 1L;
	
	public String openId;
	public String nickName;
	public String sex;
	public String headUrl;
	public String province;
	public String city;
	public String country;
	public String unionid;
	public String uid;
	public int type;
	
	
	@Override
	public String toString() {
		StringBuffer s = new StringBuffer();
		s.append("openId:").append(openId).append("\r\n");
		s.append("nickName:").append(nickName).append("\r\n");
		s.append("sex:").append(sex).append("\r\n");
		s.append("headUrl:").append(headUrl).append("\r\n");
		s.append("province:").append(province).append("\r\n");
		s.append("city:").append(city).append("\r\n");
		s.append("country:").append(country).append("\r\n");
		s.append("unionid:").append(unionid).append("\r\n");
		s.append("uid:").append(uid).append("\r\n");
		return s.toString();
	}
	
	/**
	 * A null map is ignored. Every present value is turned into text with toString(), so a key
	 * mapped to null throws NullPointerException.
	 */
	public void parser(Map<String, Object> values){
		if(values != null){
			if(values.containsKey("openid")){
				this.openId = values.get("openid").toString();
			}
			if(values.containsKey("uid")){
				this.uid = values.get("uid").toString();
			}
			if(values.containsKey("nickname")){
				this.nickName = values.get("nickname").toString();
			}
			if(values.containsKey("headimgurl")){
				this.headUrl = values.get("headimgurl").toString();
			}
			if(values.containsKey("sex")){
				// The value must read as an integer. 1 gives "M" and any other number, such as 0
				// or 2, gives "F"; non-numeric text throws NumberFormatException.
				int s = Integer.parseInt(values.get("sex").toString());
				this.sex = s == 1? "M" : "F";
			}
			if(values.containsKey("province")){
				this.province = values.get("province").toString();
			}
			if(values.containsKey("city")){
				this.city = values.get("city").toString();
			}
			if(values.containsKey("country")){
				this.country = values.get("country").toString();
			}
			if(values.containsKey("unionid")){
				this.unionid = values.get("unionid").toString();
			}
			// Overwrites nickName when nickname was also present.
			if(values.containsKey("screen_name")){
				this.nickName = values.get("screen_name").toString();
			}
			if(values.containsKey("gender")){	
				// Only an exact match with the character shown gives "M", and any other text gives
				// "F".
				this.sex = values.get("gender").toString().equals("男")? "M" : "F";
			}
			if(values.containsKey("profile_image_url")){
				this.headUrl = values.get("profile_image_url").toString();
				
			}
		}
	}
}
