/*
 * Holds one post in a bar feed and fills itself from a server JSON object. parserBarMessage reads
 * each key only when it is present, so absent keys leave the field unchanged. Nested objects are
 * built by handing sub-objects to Video.parserVideo, User.parserUser, Comment.parserComment and
 * Bar.parserBar. Lists are created only for non-empty arrays, so an empty or missing array leaves
 * the list field null on a fresh instance. toString dumps the fields one per line for logging.
 */
package com.syvetia.yuexia.common.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import com.syvetia.yuexia.common.util.StringUtils;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 吧消息
 */
public class BarMessage implements Serializable {
    /**
     * Fixed serialization version; changing it makes instances serialized under the old value fail
     * to deserialize.
     */
    private static final long serialVersionUID = 118798749451014L;
    /** 吧消息id */
    public String id;
    /** 所属吧id */
    public int barId;
    /** 内容 */
    public String content;
    /** 视频 */
    public Video video;
    /** 图片list */
    public List<String> imgList;
    /** 发布用户信息 */
    public User user;
    /** 点赞人数 */
    public int praiseNum;
    /** 点赞用户list */
    public List<User> praiseList;
    /** 是否已点赞 */
    public boolean isPraised;
    /** 发布时间 */
    public long time ;
    /** 评论list */
    public List<Comment> commentList;
    /** 评论人数 */
    public int commentNum;
    /** 吧组信息 */
    public Bar bar;

    /**
     * Builds a CRLF-separated dump where null references print as the text null and nested objects
     * use their own toString.
     */
    @Override
    public String toString() {
        StringBuffer buffer = new StringBuffer();
        buffer.append("id:").append(id).append("\r\n");
        buffer.append("barId:").append(barId).append("\r\n");
        buffer.append("content:").append(content).append("\r\n");
        buffer.append("imgList:").append(imgList).append("\r\n");
        buffer.append("user:").append(user).append("\r\n");
        buffer.append("praiseNum:").append(praiseNum).append("\r\n");
        buffer.append("praiseList:").append(praiseList).append("\r\n");
        buffer.append("isPraised:").append(isPraised).append("\r\n");
        buffer.append("time:").append(time).append("\r\n");
        buffer.append("commentList:").append(commentList).append("\r\n");
        buffer.append("commentNum:").append(commentNum).append("\r\n");
        buffer.append("bar:").append(bar).append("\r\n");
        return buffer.toString();
    }

    /**
     * Fills fields in place from the JSON, and a null argument does nothing. A value of the wrong
     * type, such as a non-numeric barId, makes org.json throw and stops parsing, while fields
     * already set are kept.
     */
    public void parserBarMessage(JSONObject jsonObject) throws Exception {
        if (null != jsonObject) {
            if (jsonObject.has("id")) {
                this.id = jsonObject.getString("id");
            }
            if (jsonObject.has("barId")) {
                this.barId = jsonObject.getInt("barId");
            }
            if (jsonObject.has("content")) {
                this.content = jsonObject.getString("content");
            }
            if (jsonObject.has("video")) {
                JSONObject videoObject = jsonObject.getJSONObject("video");
                if (null != videoObject) {
                    Video video = new Video();
                    video.parserVideo(videoObject);
                    // The parsed video is kept only when it has a non-empty videoUrl; otherwise
                    // the video field stays as it was, so a video object without a url counts as
                    // no video.
                    if (!StringUtils.isNullOrEmpty(video.videoUrl)) {
                        this.video = video;
                    }
                }
            }
            if (jsonObject.has("praiseNum")) {
                this.praiseNum = jsonObject.getInt("praiseNum");
            }
            if (jsonObject.has("praiseList")) {
                JSONArray praiseArray = jsonObject.getJSONArray("praiseList");
                // An empty array skips list creation, so praiseList remains null rather than
                // becoming an empty list.
                if (null != praiseArray && (0 != praiseArray.length())) {
                    List<User> praiseList = new ArrayList<>();
                    for (int i = 0; i < praiseArray.length(); i++) {
                        JSONObject userObject = praiseArray.getJSONObject(i);
                        User user = new User();
                        user.parserUser(userObject);
                        praiseList.add(user);
                    }
                    this.praiseList = praiseList;
                }
            }
            if (jsonObject.has("praised")) {
                // The server sends praised as an integer flag and only 1 counts, so 0, 2 or -1 all
                // give false.
                int result = jsonObject.getInt("praised");
                this.isPraised = (result == 1);
            }
            if (jsonObject.has("time")) {
                this.time = jsonObject.getLong("time");
            }
            if (jsonObject.has("image")) {
                JSONArray imgArray = jsonObject.getJSONArray("image");
                if (null != imgArray && (0 != imgArray.length())) {
                    List<String> imgList = new ArrayList<>();
                    for (int i = 0; i < imgArray.length(); i++) {
                        imgList.add(imgArray.getString(i));
                    }
                    this.imgList = imgList;
                }
            }
            // A nested user object replaces any publisher set earlier on this instance.
            if (jsonObject.has("user")) {
                JSONObject userObject = jsonObject.getJSONObject("user");
                if (null != userObject) {
                    User user = new User();
                    user.parserUser(userObject);
                    this.user = user;
                }
            }
            if (jsonObject.has("commentList")) {
                JSONArray commentArray = jsonObject.getJSONArray("commentList");
                // Each comment object goes to Comment.parserComment, which drops from and to users
                // whose parsed id is 0.
                if (null != commentArray && (0 != commentArray.length())) {
                    List<Comment> commentList = new ArrayList<>();
                    for (int i = 0; i < commentArray.length(); i++) {
                        JSONObject commentObject = commentArray.getJSONObject(i);
                        Comment comment = new Comment();
                        comment.parserComment(commentObject);
                        commentList.add(comment);
                    }
                    this.commentList = commentList;
                }
            }
            // commentNum comes straight from the server and is not derived from the size of
            // commentList, so the two can differ when only some comments are sent.
            if (jsonObject.has("commentNum")) {
                this.commentNum = jsonObject.getInt("commentNum");
            }
            // The bar summary arrives under the key barInfo, not bar.
            if (jsonObject.has("barInfo")) {
                JSONObject barObject = jsonObject.getJSONObject("barInfo");
                if (null != barObject) {
                    Bar bar = new Bar();
                    bar.parserBar(barObject);
                    this.bar = bar;
                }
            }
        }
    }
}
