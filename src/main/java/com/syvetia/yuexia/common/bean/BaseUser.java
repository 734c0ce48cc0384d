/*
 * Holds a user's basic profile fields and fills them from a JSON object whose keys differ from the
 * field names, such as sex for gender and phone for mobile. parserBaseUser reads each key only
 * when present, and toString prints every field one per line.
 */
package com.syvetia.yuexia.common.bean;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * 基础用户
 */

public class BaseUser implements Serializable {
    private static final long serialVersionUID = 149874946114710025L;
    /** 用户id */
    public int id;
    /** 昵称 */
    public String nick;
    /** 头像 */
    public String headUrl;
    /** 签名 */
    public String sign;
    /** 性别 */
    public String gender;
    /** 生日 */
    public String birthday;
    /** 年龄 */
    public int age;
    /** 星座 */
    public String constellation;
    /** 电话 */
    public String mobile;

    @Override
    public String toString() {
        StringBuffer buffer = new StringBuffer();
        buffer.append("id:").append(id).append("\r\n");
        buffer.append("nick:").append(nick).append("\r\n");
        buffer.append("sign:").append(sign).append("\r\n");
        buffer.append("gender:").append(gender).append("\r\n");
        buffer.append("age:").append(age).append("\r\n");
        buffer.append("birthday:").append(birthday).append("\r\n");
        buffer.append("headUrl:").append(headUrl).append("\r\n");
        buffer.append("mobile:").append(mobile).append("\r\n");
        buffer.append("constellation:").append(constellation).append("\r\n");
        return buffer.toString();
    }

    /**
     * A null argument leaves the object untouched, and a value of the wrong type makes org.json
     * throw partway through, keeping the fields already set.
     */
    public void parserBaseUser(JSONObject jsonObject) throws Exception {
        if (null != jsonObject) {
            if (jsonObject.has("userid")) {
                this.id = jsonObject.getInt("userid");
            }

            // uid is read after userid, so when both keys exist the uid value wins; for {userid:5,
            // uid:9} id ends up as 9.
            if (jsonObject.has("uid")) {
                this.id = jsonObject.getInt("uid");
            }
            if (jsonObject.has("nick")) {
                this.nick = jsonObject.getString("nick");
            }
            if (jsonObject.has("head")) {
                this.headUrl = jsonObject.getString("head");
            }
            // Likewise icon overrides head, so headUrl takes icon whenever both are sent.
            if (jsonObject.has("icon")) {
                this.headUrl = jsonObject.getString("icon");
            }
            // gender keeps the raw string sent as sex, with no mapping to a fixed set of values.
            if (jsonObject.has("sex")) {
                this.gender = jsonObject.getString("sex");
            }
            if (jsonObject.has("birthday")) {
                this.birthday = jsonObject.getString("birthday");
            }
            // age is stored as sent and is not computed from birthday, so the two are independent.
            if (jsonObject.has("age")) {
                this.age = jsonObject.getInt("age");
            }
            if (jsonObject.has("constellation")) {
                this.constellation = jsonObject.getString("constellation");
            }
            if (jsonObject.has("phone")) {
                this.mobile = jsonObject.getString("phone");
            }
            if (jsonObject.has("sign")) {
                this.sign = jsonObject.getString("sign");
            }
        }
    }

}
