/*
 * Models a bar as filled in from two server payload shapes, and keeps the signed-in user's
 * favorite mark in step locally. parserBarInfo takes the detail response and passes its info
 * object to parserBar, then reads dynamic activity, favorite users and videos. parserBar alone
 * reads the flat bar object with its gallery and barsDynamic lists. Nested entries go to the
 * BarActive, SuperStar, User and Video parsers. addMeToFavorite and removeMeFromFavorite edit
 * favoriteList and wantNum together, using the session user from MainLogic's account manager.
 */
package com.syvetia.yuexia.common.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import com.syvetia.yuexia.logic.MainLogic;

public class Bar implements Serializable {
    private static final long serialVersionUID = 149799461101L;
    public int id;  // barId
    public String name; // barName
    public String province; // province
    public String city; // city
    public String zone; // zone
    public String address; // address
    public String logoUrl; // logo
    public LatLng latLng;  // location
    public int onLineCount; // onlineCount
    public double apart;   // apart
    public String phone; // phone
    public String brief; // introduction
    public int traderId; // traderid
    public boolean isAttention; // barAttention 1代表用户已关注，0代表未关注
    public boolean isMyFavorite;
    /**
     * Count of users who marked the bar. It is set from favorite.userNum and moved by one in the
     * add/remove methods, so it is tracked apart from favoriteList's size.
     */
    public int wantNum;
    public int type;
    public String backgroundUrl; // background_pic
    public String businessTime; // businesshours:12:12~2:13
    public List<BarActive> barActiveList;     // barsActivity
    public List<SuperStar> barSuperStarList;  // barsSuperstar
    public List<User> barUserList;            // barsUsers
    public List<String> barPhotoList;         // gallery
    public int activityNum; // 活动数量
    public int meetingNum; // 约会数量
    public long typhonLastPublishTime; // TyphonLastPublishTime long 上次发单子时间
    public long rewardLastPublishTime; // RewardLastPublishTime long 上次发悬赏单时间
    public boolean isTyphonManager; // isTyphonManager int
    public int typhonTimeOut; // typhonTimeOut int 台风过时时间，单位：分，
    public int rewardTimeOut; // rewardTimeOut int 悬赏过时时间，单位：分，
    public boolean isSigned; // isSigned int 是否签到
    public boolean isHot; // hot int 是否在热点酒吧
    public boolean isShowAlert; // showAlert int
    public int signDistance; // signDistance 签到距离
    public boolean isScene; // isScene 当前酒吧是否是现场
    public boolean isEnterScene; // isEnterScene 当前用户是否进入现场

    public List<Video> videoList;

    /**
     * Defaults to 1 and keeps that value unless the payload carries onlineType.
     */
    public int onlineType = 1;

    /**
     * Removes only the first entry whose id matches the session user, and lowers wantNum by one;
     * with no list or no match nothing changes. The break right after removal matters: the loop
     * bound was fixed at the old size, so going on would read one index past the shortened list.
     */
    public void removeMeFromFavorite(){
        if (this.favoriteList != null) {
            int size = this.favoriteList.size();
            // Entries are compared by id only, so the session user and a list entry match even
            // when they are different objects.
            LoginUser user = MainLogic.getInstance().accountManager().getSessionStore();
            for (int i = 0; i < size; i++) {
                if (this.favoriteList.get(i).id == user.id) {
                    this.favoriteList.remove(i);
                    wantNum -= 1;
                    break;
                }
            }
        }
    }

    /**
     * Creates the list on first use, then puts the session user at index 0 so it shows first, and
     * adds one to wantNum; for example, wantNum 4 becomes 5.
     */
    public void addMeToFavorite(){
        if(this.favoriteList == null){
            this.favoriteList = new ArrayList<>();
        }
        LoginUser user = MainLogic.getInstance().accountManager().getSessionStore();
        this.favoriteList.add(0, user);
        wantNum += 1;
    }

    /**
     * Replaced whole by parserBarInfo when favorite.users is non-empty, and edited in place by the
     * add/remove methods.
     */
    public List<User> favoriteList;

