/*
 * Holds one entry of a user's activity feed: text, images, counts, like and comment lists, the bar
 * it belongs to and, for message views, whether the current user was mentioned. parserDynamicInfo
 * reads each key only when present and hands nested objects to User.parserUser,
 * Comment.parserComment and Bar.parserBar. Empty image and at arrays leave their lists null, while
 * comment and praise arrays always produce a list, possibly empty, so a reader may see null or an
 * empty list depending on the field.
 */
package com.syvetia.yuexia.common.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 动态消息
 */
public class DynamicInfo implements Serializable {

    private static final long serialVersionUID = 1L;
    /**
     * id is an int here, unlike the string id of a bar message, so a non-numeric id makes getInt
     * throw.
     */
    public int id;
    /** 时间 */
    public long time;
    /** 内容 */
    public String content;
    /** 动态图片地址list */
    public List<String> picUrlList;
    /** 评论数 */
    public int commentNum;
    /** 评论list */
    public List<Comment> commentList;
    /** 点赞人数 */
    public int praiseNum;
    /** 是否已点赞 */
    public boolean isPraised;
    /** 点赞用户list */
    public List<User> praiseList;
    /** 吧组信息 */
    public Bar bar;
    /** 是否 @ 了我（用于 消息） */
    public boolean atMe;
    /** 被@用户的list */
    public List<User> atList;
    /** 动态所属用户 (用于 消息) */
    public User mUser;

    /**
     * Prints every field, with nested objects and lists through their own toString.
     */
    @Override
    public String toString() {
        StringBuffer buffer = new StringBuffer();
        buffer.append("id:").append(id).append("\r\n");
        buffer.append("time:").append(time).append("\r\n");
        buffer.append("content:").append(content).append("\r\n");
        buffer.append("picUrlList:").append(picUrlList).append("\r\n");
        buffer.append("commentList:").append(commentList).append("\r\n");
        buffer.append("commentNum:").append(commentNum).append("\r\n");
        buffer.append("praiseList:").append(praiseList).append("\r\n");
        buffer.append("praiseNum:").append(praiseNum).append("\r\n");
        buffer.append("bar:").append(bar).append("\r\n");
        buffer.append("isPraised:").append(isPraised).append("\r\n");
        buffer.append("atMe:").append(atMe).append("\r\n");
        buffer.append("atList:").append(atList).append("\r\n");
        buffer.append("mUser:").append(mUser).append("\r\n");
        return buffer.toString();
    }

    /**
     * A null argument does nothing; a value of the wrong type makes org.json throw and stops
     * parsing with earlier fields already set.
     */
    public void parserDynamicInfo(JSONObject jsonObject) throws Exception {
        if (null != jsonObject) {

            if (jsonObject.has("id")) {
                this.id = jsonObject.getInt("id");
            }

            if (jsonObject.has("content")) {
                this.content = jsonObject.getString("content");
            }
            if (jsonObject.has("time")) {
                this.time = jsonObject.getLong("time");
            }
            if (jsonObject.has("image")) {
                JSONArray picArray = jsonObject.getJSONArray("image");
                // Only a non-empty image array creates picUrlList, so [] leaves it null.
                if (null != picArray && (0 != picArray.length())) {
                    List<String> picUrlList = new ArrayList<>();
                    for (int i = 0; i < picArray.length(); i++) {
                        picUrlList.add(picArray.getString(i));
                    }
                    this.picUrlList = picUrlList;
                }
            }
            // commentNum comes from the server, not from the size of commentList.
            if (jsonObject.has("commentNum")) {
                this.commentNum = jsonObject.getInt("commentNum");
            }
            if (jsonObject.has("praiseNum")) {
                this.praiseNum = jsonObject.getInt("praiseNum");
            }
            if (jsonObject.has("barInfo")) {
                JSONObject barObject = jsonObject.getJSONObject("barInfo");
                if (null != barObject) {
                    Bar bar = new Bar();
                    bar.parserBar(barObject);
                    this.bar = bar;
                }
            }
            // praised counts any nonzero value as true, whereas atme below needs exactly 1:
            // {praised:2} gives true but {atme:2} gives false.
            if (jsonObject.has("praised")) {
                this.isPraised = jsonObject.getInt("praised") != 0;
            }
            if (jsonObject.has("atme")) {
                this.atMe = jsonObject.getInt("atme") == 1;
            }
            // The mentioned users are parsed in array order.
            if (jsonObject.has("atList")) {
                JSONArray atArray = jsonObject.getJSONArray("atList");
                if (null != atArray && (0 != atArray.length())) {
                    List<User> atList = new ArrayList<>();
                    for (int i = 0; i < atArray.length(); i++) {
                        JSONObject atObject = atArray.getJSONObject(i);
                        User user = new User();
                        user.parserUser(atObject);
                        atList.add(user);
                    }
                    this.atList = atList;
                }
            }
            if (jsonObject.has("commentList")) {
                JSONArray commentArray = jsonObject.getJSONArray("commentList");
                // Unlike the image and at lists, this list is created even for an empty array, so
                // [] yields an empty commentList rather than null.
                List<Comment> commentList = new ArrayList<>();
                // Each element must be an object, and Comment drops sender or target users whose
                // parsed id is 0.
                for (int i = 0; i < commentArray.length(); i++) {
                    JSONObject comentObject = commentArray.getJSONObject(i);
                    Comment comment = new Comment();
                    comment.parserComment(comentObject);
                    commentList.add(comment);
                }
                this.commentList = commentList;
            }
            if (jsonObject.has("praiseList")) {
                JSONArray praiseArray = jsonObject.getJSONArray("praiseList");
                // As with comments, [] gives an empty praiseList, and praiseNum is read
                // separately, so the two need not agree.
                List<User> praiseList = new ArrayList<>();
                for (int i = 0; i < praiseArray.length(); i++) {
                    JSONObject userObject = praiseArray.getJSONObject(i);
                    User user = new User();
                    user.parserUser(userObject);
                    praiseList.add(user);
                }
                this.praiseList = praiseList;
            }
            // The entry's owner is stored in mUser, not in a field named user.
            if (jsonObject.has("user")) {
                JSONObject userObject = jsonObject.getJSONObject("user");
                if (null != userObject) {
                    User user = new User();
                    user.parserUser(userObject);
                    this.mUser = user;
                }
            }
        }
    }

}
