/*
 * Holds one day's entry of a daily-login task, with its date, cron value and completion flag.
 * parser copies each of these from JSON only when its key is present.
 */
package com.syvetia.yuexia.common.bean;

import java.io.Serializable;

import org.json.JSONObject;

public class TaskDaliyLogin implements Serializable{

	private static final long serialVersionUID = -1654440569124962466L;
	
	/**
	 * Kept as the raw JSON string, with no date parsing.
	 */
	public String date;
	public int cron;
	public int isComplete;
	
	@Override
	public String toString() {
		StringBuffer s = new StringBuffer();
		s.append("date:").append(date).append("\r\n");
		s.append("cron:").append(cron).append("\r\n");
		s.append("isComplete:").append(isComplete).append("\r\n");
		return s.toString();
	}
	
	public void parser(JSONObject obj)throws Exception{
		if(obj != null){
			if(obj.has("date")){
				date = obj.getString("date");
			}
			if(obj.has("cron")){
				cron = obj.getInt("cron");
			}
			if(obj.has("isComplete")){
				// Stored as the raw integer from JSON, not a boolean.
				isComplete = obj.getInt("isComplete");
			}
		}
	}
}