    public List<String> cityList;
    @Override
    public String toString() {
        StringBuffer stringBuffer = new StringBuffer();
        stringBuffer.append("id:" + id).append("\r\n");
        stringBuffer.append("name:" + name).append("\r\n");
        stringBuffer.append("province:" + province).append("\r\n");
        stringBuffer.append("city:" + city).append("\r\n");
        stringBuffer.append("zone:" + zone).append("\r\n");
        stringBuffer.append("address:" + address).append("\r\n");
        stringBuffer.append("logoUrl:" + logoUrl).append("\r\n");
        stringBuffer.append("latLng:" + latLng).append("\r\n");
        stringBuffer.append("onLineCount:" + onLineCount).append("\r\n");
        stringBuffer.append("apart:" + apart).append("\r\n");
        stringBuffer.append("phone:" + phone).append("\r\n");
        stringBuffer.append("brief:" + brief).append("\r\n");
        stringBuffer.append("traderid:" + traderId).append("\r\n");
        stringBuffer.append("isAttention:" + isAttention).append("\r\n");
        stringBuffer.append("type:" + type).append("\r\n");
        stringBuffer.append("businessTime:" + businessTime).append("\r\n");
        stringBuffer.append("backgroundUrl:" + backgroundUrl).append("\r\n");
        stringBuffer.append("barUserList:" + barUserList).append("\r\n");
        stringBuffer.append("barActiveList:" + barActiveList).append("\r\n");
        stringBuffer.append("barSuperStarList:" + barSuperStarList).append("\r\n");
        stringBuffer.append("barPhotoList:" + barPhotoList).append("\r\n");
        stringBuffer.append("isSigned:" + isSigned).append("\r\n");
        stringBuffer.append("typhonLastPublishTime:" + typhonLastPublishTime).append("\r\n");
        stringBuffer.append("rewardLastPublishTime:" + rewardLastPublishTime).append("\r\n");
        stringBuffer.append("isTyphonManager:" + isTyphonManager).append("\r\n");
        stringBuffer.append("typhonTimeOut:" + typhonTimeOut).append("\r\n");
        stringBuffer.append("rewardTimeOut:" + rewardTimeOut).append("\r\n");
        return stringBuffer.toString();
    }

