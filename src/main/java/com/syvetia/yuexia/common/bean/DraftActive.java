/*
 * Extends a bar activity with signup and voting windows and per-user flags, filled either from
 * JSON or by copying from other objects. parserDraftActive first runs the parent's parserBarActive
 * on the same JSON and then reads the extra keys, so its own list handling runs last. The two copy
 * methods fill only inherited summary fields and leave the signup, vote and flag fields untouched.
 * toString prints only the fields declared in this class, not the inherited ones.
 */
package com.syvetia.yuexia.common.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 草稿活动
 */
public class DraftActive extends BarActive implements Serializable {

    private static final long serialVersionUID = 1L;
    /** 报名开始时间 */
    public long applyStartTime;
    /** 报名结束时间 */
    public long applyEndtTime;
    /** 报名类型 */
    public int applyType;
    /** 票选开始时间 */
    public long voteStartTime;
    /** 票选结束时间 */
    public long voteEndtTime;
    /** 用户是否报名 */
    public boolean isApplyed;
    /** 用户是否满足报名条件 */
    public boolean isMeetCon;
    /** 用户是否上传图片 */
    public boolean isUploadImage;


    @Override
    public String toString() {
        StringBuffer buffer = new StringBuffer();
        buffer.append("applyStartTime").append(applyStartTime).append("\r\n");
        buffer.append("applyEndtTime:").append(applyEndtTime).append("\r\n");
        buffer.append("applyType:").append(applyType).append("\r\n");
        buffer.append("voteStartTime:").append(voteStartTime).append("\r\n");
        buffer.append("voteEndtTime").append(voteEndtTime).append("\r\n");
        buffer.append("isApplyed:").append(isApplyed).append("\r\n");
        buffer.append("isUploadImage:").append(isUploadImage).append("\r\n");
        buffer.append("isMeetCon:").append(isMeetCon).append("\r\n");
        return buffer.toString();
    }

    /**
     * 从活动父类获取草稿活动
     */
    public void getDraftActiveForBase(BarActive barActive) {
        // Copies parent fields by plain assignment, so afterwards userList and prizeList are the
        // same list objects in both instances and a change through one shows in the other. A null
        // argument changes nothing.
        if (barActive != null) {
            this.id = barActive.id;
            this.type = barActive.type;
            this.picUrl = barActive.picUrl;
            this.startDate = barActive.startDate;
            this.endDate = barActive.endDate;
            this.name = barActive.name;
            this.brief = barActive.brief;
            this.userList = barActive.userList;
            this.prizeList = barActive.prizeList;
            this.jsonFilePath = barActive.jsonFilePath;
            this.voteType = barActive.voteType;
            this.titleColor = barActive.titleColor;
            this.isStart = barActive.isStart;
        }
    }

    /**
     * 从吧动态中获取活动概要
     */
    public void getDraftActiveForBarDynamic(BarDynamic barDynamic) {
        // Copies only a subset: the dynamic's activeType and activeBrief map to type and brief,
        // while dates, lists, prizes and jsonFilePath keep their current values.
        if (barDynamic != null) {
            this.id = barDynamic.id;
            this.type = barDynamic.activeType;
            this.picUrl = barDynamic.picUrl;
            this.name = barDynamic.name;
            this.brief = barDynamic.activeBrief;
            this.voteType = barDynamic.voteType;
            this.titleColor = barDynamic.titleColor;
            this.isStart = barDynamic.isStart;
        }
    }

    /**
     * 解析草稿活动
     */
    public void parserDraftActive(JSONObject jsonObject) throws Exception {
        if (null != jsonObject) {

            // The parent parser runs first, so any value set below takes precedence over one the
            // parent set for the same field.
            super.parserBarActive(jsonObject);

            // The signup and vote windows are stored as the raw long values sent, with no check
            // that a start comes before its end.
            if (jsonObject.has("applystarttime")) {
                this.applyStartTime = jsonObject.getLong("applystarttime");
            }
            if (jsonObject.has("applyendttime")) {
                this.applyEndtTime = jsonObject.getLong("applyendttime");
            }
            if (jsonObject.has("applytype")) {
                this.applyType = jsonObject.getInt("applytype");
            }
            if (jsonObject.has("votestarttime")) {
                this.voteStartTime = jsonObject.getLong("votestarttime");
            }
            if (jsonObject.has("voteendttime")) {
                this.voteEndtTime = jsonObject.getLong("voteendttime");
            }
            if (jsonObject.has("selfIsApply")) {
                // These flags are integers where only 1 means true; 0 or any other value gives
                // false.
                this.isApplyed = jsonObject.getInt("selfIsApply") == 1;
            }
            if (jsonObject.has("selfIsApplyCon")) {
                this.isMeetCon = jsonObject.getInt("selfIsApplyCon") == 1;
            }
            if (jsonObject.has("selfIsUploadImage")) {
                this.isUploadImage = jsonObject.getInt("selfIsUploadImage") == 1;
            }
            if (jsonObject.has("list")) {
                JSONArray userArray = jsonObject.getJSONArray("list");
                // An empty list array leaves userList as whatever the parent parser or an earlier
                // call set.
                if (null != userArray && (0 != userArray.length())) {
                    List<User> userList = new ArrayList<>();
                    for (int i = 0; i < userArray.length(); i++) {
                        JSONObject userObject = userArray.getJSONObject(i);
                        User user = new User();
                        user.parserUser(userObject);
                        userList.add(user);
                    }
                    this.userList = userList;
                }
            }
        }
    }

}
