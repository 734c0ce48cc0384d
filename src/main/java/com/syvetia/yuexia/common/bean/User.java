/*
 * Holds one user profile on top of BaseUser and fills it from server JSON objects that vary by
 * endpoint. parserUser first runs BaseUser's parser, then copies keys only when present; several
 * keys feed the same field, so the one checked last wins. Nested arrays build visitor users
 * (recursively), gifts and album photos. A bar object is always created. The last step,
 * loadPinyin, derives the pinyin of the display name, which is the text sortPersonList's
 * comparator is named for. The relation helpers move relation between the follow states listed on
 * that field.
 */
package com.syvetia.yuexia.common.bean;

import android.text.TextUtils;

import com.component.imageloader.util.StringUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import opensource.jpinyin.PinyinFormat;
import opensource.jpinyin.PinyinHelper;

import org.json.JSONArray;
import org.json.JSONObject;

public class User extends BaseUser implements Serializable {

	private static final long serialVersionUID = 11498796146148487L;

	public String cid;

	public String pinyin;// 昵称拼音

	public double apart;// 距离

	public int charm;// 魅力值

	public int rich;// 富豪值

	public int hasPhoto;// 1代表有相册 -1代表没有相册

	public Bar bar;// 酒吧信息

	public int relation;// 与该用户的关系 -2:黑名单 1、2:已关注 2:互相关注

	public int onlineType;// 在线状态

	public boolean isDetailInfo;// 是否为详细信息 true：为详细信息

	public int praiseNum;// 点赞数量

	public boolean isPraised;// 是否点赞过

	public long time;// 时间戳

	public LatLng latLng;// 用户位置

	public List<Gift> giftList;

	public List<User> visitorList;

	public String draftUrl;//投票用户图片地址

	public long draftCreateTime;//投票的日期

	public int draftVoteNum;//投票的个数

	public boolean isVote;//是否投票过

	public int voteRank;//投票排名

	public int dynamicNum;

	public int state;

	public List<Photo> photoList;//相册集合

	public String remark;//备注名

	public String remarked;//备注名的拼音

	public int userType;//用户类型

	public boolean isKissed;//是否被赐吻

	public String praisePhotoUrl;

	public long admireTime;//点赞时间

	public long loginTime;//上次登录时间

	public String range;

	public String background;//背景图片

	public int userNum;//用户数量

	public int photoNum;//照片数量

	public int liveStatus;//直播状态

	public BarMessage barMessage;//动态信息
  
	public boolean isMessageUser;
	
	public boolean isMyFavorite;//是否为我的收藏
	
	public int showDynamic;//动态是否显示
	
	public List<String> staffAttrIconList;//员工属性图标地址
	
	/**
	 * Uses remark if non-empty, otherwise nick, and converts it to toneless pinyin with syllables
	 * separated by spaces. If both are empty, pinyin keeps its previous value instead of being
	 * cleared.
	 */
	public void loadPinyin() {
		String name;
		if(TextUtils.isEmpty(remark)) {
			name = nick;
		} else {
			name = remark;
		}
		if (!TextUtils.isEmpty(name)) {
			this.pinyin = PinyinHelper.convertToPinyinString(name, " ", PinyinFormat.WITHOUT_TONE);
		}
	}
	
	/**
	 * Either source counts: hasPhoto == 1 or a non-empty photoList. For example, hasPhoto -1 with
	 * three parsed album photos still returns true.
	 */
	public boolean hasPhoto() {
		boolean hasPhotoFlag = false;
		boolean hasPhotoList = false;
		if(hasPhoto ==1) {
			hasPhotoFlag = true;
		}
		if(photoList != null) {
			if(!photoList.isEmpty()) {
				hasPhotoList = true;
			}
		}
		return hasPhotoFlag||hasPhotoList;
	}
	
	/**
	 * Empty strings are skipped as well as nulls, so a remark of "" falls through to nick.
	 */
	public String getShowName(){//显示优先级 备注>昵称>id
		if(!StringUtil.isNullOrEmpty(remark)){//有备注取备注
			return remark;
		}else if(!StringUtil.isNullOrEmpty(nick)){//有昵称取昵称
			return nick;
		}else {//默认取id
			return id+"";
		}
	}
	
	
	public boolean isFriend() {
		return relation == 2;
	}

