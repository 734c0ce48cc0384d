/*
 * Holds the signed-in user's account state on top of the fields inherited from User, and fills it
 * from a login JSON response in parserLoginUser. That method first lets User.parserUser read the
 * shared fields, then copies each known key only when it is present. Fields whose keys are absent
 * keep whatever value the object already had, so one instance can be refreshed by a later
 * response. Nested JSON becomes IpPort entries for the activity server and the IM servers, a Task
 * for taskInfo, and the bind and black lists. toString appends all these fields after User's own
 * text for logging.
 */
package com.syvetia.yuexia.common.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Implements Serializable, so every non-transient field type reachable from here must itself be
 * serializable for an instance to be written out.
 */
public class LoginUser extends User implements Serializable{  
	
	/**
	 * Changing this value makes instances serialized earlier fail to deserialize with
	 * InvalidClassException.
	 */
	private static final long serialVersionUID = 49844119849849L;
	
	public int loginType;//登录方式
	/**
	 * password and loginType are never read by parserLoginUser, so they keep whatever value was
	 * assigned to them directly.
	 */
	public String password;
	public String token;
	public int fansNum;
	public int attentionNum;
	public long money;
	/**
	 * The open-id fields, dynamicBackground, both task lists and isLogin are also left untouched
	 * by parserLoginUser.
	 */
	public String qqOpenId;
	public String weiBoUid;
	public String wxOpenId;
	public String bindPhone;
	public String bindQq;
	public String bindWeiBo;
	public String bindWeiXin;
	public String dynamicBackground;
	public List<Task> dayTaskList;//每日任务
	public List<Task> newTaskList;//新手任务
	public boolean isLogin;
	/**
	 * Stays null until a response carries a non-empty IMServerConfigList, and is then replaced by
	 * a new list.
	 */
	public List<IpPort> imServerList;
	public IpPort activityServerPort;
	public List<Integer> blackList;
	public int typhonTimeOut;
	public int userType;
	public int userStatus;
	public Task task;
	
	@Override
	public String toString() {
		// Builds one "name:value" line per field with CRLF endings and places User's text before
		// it; lists and nested objects print through their own toString.
		StringBuffer s = new StringBuffer();
		s.append("loginType:").append(loginType).append("\r\n");
		s.append("password:").append(password).append("\r\n");
		s.append("token:").append(token).append("\r\n");
		s.append("fansNum:").append(fansNum).append("\r\n");
		s.append("attentionNum:").append(attentionNum).append("\r\n");
		s.append("money:").append(money).append("\r\n");
		s.append("qqOpenId:").append(qqOpenId).append("\r\n");
		s.append("weiBoUid:").append(weiBoUid).append("\r\n");
		s.append("wxOpenId:").append(wxOpenId).append("\r\n");
		s.append("bindPhone:").append(bindPhone).append("\r\n");
		s.append("bindQq:").append(bindQq).append("\r\n");
		s.append("bindWeiBo:").append(bindWeiBo).append("\r\n");
		s.append("bindWeiXin:").append(bindWeiXin).append("\r\n");
		s.append("dynamicBackground:").append(dynamicBackground).append("\r\n");
		s.append("dayTaskList:").append(dayTaskList).append("\r\n");
		s.append("newTaskList:").append(newTaskList).append("\r\n");
		s.append("isLogin:").append(isLogin).append("\r\n");
		s.append("imServerList:").append(imServerList).append("\r\n");
		s.append("activityServerPort:").append(activityServerPort).append("\r\n");
		s.append("blackList:").append(blackList).append("\r\n");
		s.append("typhonTimeOut:").append(typhonTimeOut).append("\r\n");
		s.append("userType:").append(userType).append("\r\n");
		s.append("userStatus:").append(userStatus).append("\r\n");
		s.append("task:").append(task).append("\r\n");
		return super.toString() + s.toString();
	}
	
	/**
	 * A null obj changes nothing. A present key of the wrong type makes org.json throw, and the
	 * exception leaves through throws Exception with the fields parsed before it already
	 * overwritten.
	 */
	public void parserLoginUser(JSONObject obj)throws Exception{
		if(obj != null){
			// Runs first, so the common User fields are set even when a later key fails.
			super.parserUser(obj);
			if(obj.has("money")){
				this.money = obj.getLong("money");
			}
			if(obj.has("token")){
				this.token = obj.getString("token");
			}
			if(obj.has("fans_num")){
				this.fansNum = obj.getInt("fans_num");
			}
			if(obj.has("attention_num")){
				this.attentionNum = obj.getInt("attention_num");
			}
			if(obj.has("typhonTimeOut")){
				this.typhonTimeOut = obj.getInt("typhonTimeOut");
			}
			if(obj.has("activityServer")){
				JSONObject jsonObject = obj.getJSONObject("activityServer");
				if(jsonObject != null){
					// The third IpPort argument is 2 here, against 1 for the IM servers below.
					IpPort ipPort = new IpPort(jsonObject.getString("ip"),jsonObject.getInt("port"), 2);
					this.activityServerPort = ipPort;
				}
			}
			if(obj.has("bindList")){
				// Each of phone, qq, weibo and weixin is optional and is copied independently of
				// the others.
				JSONObject jsonObject = obj.getJSONObject("bindList");
				if(jsonObject != null){
					if(jsonObject.has("phone")){
						this.bindPhone = jsonObject.getString("phone");
					}
					if(jsonObject.has("qq")){
						this.bindQq = jsonObject.getString("qq");
					}
					if(jsonObject.has("weibo")){
						this.bindWeiBo = jsonObject.getString("weibo");
					}
					if(jsonObject.has("weixin")){
						this.bindWeiXin = jsonObject.getString("weixin");
					}
				}
			}
			if(obj.has("blackList")){
				// An empty array leaves the previous blackList in place rather than clearing it.
				JSONArray jArray = obj.getJSONArray("blackList");
				if(jArray != null && jArray.length() != 0){
					List<Integer> friendList = new ArrayList<Integer>();
					for(int i=0; i<jArray.length();i++){
						// Each entry is read as a string and passed to Integer.parseInt, so "1024"
						// becomes 1024, while a non-numeric entry throws NumberFormatException and
						// ends the whole parse.
						String id = jArray.getString(i);
						friendList.add(id == null ? null : Integer.parseInt(id));
					}
					this.blackList = friendList;
				}
			}
			if(obj.has("IMServerConfigList")){
				JSONArray jsonArray = obj.getJSONArray("IMServerConfigList");
				if(jsonArray != null && jsonArray.length() != 0){
					List<IpPort> list = new ArrayList<IpPort>();
					for(int i=0;i<jsonArray.length();i++){
						// Each element must be an object with ip and port, and list order follows
						// the array order.
						JSONObject jsonObject = jsonArray.getJSONObject(i);
						IpPort ipPort = new IpPort(jsonObject.getString("ip"),jsonObject.getInt("port"), 1);
						list.add(ipPort);
					}
					this.imServerList = list;
				}
			}
			if(obj.has("userType")){
				this.userType = obj.getInt("userType");
			}
			if(obj.has("userStatus")){
				this.userStatus = obj.getInt("userStatus");
			}
			if(obj.has("taskInfo")){
				JSONObject jsonObject = obj.getJSONObject("taskInfo");
				if(jsonObject != null){
					// A fresh Task is built on every call, so no field from an earlier task
					// carries over.
					Task task = new Task();
					task.parserTask(jsonObject);
					this.task = task;
				}
			}
		}
	}
}
