/*
 * Holds one chat message with its text, media, location, sender and session data, and offers no
 * parsing, only two constructors and a log-friendly toString. A new instance starts with an empty
 * content string, a chatroomId of -1 and utcTime taken from TimeUtil.now() at the moment of
 * construction. Every other field keeps its Java default until code assigns it directly.
 */
package com.syvetia.yuexia.common.bean;

import java.io.Serializable;
import java.util.List;

import com.syvetia.yuexia.common.util.TimeUtil;

public class Message implements Serializable{

	private static final long serialVersionUID = 877841002156141L;
	
	public long id;    		//消息id
	public long sessionId; 	//所属的回话的id
	public int type;			//消息类型
	public int otherSessionType;
	/**
	 * -1 is the value a message has before any chatroom id is assigned.
	 */
	public int chatroomId = -1;
	public String content = ""; //消息内容,文本
	public String notification; //提醒内容
	public String brief;  //简要
	public String fileUrl;	//文件url
	public String filePath;	//文件本地路径
	public String title;	//标题
	public String link;		//连接
	/**
	 * The initializer runs on every construction, so two messages created at different moments
	 * carry different times.
	 */
	public long utcTime = TimeUtil.now();//utc时间
	public LatLng latlng; 	//位置
	public User otherUser;  //对方用户信息
	public boolean isSend;
	public boolean isUnRead;
	public boolean isUnPlay;
	public long duration;
	public int state;
	public long serverId;
	public int otherNum;
	public List<ActivityTemplate> tuiJianList;   // 推荐
	public User sendUser;//发送者	
	
	public Message(){
		
	}
	/**
	 * this() adds nothing beyond the field initializers, so only sendUser differs from a message
	 * built with the no-argument constructor.
	 */
	public Message(User user){
		this();
		sendUser = user;
	}
	
	@Override
	public String toString() {
		// otherUser and sendUser print through User.toString, so their fields appear nested
		// between these lines.
		StringBuffer s = new StringBuffer();
		s.append("id:").append(id).append("\r\n");
		s.append("sessionId:").append(sessionId).append("\r\n");
		s.append("type:").append(type).append("\r\n");
		s.append("content:").append(content).append("\r\n");
		s.append("notification:").append(notification).append("\r\n");
		s.append("brief:").append(brief).append("\r\n");
		s.append("fileUrl:").append(fileUrl).append("\r\n");
		s.append("filePath:").append(filePath).append("\r\n");
		s.append("title:").append(title).append("\r\n");
		s.append("link:").append(link).append("\r\n");
		s.append("utcTime:").append(utcTime).append("\r\n");
		s.append("latlng:").append(latlng).append("\r\n");
		s.append("otherUser:").append(otherUser).append("\r\n");
		s.append("isSend:").append(isSend).append("\r\n");
		s.append("isUnRead:").append(isUnRead).append("\r\n");
		s.append("isUnPlay:").append(isUnPlay).append("\r\n");
		s.append("duration:").append(duration).append("\r\n");
		s.append("state:").append(state).append("\r\n");
		s.append("serverId:").append(serverId).append("\r\n");
		s.append("otherNum:").append(otherNum).append("\r\n");
		s.append("sendUser:").append(sendUser).append("\r\n");
		return s.toString();
	}
}