	/**
	 * Value 2 counts both as followed and as a friend in isFriend, and values 1 and 2 count as
	 * followed.
	 */
	public boolean isAttention() {
		return relation == 2 || relation == 1;
	}

	/**
	 * Toggles the follow bit while keeping the other side of the relation. Unfollowing moves 2 to
	 * -1 and 1 to 0; following moves -1 to 2 and 0 to 1. Any other value, such as blacklisted -2,
	 * is left unchanged.
	 */
	public void setAttention(boolean isAttention) {
		if (!isAttention) {//取消关注
			if (relation == 2) {
				relation = -1;
			} else if (relation == 1) {
				relation = 0;
			}
		} else {
			if (relation == -1) {
				relation = 2;
			} else if (relation == 0) {
				relation = 1;
			}
		}
	}

	/**
	 * Leaving the blacklist always resets to 0 and does not restore any earlier follow state.
	 */
	public void setBlackList(boolean isBlack) {
		if (isBlack) {
			this.relation = -2;
		} else {
			this.relation = 0;
		}
	}
	
	/**
	 * Only 0 (sets -1) and 1 (sets 2) are handled; any other focusValue leaves relation unchanged.
	 */
	public void setFocusMsg(int focusValue) {
		if (focusValue == 0) {
			this.relation = -1;
		} else if(focusValue == 1) {
			this.relation = 2;
		}
	}


	/**
	 * Appends this class's fields after BaseUser's own toString, one CRLF-terminated pair per
	 * line.
	 */
	@Override
	public String toString() {
		StringBuffer buffer = new StringBuffer();
		buffer.append("pinyin:").append(pinyin).append("\r\n");
		buffer.append("praiseNum:").append(praiseNum).append("\r\n");
		buffer.append("remark:").append(remark).append("\r\n");
		buffer.append("remarked:").append(remarked).append("\r\n");
		buffer.append("time:").append(time).append("\r\n");
		buffer.append("latLng:").append(latLng).append("\r\n");
		buffer.append("isPraised:").append(isPraised).append("\r\n");
		buffer.append("photoList:").append(photoList).append("\r\n");
		buffer.append("draftUrl:").append(draftUrl).append("\r\n");
		buffer.append("draftCreateTime:").append(draftCreateTime).append("\r\n");
		buffer.append("draftVoteNum:").append(draftVoteNum).append("\r\n");
		buffer.append("isVote:").append(isVote).append("\r\n");
		buffer.append("charm:").append(charm).append("\r\n");
		buffer.append("rich:").append(rich).append("\r\n");
		buffer.append("isDetailInfo:").append(isDetailInfo).append("\r\n");
		buffer.append("background:").append(background).append("\r\n");
		buffer.append("photoNum:").append(photoNum).append("\r\n");
		buffer.append("bar:").append(bar).append("\r\n");
		buffer.append("praisePhotoUrl:").append(praisePhotoUrl).append("\r\n");
		buffer.append("hasPhoto:").append(hasPhoto).append("\r\n");
		buffer.append("onlineType:").append(onlineType).append("\r\n");
		buffer.append("isKissed:").append(isKissed).append("\r\n");
		return super.toString() + buffer.toString();
	}

	/**
	 * Sorts the list in place with UserPinyinComparator; a null list is ignored, and pinyin is
	 * only filled once loadPinyin has run.
	 */
	public static void sortPersonList(List<User> list) {
		if (list != null) {
			Collections.sort(list, new UserPinyinComparator());
		}
	}

