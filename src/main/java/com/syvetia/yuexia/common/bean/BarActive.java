/*
 * Holds one activity or dynamic entry, filled from server JSON that may carry its details at top
 * level, under a nested moreInfo object, or both. parserBarActive runs the shared parser on the
 * outer object and then on moreInfo. As a result, any key present in moreInfo wins over the same
 * key outside it. Prize and participant arrays are handed to Course.parserCourse and
 * User.parserUser.
 */
package com.syvetia.yuexia.common.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 动态
 */
public class BarActive implements Serializable {
    private static final long serialVersionUID = -1829618847738587674L;


    public int id;  // moreInfo.activityId
    public int dynamicType;  // dynamicType
    public String picUrl; // moreInfo.postImg
    public long startDate; // moreInfo.startDate pb LONG
    public long endDate; // moreInfo.endDate pb LONG
    public String name; // moreInfo.name
    public String brief; // moreInfo.brief
    public int type;   // moreInfo.type
    public List<User> userList; // moreInfo.activityUsers
    public List<Course> prizeList; // moreInfo.activityPrize
    public long time; //moreInfo.time pb LONG
    public String jsonFilePath;
    public int voteType;
    public String titleColor;
    /**
     * Kept as the raw int from isStart, not mapped to a boolean.
     */
    public int isStart;
    public int activityNum;
    public int meetingNum;

    @Override
    public String toString() {
        StringBuffer stringBuffer = new StringBuffer();
        stringBuffer.append("id:" + id).append("\r\n");
        stringBuffer.append("type:" + type).append("\r\n");
        stringBuffer.append("picUrl:" + picUrl).append("\r\n");
        stringBuffer.append("startDate:" + startDate).append("\r\n");
        stringBuffer.append("endDate:" + endDate).append("\r\n");
        stringBuffer.append("name:" + name).append("\r\n");
        stringBuffer.append("brief:" + brief).append("\r\n");
        stringBuffer.append("userList:" + userList).append("\r\n");
        stringBuffer.append("prizeList:" + prizeList).append("\r\n");
        stringBuffer.append("jsonFilePath:" + jsonFilePath).append("\r\n");
        return stringBuffer.toString();
    }

    /**
     * Copies whichever known keys exist into the fields and leaves the rest untouched, so it can
     * be applied more than once to layer values. Alternate key names feed the same field, and the
     * later check wins: image over postImg, activityName over name, startTime over startDate, and
     * endTime over endDate.
     */
    public void parser (JSONObject jsonObject ) throws Exception{
        if(jsonObject != null){
            if(jsonObject.has("activityId")){
                this.id = jsonObject.getInt("activityId");
            }
            if(jsonObject.has("dynamicType")){
                this.dynamicType = jsonObject.getInt("dynamicType");
            }
            if(jsonObject.has("postImg")){
                this.picUrl = jsonObject.getString("postImg");
            }
            if(jsonObject.has("image")){
                this.picUrl = jsonObject.getString("image");
            }
            if(jsonObject.has("name")){
                this.name = jsonObject.getString("name");
            }
            if(jsonObject.has("activityName")){
                this.name = jsonObject.getString("activityName");
            }
            // time is read only when it is present and not JSON null, unlike the other keys here,
            // which are tested with has alone.
            if (!jsonObject.isNull("time")) {
                this.time = jsonObject.getLong("time");
            }
            if(jsonObject.has("type")){
                this.type = jsonObject.getInt("type");
            }

            if(jsonObject.has("startDate")){
                this.startDate = jsonObject.getLong("startDate");
            }
            if(jsonObject.has("endDate")){
                this.endDate = jsonObject.getLong("endDate");
            }

            if(jsonObject.has("brief")){
                this.brief = jsonObject.getString("brief");
            }
            if(jsonObject.has("activityPrize")){
                JSONArray prizeArr = jsonObject.getJSONArray("activityPrize");
                // An empty prize or user array leaves the previous list in place instead of
                // clearing it.
                if(prizeArr != null && prizeArr.length() != 0){
                    List<Course> drinkLList = new ArrayList<Course>();
                    for(int i = 0; i < prizeArr.length(); i++){
                        JSONObject obj = prizeArr.getJSONObject(i);
                        Course drink = new Course();
                        drink.parserCourse(obj);
                        drinkLList.add(drink);
                    }
                    this.prizeList = drinkLList;
                }
            }
            if(jsonObject.has("activityUsers")){
                JSONArray userArr = jsonObject.getJSONArray("activityUsers");
                if(userArr != null && userArr.length() != 0){
                    List<User> uList = new ArrayList<User>();
                    for(int i = 0; i < userArr.length(); i++){
                        JSONObject obj = userArr.getJSONObject(i);
                        User user = new User();
                        user.parserUser(obj);
                        uList.add(user);
                    }
                    this.userList = uList;
                }
            }
            if(jsonObject.has("voteType")){
                this.voteType = jsonObject.getInt("voteType");
            }
            if(jsonObject.has("color")){
                this.titleColor = jsonObject.getString("color");
            }

            if(jsonObject.has("startTime")){
                this.startDate = jsonObject.getLong("startTime");
            }
            if(jsonObject.has("endTime")){
                this.endDate = jsonObject.getLong("endTime");
            }
            if(jsonObject.has("isStart")){
                this.isStart = jsonObject.getInt("isStart");
            }
            if(jsonObject.has("activityNum")){
                this.activityNum = jsonObject.getInt("activityNum");
            }
            if(jsonObject.has("meetingNum")){
                this.meetingNum = jsonObject.getInt("meetingNum");
            }
        }
    }

    /**
     * For example, a top-level name Party with moreInfo.activityName Gala ends with name Gala. The
     * moreInfo pass runs second, and activityName is checked after name.
     */
    public void parserBarActive(JSONObject jsonObject) throws Exception {
        if(jsonObject != null){
            parser(jsonObject);
            if (!jsonObject.isNull("moreInfo")) {
                parser(jsonObject.getJSONObject("moreInfo"));
            }
        }
    }
}