    /**
     * Parses the detail response. Every step sits in one try block, so a malformed entry stops the
     * rest of the parse. Fields set before the failure stay, later ones keep their old values, and
     * the exception is only printed, never passed to the caller.
     */
    public void parserBarInfo(JSONObject jsonObject){
        if(jsonObject != null){
            try {
                // This uses has rather than isNull, so an info key holding JSON null reaches
                // getJSONObject and ends the parse through the catch below.
                if (jsonObject.has("info")) {
                    JSONObject infoJson = jsonObject.getJSONObject("info");
                    // The flat bar fields are read first, so the dynamic list below replaces any
                    // barActiveList that parserBar built from barsDynamic.barsActivity.
                    this.parserBar(infoJson);
                }
                if (!jsonObject.isNull("dynamic")) {
                    // activityNum and meetingNum come from this dynamic object, and only this
                    // method sets them.
                    JSONObject dynamicJson = jsonObject.getJSONObject("dynamic");
                    if(!dynamicJson.isNull("activityNum")){
                        this.activityNum = dynamicJson.getInt("activityNum");
                    }
                    if(!dynamicJson.isNull("meetingNum")){
                        this.meetingNum = dynamicJson.getInt("meetingNum");
                    }
                    if(!dynamicJson.isNull("list")){
                        JSONArray arrJson = dynamicJson.getJSONArray("list");
                        // An empty list array leaves barActiveList as it was rather than clearing
                        // it. The same holds for favorite users and videos below.
                        if(arrJson.length() > 0){
                            JSONObject obj;
                            BarActive dynamic = null;
                            List<BarActive> list = new ArrayList<BarActive>();
                            for(int i = 0; i < arrJson.length(); i++){
                                obj = arrJson.getJSONObject(i);
                                dynamic = new BarActive();
                                dynamic.parserBarActive(obj);
                                list.add(dynamic);
                            }
                            this.barActiveList = list;
                        }
                    }
                }
                if (!jsonObject.isNull("favorite")) {
                    JSONObject favoriteJSON = jsonObject.getJSONObject("favorite");
                    if (!favoriteJSON.isNull("users")) {
                        JSONArray arrJson = favoriteJSON.getJSONArray("users");
                        // Each user element goes through User.parserUser and keeps the server's
                        // order; addMeToFavorite later inserts at the head of this same list.
                        if (arrJson.length() > 0) {
                            JSONObject obj;
                            User user = null;
                            List<User> list = new ArrayList<User>();
                            for (int i = 0; i < arrJson.length(); i++) {
                                obj = arrJson.getJSONObject(i);
                                user = new User();
                                user.parserUser(obj);
                                list.add(user);
                            }
                            this.favoriteList = list;
                        }
                    }
                    if (!favoriteJSON.isNull("myFavorite")) {
                        // Only 1 marks the bar as the current user's favorite.
                        this.isMyFavorite = favoriteJSON.getInt("myFavorite") == 1;
                    }
                    if (!favoriteJSON.isNull("userNum")) {
                        // Overwrites any count built up locally by addMeToFavorite or
                        // removeMeFromFavorite with the server's number.
                        this.wantNum = favoriteJSON.getInt("userNum");
                    }
                }
                if (!jsonObject.isNull("videoList")) {
                    JSONArray videoArr = jsonObject.getJSONArray("videoList");
                    if (videoArr.length() > 0) {
                        JSONObject videoObj;
                        List<Video> list = new ArrayList<Video>();
                        for (int i = 0; i < videoArr.length(); i++) {
                            videoObj = videoArr.getJSONObject(i);
                            Video video = new Video();
                            // Each list entry wraps the video object under video and carries its
                            // own time beside it. Both keys must be present, because getJSONObject
                            // and getLong throw when they are missing, which ends the whole parse.
                            JSONObject vid = videoObj.getJSONObject("video");
                            video.parserVideo(vid);
                            video.time = videoObj.getLong("time");
                            list.add(video);
                        }
                        this.videoList = list;
                    }
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    /**
     * Reads the flat bar object, setting each field only when its key exists, so absent keys leave
     * earlier values in place. Unlike parserBarInfo, it lets exceptions pass to the caller, which
     * is how parserBarInfo's catch sees failures here.
     */
    public void parserBar(JSONObject jsonObject) throws Exception {
        if(jsonObject != null){
            if(jsonObject.has("barId")){
                this.id = jsonObject.getInt("barId");
            }
            if(jsonObject.has("barName")){
                this.name = jsonObject.getString("barName");
            }
            if(jsonObject.has("province")){
                this.province = jsonObject.getString("province");
            }
            if(jsonObject.has("city")){
                this.city = jsonObject.getString("city");
            }
            if(jsonObject.has("zone")){
                this.zone = jsonObject.getString("zone");
            }
            if(jsonObject.has("address")){
                this.address = jsonObject.getString("address");
            }
            if(jsonObject.has("logo")){
                this.logoUrl = jsonObject.getString("logo");
            }
            // A location object always yields a new LatLng, and a missing lat or lng becomes 0.
            // For example, an object with only lat 31.2 gives LatLng(31.2, 0).
            if(jsonObject.has("location")){
                JSONObject latLngJson = jsonObject.getJSONObject("location");
                if(latLngJson != null){
                    double lat = 0d;
                    double lng = 0d;
                    if(latLngJson.has("lat")){
                        lat = latLngJson.getDouble("lat");
                    }
                    if(latLngJson.has("lng")){
                        lng = latLngJson.getDouble("lng");
                    }
                    this.latLng = new LatLng(lat, lng);
                }
            }
            if(jsonObject.has("onlineCount")){
                this.onLineCount = jsonObject.getInt("onlineCount");
            }
            if(jsonObject.has("apart")){
                this.apart = jsonObject.getDouble("apart");
            }
            if(jsonObject.has("phone")){
                this.phone = jsonObject.getString("phone");
            }
            if(jsonObject.has("introduction")){
                this.brief = jsonObject.getString("introduction");
            }
            if(jsonObject.has("traderid")){
                this.traderId = jsonObject.getInt("traderid");
            }
            // Flags such as barAttention, isTyphonManager, isSigned, hot, showAlert, isScene and
            // isEnterScene arrive as ints; only 1 maps to true.
            if(jsonObject.has("barAttention")){
                this.isAttention = jsonObject.getInt("barAttention") == 1;
            }
            if(jsonObject.has("type")){
                this.type = jsonObject.getInt("type");
            }
            if(jsonObject.has("background_pic")){
                this.backgroundUrl = jsonObject.getString("background_pic");
            }
            if(jsonObject.has("businesshours")){
                this.businessTime = jsonObject.getString("businesshours");
            }
            // These two keys keep the server's casing with a capital first letter, unlike the
            // other keys.
            if(jsonObject.has("TyphonLastPublishTime")){
                this.typhonLastPublishTime = jsonObject.getLong("TyphonLastPublishTime");
            }
            if(jsonObject.has("RewardLastPublishTime")){
                this.rewardLastPublishTime = jsonObject.getLong("RewardLastPublishTime");
            }
            if(jsonObject.has("isTyphonManager")){
                this.isTyphonManager = jsonObject.getInt("isTyphonManager") == 1;
            }
            if(jsonObject.has("typhonTimeOut")){
                this.typhonTimeOut = jsonObject.getInt("typhonTimeOut");
            }
            if(jsonObject.has("rewardTimeOut")){
                this.rewardTimeOut = jsonObject.getInt("rewardTimeOut");
            }
            if(jsonObject.has("isSigned")){
                this.isSigned = jsonObject.getInt("isSigned") == 1;
            }
            if(jsonObject.has("hot")){
                this.isHot = jsonObject.getInt("hot") == 1;
            }

            // Each gallery element is cast straight to String, so a non-string entry throws
            // ClassCastException out of this method. An empty array leaves barPhotoList unchanged.
            if(jsonObject.has("gallery")){
                JSONArray gallerArr = jsonObject.getJSONArray("gallery");
                if(gallerArr != null && gallerArr.length() != 0){
                    List<String> list = new ArrayList<String>();
                    for(int i = 0; i < gallerArr.length(); i++){
                        list.add((String) gallerArr.get(i));
                    }
                    this.barPhotoList = list;
                }
            }
            // barsDynamic groups three optional arrays. Each is parsed into its own list, and each
            // replaces the old list only when it is non-empty.
            if(jsonObject.has("barsDynamic")){
                JSONObject dynamicJson = jsonObject.getJSONObject("barsDynamic");
                if(dynamicJson.has("barsSuperstar")){
                    JSONArray superStarArr = dynamicJson.getJSONArray("barsSuperstar");
                    if(superStarArr != null && superStarArr.length() != 0){
                        List<SuperStar> ssList = new ArrayList<SuperStar>();
                        for(int i = 0; i < superStarArr.length(); i++){
                            JSONObject obj = superStarArr.getJSONObject(i);
                            SuperStar ss = new SuperStar();
                            ss.parserSuperStar(obj);
                            ssList.add(ss);
                        }
                        this.barSuperStarList = ssList;
                    }
                }
                if(dynamicJson.has("barsActivity")){
                    JSONArray dynamicArr = dynamicJson.getJSONArray("barsActivity");
                    if(dynamicArr != null && dynamicArr.length() != 0){
                        List<BarActive> dynamicList = new ArrayList<BarActive>();
                        for(int i = 0; i < dynamicArr.length(); i++){
                            JSONObject obj = dynamicArr.getJSONObject(i);
                            BarActive da = new BarActive();
                            da.parserBarActive(obj);
                            dynamicList.add(da);
                        }
                        this.barActiveList = dynamicList;
                    }
                }
                if(dynamicJson.has("barsUsers")){
                    JSONArray barUserjsonArr = dynamicJson.getJSONArray("barsUsers");
                    if(barUserjsonArr != null && barUserjsonArr.length() != 0){
                        List<User> barUserList = new ArrayList<User>();
                        for(int i = 0; i < barUserjsonArr.length(); i++){
                            JSONObject obj = barUserjsonArr.getJSONObject(i);
                            User user = new User();
                            // Users here fill barUserList, which is separate from the favoriteList
                            // that parserBarInfo fills.
                            user.parserUser(obj);
                            barUserList.add(user);
                        }
                        this.barUserList = barUserList;
                    }
                }
            }
            if (jsonObject.has("onlineType")) {
                this.onlineType = jsonObject.getInt("onlineType");
            }
            if (jsonObject.has("showAlert")) {
                this.isShowAlert = jsonObject.getInt("showAlert") == 1;
            }
            if (jsonObject.has("signDistance")) {
                this.signDistance = jsonObject.getInt("signDistance");
            }
            if (jsonObject.has("isScene")) {
                this.isScene = jsonObject.getInt("isScene") == 1;
            }
            if (jsonObject.has("isEnterScene")) {
                this.isEnterScene = jsonObject.getInt("isEnterScene") == 1;
            }
        }
    }
}