	/**
	 * BaseUser's fields are parsed first, so keys handled both there and below take the value set
	 * here.
	 */
	public void parserUser(JSONObject json) throws Exception {
		if(json != null) {
			super.parserBaseUser(json);
			if(json.has("background")) {//background	口号背景
				this.background = json.getString("background");
			}
			if(json.has("time")) {//time	关注时间
				this.time = json.getLong("time");
			}
			// "time" and "praiseTime" share the time field; if both are present, praiseTime wins
			// because it is read second.
			if(json.has("praiseTime")) {//praiseTime	点赞时间
				this.time = json.getLong("praiseTime");
			}
			if(json.has("picUrl")) {//picUrl	点赞头像
				this.praisePhotoUrl = json.getString("picUrl");
			}
			if(json.has("apart")) {//apart	离自己距离
				this.apart = json.getDouble("apart");
			}
			// Three keys feed charm, in the order "renqi", "num", "charm"; with
			// {"renqi":5,"charm":9} the result is 9.
			if(json.has("renqi")) {//renqi	人气
				this.charm = json.getInt("renqi");
			}
			if(json.has("num")) {//num	人气
				this.charm = json.getInt("num");
			}
			if(json.has("charm")) {//charm	魅力值
				this.charm = json.getInt("charm");
			}
			if(json.has("rich")) {//rich	土豪值
				this.rich = json.getInt("rich");
			}
			if(json.has("relation")) {//relation	关系
				this.relation = json.getInt("relation");
			}
			if(json.has("praiseNum")) {//praiseNum	点赞数量
				this.praiseNum = json.getInt("praiseNum");
			}
			// "praise_num" is read after "praiseNum", so it wins when both appear.
			if(json.has("praise_num")) {//点赞数量
				this.praiseNum = json.getInt("praise_num");
			}
			if(json.has("praised")) {//praised	是否点赞，1是，0否
				this.isPraised = (json.getInt("praised") != 0);
			}
			if(json.has("remark")) {//remark	备注
				this.remark = json.getString("remark");
			}
			if(json.has("remarked")) {//remarked	备注的拼音
				this.remarked = json.getString("remarked");
			}
			//以下为投票用户数据解析
			if(json.has("pic")) {//pic	用户图片
				this.draftUrl = json.getString("pic");
			}
			if(json.has("createtime")) {//createtime	投票时间戳
				this.draftCreateTime = json.getLong("createtime");
			}
			if(json.has("applyVoteNum")) {//applyVoteNum	投票人数
				this.draftVoteNum = json.getInt("applyVoteNum");
			}
			if(json.has("isApplyVote")) {//isApplyVote	是否投票
				this.isVote = json.getInt("isApplyVote") != 0;
			}
			if(json.has("rank")) {//排名
				this.voteRank = json.getInt("rank");
			}
			// Normalised to two values: 1 stays 1, and anything else, including 0, becomes -1.
			if(json.has("photo")){//是否有相册
				this.hasPhoto = json.getInt("photo")==1?1:-1;
			}
			if (json.has("onlineType")) {//在线状态
				this.onlineType = json.getInt("onlineType");
			}
			if(json.has("userType")){
				this.userType = json.getInt("userType");
			}
			if (json.has("loginTime")) {
				this.loginTime = json.getLong("loginTime");
			}
			if (json.has("admireTime")) {
				this.admireTime = json.getLong("admireTime");
			}
			if (json.has("range")) {
				this.range = json.getString("range");
			}
			if (json.has("isKissed")) {
				this.isKissed = json.getInt("isKissed") == 1;
			}
			if (json.has("liveStatus")) {
				this.liveStatus = json.getInt("liveStatus");
			}
			if (json.has("cid")) {
				this.cid = json.getString("cid");
			}
			// A new Bar is assigned even when no bar keys are present, so after parsing bar is
			// never null, though its fields may be defaults.
			Bar bar = new Bar();
			if(json.has("barName")) {//酒吧名称
				bar.name = json.getString("barName");
			}
			if(json.has("barId")) {//酒吧id
				bar.id = json.getInt("barId");
			}
			if(json.has("logo")) {//酒吧logo
				bar.logoUrl = json.getString("logo");
			}
			this.bar = bar;
			// barInfo is parsed into the same Bar that already holds barName, barId and logo, so
			// it works on top of those flat values.
			if (json.has("barInfo")) {
				JSONObject barJSON = json.getJSONObject("barInfo");
				this.bar.parserBar(barJSON);
			}
			if (json.has("myFavorite")) {
				this.isMyFavorite = json.getInt("myFavorite") == 1;
			}
			if (json.has("userNum")) {
				this.userNum = json.getInt("userNum");
			}
			// isNull is true both for a missing key and for a JSON null, so this check also skips
			// explicit nulls, unlike the has() checks above.
			if(!json.isNull("showDynamic")){
				this.showDynamic = json.getInt("showDynamic");
			}
			if(!json.isNull("dynamicInfo")){
				JSONObject barMessageJson = json.getJSONObject("dynamicInfo");
				this.barMessage=new BarMessage();
				barMessage.parserBarMessage(barMessageJson);
			}
			// Each visitor is a full recursive parserUser call, so it gets its own bar, nested
			// lists and pinyin. An empty array leaves visitorList null.
			if(!json.isNull("visitorList")) {
				JSONArray arrayJSON = json.getJSONArray("visitorList");
				if (arrayJSON != null && arrayJSON.length() != 0) {
					List<User> visitorList = new ArrayList<User>();
					int size = arrayJSON.length();
					for (int i = 0; i < size; i++) {
						JSONObject jsonObject = arrayJSON.getJSONObject(i);
						User vistor = new User();
						vistor.parserUser(jsonObject);
						visitorList.add(vistor);
					}
					this.visitorList = visitorList;
				}
			}
			if(!json.isNull("giftList")) {
				JSONArray arrayJSON = json.getJSONArray("giftList");
				if (arrayJSON != null && arrayJSON.length() != 0) {
					List<Gift> giftList = new ArrayList<Gift>();
					int size = arrayJSON.length();
					for (int i = 0; i < size; i++) {
						JSONObject jsonObject = arrayJSON.getJSONObject(i);
						Gift gift = new Gift();
						gift.parserGift(jsonObject);
						giftList.add(gift);
					}
					this.giftList = giftList;
				}
			}
			if (json.has("album")) {
				JSONArray albumJA = json.getJSONArray("album");
				if (albumJA != null && albumJA.length() != 0) {
					List<Photo> photoList = new ArrayList<Photo>();
					int size = albumJA.length();
					for (int i = 0; i < size; i++) {
						JSONObject json_ = albumJA.getJSONObject(i);
						Photo photo = new Photo();
						photo.parserPhoto(json_);
						photoList.add(photo);
					}
					this.photoList = photoList;
				}
			}
			// A missing "lng" or "lat" defaults to 0. Note that LatLng takes latitude first, so
			// {"lng":120,"lat":30} becomes LatLng(30, 120).
			if (json.has("position")) {// 用户地址
				JSONObject positionObject = json.getJSONObject("position");
				double lng = 0;
				if (positionObject.has("lng")) {
					lng = positionObject.getDouble("lng");
				}
				double lat = 0;
				if (positionObject.has("lat")) {
					lat = positionObject.getDouble("lat");
				}
				LatLng latlng = new LatLng(lat, lng);
				this.latLng = latlng;
			}
			// Only entries that have an "icon" key add to the list, so its length can be smaller
			// than the array. An empty array leaves the field null.
			if(json.has("staffAttr")) {
				JSONArray staffAttrJA = json.getJSONArray("staffAttr");
				if (staffAttrJA != null && staffAttrJA.length() != 0) {
					List<String> staffAttrIconList = new ArrayList<String>();
					int size = staffAttrJA.length();
					for (int i = 0; i < size; i++) {
						JSONObject json_ = staffAttrJA.getJSONObject(i);
						if(json_ != null){
							if(json_.has("attr")){// attr 员工属性，读取后未使用
								json_.getInt("attr");
							}
							if(json_.has("icon")){// icon 属性图标地址
								String icon = json_.getString("icon");
								staffAttrIconList.add(icon);
							}
						}
					}
					this.staffAttrIconList = staffAttrIconList;
				}
			}
			// Runs last so that a remark parsed in this same call takes priority over nick when
			// pinyin is derived.
			loadPinyin();
		}
	}

}
