/*
 * Holds one task read from JSON by parserTask, together with a list of per-day login entries.
 * Completion can come from either "isComplete" or "taskComplete". taskComplete is read later, so
 * it wins when both keys appear. The "list" array is turned into TaskDaliyLogin entries in array
 * order, each one filled by its own parser.
 */
package com.syvetia.yuexia.common.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class Task implements Serializable{
	
	private static final long serialVersionUID = 1L;
	
	public int id;
	public int type;
	public String name;
	public String desc;	
	public String picUrl;
	public int cron;
	public int loginNum;
	public List<TaskDaliyLogin> mDaliyLogins;//每日任务的详细信息
	/**
	 * Kept as the raw integer from JSON rather than a boolean.
	 */
	public int isComplete;
	/**
	 * Filled from the "userprice" key.
	 */
	public int money;
	
	@Override
	public String toString() {
		StringBuffer s = new StringBuffer();
		 s.append("id:").append(id).append("\r\n");
		 s.append("type:").append(type).append("\r\n");
		 s.append("name:").append(name).append("\r\n");
		 s.append("isComplete:").append(isComplete).append("\r\n");
		 s.append("desc:").append(desc).append("\r\n");
		 s.append("picUrl:").append(picUrl).append("\r\n");
		 s.append("cron:").append(cron).append("\r\n");
		 s.append("loginNum:").append(loginNum).append("\r\n");
		 s.append("mDaliyLogins:").append(mDaliyLogins).append("\r\n");
		return s.toString();
	}
	
	public void parserTask(JSONObject obj)throws Exception{
		if(obj != null){
			if(obj.has("taskId")){
				id = obj.getInt("taskId");
			}
			if(obj.has("cron")){
				this.cron = obj.getInt("cron");
			}
			if(obj.has("taskName")){
				this.name = obj.getString("taskName");
			}
			if(obj.has("isComplete")){
				this.isComplete = obj.getInt("isComplete");
			}
			if(obj.has("taskDesc")){
				this.desc = obj.getString("taskDesc");
			}
			if(obj.has("taskPic")){
				this.picUrl = obj.getString("taskPic");
			}
			if(obj.has("taskComplete")){
				// Overwrites any value read from isComplete just above.
				this.isComplete = obj.getInt("taskComplete");
			}
			if(obj.has("userprice")){
				money = obj.getInt("userprice");
			}
			if(obj.has("list")){
				JSONArray arr = obj.getJSONArray("list");
				// An empty array leaves mDaliyLogins as it was, which is null for a fresh Task.
				if(arr != null && arr.length() != 0){
					List<TaskDaliyLogin> daliyLogins = new ArrayList<TaskDaliyLogin>();
					for(int i=0; i < arr.length(); i++){
						// Each element must be a JSON object, or getJSONObject throws and aborts
						// the parse.
						JSONObject temp = arr.getJSONObject(i);
						
						TaskDaliyLogin login = new TaskDaliyLogin();
						login.parser(temp);
						daliyLogins.add(login);
					}
					mDaliyLogins = daliyLogins;
				}
			}
			if(obj.has("loginNum")){
				this.loginNum = obj.getInt("loginNum");
			}
		}
	}
}
