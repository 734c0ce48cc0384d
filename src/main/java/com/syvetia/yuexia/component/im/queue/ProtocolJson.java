/*
 * Turns login, offline-sync, device-token, chat-message and chatroom enter/leave requests into
 * JSON strings for the IM server. Each builder fills a body JSONObject using the key constants
 * below and hands it to buildPacket, which wraps it in an envelope carrying appid, version, cmd
 * and body. Command numbers are fixed per builder: 99 login, 95 sync, 211 device token, 205 chat
 * message, 215 and 216 chatroom enter and leave. All methods are static and keep no state; on an
 * exception a stack trace is printed and the result may be null.
 */
package com.syvetia.yuexia.component.im.queue;

import com.syvetia.yuexia.common.bean.User;
import com.syvetia.yuexia.common.util.StringUtils;
import com.syvetia.yuexia.component.im.model.ChatMessage;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProtocolJson {
	
	/**
	 * Sent as the version of every envelope built by buildPacket.
	 */
	public static final String PROTOCOL_VERSION = "1.0.0";    
	
	
	// 公共字段
	public static final String APPID = "appid";
	public static final String VERSION = "version";
	public static final String CMD = "cmd";
	public static final String BODY = "body";
	public static final String TAG = "tag";
	public static final String RESULT = "result";
	public static final String DATA = "data";		// 在聊天消息协议中。
	public static final String ERROR = "error";
	
	// 登陆请求协议里的字段定义
	
	public static final String UID = "uid";
	public static final String TOKEN = "token";
	
	// cmd=95 协议请求
	public static final String MSG_ID = "msgid";
	public static final String SID = "sid";
	public static final String TO = "to";
	
	
	public static final String NOTIFICATION = "notification";
	
	public static final String TYPE = "type";
	public static final String CONTENT = "content";
	// content 对应的json 字段
	public static final String TEXT = "text";
	public static final String TITLE = "title";
	public static final String BRIEF = "brief";		
	
	public static final String LIST_ARR = "listArr";			
	public static final String FILE_URL = "fileUrl";
	public static final String DURATION = "duration";
	public static final String LONGITUDE = "longitude";
	public static final String LATITUDE = "latitude";
	public static final String LINK = "link";   
	public static final String ACCOUNT_TYPE = "accountType";
	public static final String JIFEN = "jifen"; 	
	public static final String CHARM = "charm"; 	
	public static final String ACTIVITY_ID = "activityId"; 	
	public static final String ACTIVITY_TYPE = "activityType"; 	
	public static final String BAR_ACTIVITY_ID = "barActivityId";
	public static final String BAR_ACTIVITY_TYPE = "barActivityType";
	

	// 名片字段
	public static final String RELATION = "relation";
	public static final String USER_ID = "userId";
	public static final String USER_NAME = "userName";
	public static final String HEAD_ICON = "headIcon";
	public static final String CARD_USER_ID = "cardUserId";
	public static final String CARD_NICK = "cardNick";
	public static final String CARD_SIGN = "cardSign";
	public static final String CARD_HEAD_URL = "cardHeadUrl";
	public static final String REASON = "reason";
	public static final String GROUP_NAME = "groupName";
	public static final String GROUP_LOGO = "groupLogo";
	public static final String NUM = "num";
	public static final String BAR_ID = "barId";
	public static final String BAR_NAME = "barName";
	
	
	// cmd=205
	public static final String FROM = "from";
	public static final String NAME = "name";
	public static final String TIME = "time";
	public static final String HEAD = "head";
	
	public static final String GROUP_ID = "groupId";
	public static final String CITY = "city";
	
	

    // 客户端的 appid
    private static final String APP_ID_VALUE = "yx";



	/**
	 * Wraps body in {appid, version, cmd, body} and serializes it, with body nested as an object
	 * rather than a string. Any exception is printed and null is returned, so callers get null
	 * instead of a throw.
	 */
	public static String buildPacket(JSONObject body, int cmd) {
		String request = null;
		try {
			JSONObject conn = new JSONObject();
			conn.put(APPID, APP_ID_VALUE);
			conn.put(VERSION, PROTOCOL_VERSION);
			conn.put(CMD, cmd);
			conn.put(BODY, body);
			
			request = conn.toString();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return request;
	}

	/**
	 * 功能描述：登录请求
	 * 
	 * @param userName
	 * @param userPass
	 * @return
	 *
	 *		appid:"yx",
	 		version:"1.0.0"
			cmd:99
			body:{
				appid:"yx"
				uid:123456 //用户id
				token:"<token>"//用户令牌
			}

	 */
	public static String buildLoginRequest(int userName, String userPass) {
		
		// The appid is repeated inside the body, matching the documented login body; the int
		// argument goes under uid and the second argument under token.
		JSONObject body = new JSONObject();
		try {
			body.put(APPID, APP_ID_VALUE);
			body.put(UID, userName);
			body.put(TOKEN, userPass);
		} catch (NumberFormatException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// A body that failed part-way is still wrapped, holding whatever keys were put before the
		// exception.
		return buildPacket(body, 99);
	}

	/**
	 * 功能描述：查询离线消息
	 * 
	 * @param msgId
	 * @param sid
	 * @return
	 *
	 * 		{
			"cmd":95,
			"version":"1.0.0",
			"body":{
				"msgid":10001235,
				"sid":"2/82365378679"
			}
		}
	 */
	public static String buildSyncRequest(long msgId, String sid) {
		
		// msgid and sid are taken straight from the arguments without checks; with org.json,
		// putting a null sid leaves that key out of the body.
		JSONObject body = new JSONObject();
		try {
			body.put(MSG_ID, msgId);
			body.put(SID, sid);
		} catch (NumberFormatException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return buildPacket(body, 95);
	}

	/**
	 * 功能描述：设备令牌请求
	 * 
	 * @param userName
	 * @return
	 *
		 * {
		"cmd":211,
		"version":"1.0.0",
		"body":{
		    "uid":12345,
		    "devtok":"12345",
		    "devtype":3
		   }
		}
	 */
	public static String buildDeviceTokenRequest(int userName) {
		
		// devtok is the decimal text of the same int used for uid, so 12345 becomes "12345", and
		// devtype is fixed at 3.
		JSONObject body = new JSONObject();
		try {
			body.put(UID, userName);
			String sessionId = String.valueOf(userName);
			body.put("devtok", sessionId);
			body.put("devtype", 3);
		} catch (NumberFormatException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return buildPacket(body, 211);
	}

	/**
	 * 功能描述：消息请求
	 * 
	 * @param chatMessage
	 * @return
	 *协议请求:
		{
			"cmd":205,
		    "version":"1.0.0",
			"body":{
				"tag":55689, //本地发送消息的 msgId
	 			"sid":"1/82365378679",
				"to":[{"uid":22222222, "name":"user"}],
				"notification":1,
				"data": {
					"type": 1,
					"from":{
						"uid":12234759348,
						"name": "user",
						"head": "http://img.example/head.jpg"
				  	},
				  	"content":{
					  "text":"这是消息内容",
					  "fileUrl":"http://img.example/file.jpg",
					  "link":"http://www.example/",
					   // 以下参数在 type =10的时候才能发送
					  "longitude":"1232342333.234",   //经度
			          "latitude":"1232342333.234"   //纬度
					},
					// 以下参数在群类型 =25 的时候才能发送
					"groupId":1,
					"groupName":"group"
				}
			}
		}
	 */
	public static String buildChatMessage(ChatMessage chatMessage) {
		// Stays null if anything below throws, including a null chatMessage or a null element of
		// toUserList, because the whole build runs inside one catch-all try.
		String request = null;
		try {
			JSONObject packet = new JSONObject();
			
			List<User> toUserList = chatMessage.toUserList;
			// Recipients are written only when the list has entries; each becomes {uid, name},
			// with a null nick sent as an empty string.
			if (toUserList != null && !toUserList.isEmpty()) {
				JSONArray toUserArr = new JSONArray();
				for (int i = 0; i < toUserList.size(); i++) {
					User user = toUserList.get(i);
					JSONObject to = new JSONObject();
					to.put(UID, user.id);
					String nick = user.nick == null ? "" : user.nick;
					to.put(NAME, nick);

					// Using index i keeps the array in the same order as the list.
					toUserArr.put(i, to);
				}
				packet.put(TO, toUserArr);
			}
			// Chatroom messages override both sid and to: the sid becomes "23/" plus the room id
			// (7 gives "23/7"), and to is replaced by an empty array even if recipients were
			// written above, so this check must stay after the list.
			if (chatMessage.chatroomId != -1) {
				String chatroomSessionId = "23/" + chatMessage.chatroomId;
				packet.put(SID, chatroomSessionId);
				packet.put(TO, new JSONArray());
			} else {
				// Otherwise sessionKey is the sid; if it is null, org.json drops the key.
				packet.put(SID, chatMessage.sessionKey);
			}
			// The local msgId travels as tag, matching Packet.tag's use as the local send id.
			packet.put(TAG, chatMessage.msgId);
			packet.put(NOTIFICATION, chatMessage.notification);
			
			
			// content 对应的json 字段
			JSONObject content = new JSONObject();
			// Text, file and link are each added only when non-empty, so content can be an empty
			// object for a type that carries none of them.
			if (!StringUtils.isNullOrEmpty(chatMessage.content)) {		
				content.put(TEXT, chatMessage.content);
			}
			if (!StringUtils.isNullOrEmpty(chatMessage.fileUrl)) {
				content.put(FILE_URL, chatMessage.fileUrl);
			}
			if (!StringUtils.isNullOrEmpty(chatMessage.linkUrl)) {
				content.put(LINK, chatMessage.linkUrl);
			}
			
			// Coordinates are sent only for type 10, as doubles taken straight from the message.
			if (chatMessage.msgType == 10) {
				content.put(LONGITUDE, chatMessage.longitude);
				content.put(LATITUDE, chatMessage.latitude);
			}
			
			// 名片消息
			if(chatMessage.msgType == 11){
				// Type 11 sends these four card fields; type 21 below sends the same four plus bar
				// id and name.
				content.put(CARD_USER_ID, chatMessage.cardUserId);
				content.put(CARD_NICK, chatMessage.cardNick);
				content.put(CARD_SIGN, chatMessage.cardSign);
				content.put(CARD_HEAD_URL, chatMessage.cardHeadUrl);
			}
			
			// 酒吧名片
			if(chatMessage.msgType == 21){
				content.put(BAR_ID, chatMessage.barId);
				content.put(BAR_NAME, chatMessage.barName);
				content.put(CARD_USER_ID, chatMessage.cardUserId);
				content.put(CARD_NICK, chatMessage.cardNick);
				content.put(CARD_SIGN, chatMessage.cardSign);
				content.put(CARD_HEAD_URL, chatMessage.cardHeadUrl);
			}
			
			// 酒吧活动
			if (chatMessage.msgType == 32) {
				content.put(BAR_ACTIVITY_ID, chatMessage.barActivityId);
				content.put(BAR_ACTIVITY_TYPE, chatMessage.barActivityType);
			}
			
			// 活动分享消息
			if (chatMessage.msgType == 20) {
				content.put(ACTIVITY_ID, chatMessage.activityId);
			}
			
			// Duration is sent only above 1000, so the default 0 and anything up to 1000 are left
			// out; 3000 is written, 1000 is not.
			if (chatMessage.duration > 1000) {
				content.put(DURATION, chatMessage.duration);
			}

			JSONObject data = new JSONObject();
			// type repeats msgType, the same value that chose the content fields above.
			data.put(TYPE, chatMessage.msgType);

			// Without a sender the from object is simply absent; with one, a null nick or headUrl
			// becomes an empty string.
			if (chatMessage.fromUser != null) {
				JSONObject user = new JSONObject();
				user.put(UID, chatMessage.fromUser.id);
				String uName = chatMessage.fromUser.nick == null ? "" : chatMessage.fromUser.nick;
				user.put(NAME, uName);
				String headUrl = chatMessage.fromUser.headUrl == null ? "" : chatMessage.fromUser.headUrl;
				user.put(HEAD, headUrl);
				data.put(FROM, user);
			}

			data.put(CONTENT, content);

			// 群类型为 25 时附带群信息
			if (chatMessage.groupType == 25) {
				data.put(GROUP_ID, chatMessage.groupId);
				data.put(GROUP_NAME, chatMessage.groupName);
			}

			packet.put(DATA, data);
			// The assembled body goes out under cmd 205, with content nested in data, data in the
			// body, and the body in the envelope.
			request = buildPacket(packet, 205);

		} catch (Exception e) {
			e.printStackTrace();
		}
		return request;
	}

	/**
	 * 功能描述：进入群请求
	 * 
	 * @param chatroomId
	 * @return
	 * 协议格式: 
	 		 * {
				"cmd":215,
			    "version":"1.0.0",
				"body":{
					"sid":"23/82365378679"
				}
			}
	 */
	public static String buildChatroomEnterRequest(int chatroomId) {
		String request = null;
		try {
			JSONObject packet = new JSONObject();
			// Enter and leave differ only in cmd, 215 versus 216; both address the room by sid
			// "23/" plus its id, the same form buildChatMessage uses.
			String chatroomSessionId = "23/" + chatroomId;
			packet.put(SID, chatroomSessionId);
			request = buildPacket(packet, 215);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return request;
	}

	/**
	 * 功能描述：离开群请求协议
	 * 
	 * @param chatroomId
	 * @return
	 * 
		
		{
			"cmd":216,
		    "version":"1.0.0",
			"body":{
				"sid":"23/82365378679"
			}
		}
	 */
	public static String buildChatroomLeaveRequest(int chatroomId) {
		String request = null;
		try {
			JSONObject packet = new JSONObject();
			String chatroomSessionId = "23/" + chatroomId;
			packet.put(SID, chatroomSessionId);
			request = buildPacket(packet, 216);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return request;
	}

	
}
