/*
 * Turns user-related payloads into User, LoginUser and Association beans and two response
 * wrappers. Each element is filled by the bean's own parser method, and lists come from a "list"
 * or "users" key or from a bare array. The home-data response adds a favourite flag and a user
 * count, and the group response pairs a user list with an association list. All methods print and
 * swallow exceptions, returning null or whatever was built so far.
 */
package com.syvetia.yuexia.logic.parser;

import com.syvetia.yuexia.common.bean.Association;
import com.syvetia.yuexia.common.bean.LoginUser;
import com.syvetia.yuexia.common.bean.User;
import com.syvetia.yuexia.common.bean.response.ResponseHomeData;
import com.syvetia.yuexia.common.bean.response.ResponseUserGroups;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Description: 用户基本信息的解析类
 */
public class UserParser extends BaseParser {

    /**
     * Null input gives null. A throw inside parserUser still returns the partly filled User.
     */
    public User parseUser(JSONObject jsonObject) {
        User user = null;
        if (jsonObject != null) {
            try {
                user = new User();
                user.parserUser(jsonObject);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return user;
    }

    /**
     * Returns null for null input, for a missing or empty array, or for a failure on any element.
     * An object without "list" is treated like an empty array.
     */
    public List<User> parseUserList(Object obj) {
        List<User> list = null;
        try {
            if (obj != null) {
                JSONArray jsonArray = null;
                if (obj instanceof JSONObject) {
                    JSONObject jsonObject = (JSONObject) obj;
                    if (jsonObject.has("list")) jsonArray = jsonObject.getJSONArray("list");
                } else if (obj instanceof JSONArray) {
                    jsonArray = (JSONArray) obj;
                }

                if (jsonArray != null && jsonArray.length() != 0) {
                    List<User> userList = new ArrayList<>();
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        User user = new User();
                        user.parserUser(jsonObject);
                        userList.add(user);
                    }
                    list = userList;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * @Title: parseUserListResponse
     * @Description: 解析返回的用户列表  加上收藏相关数据
     */
    public ResponseHomeData parseUserListResponse(Object obj) {
        // data is created before parsing, so a failure returns a partly filled object rather than
        // null. Null input is the only null case.
        ResponseHomeData data = null;
        try {
            if (obj != null) {
                data = new ResponseHomeData();
                JSONArray jsonArray = null;
                if (obj instanceof JSONObject) {
                    JSONObject jsonObject = (JSONObject) obj;
                    // Users are read from "users" here, not from "list" as in parseUserList.
                    if (jsonObject.has("users")) jsonArray = jsonObject.getJSONArray("users");

                    // Only the integer 1 counts as favourite; 0, 2 or any other value sets false.
                    // An absent key leaves the field untouched.
                    if (jsonObject.has("myFavorite")) data.isMyFavorite = jsonObject.getInt("myFavorite") == 1 ? true : false;
                    if (jsonObject.has("userNum")) data.userNum = jsonObject.getInt("userNum");
                } else if (obj instanceof JSONArray) {
                    jsonArray = (JSONArray) obj;
                }

                // A bare array supplies only the user list, so the favourite flag and the count
                // stay unset for that input.
                if (jsonArray != null && jsonArray.length() != 0) {
                    List<User> list = new ArrayList<>();
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        User user = new User();
                        user.parserUser(jsonObject);
                        list.add(user);
                    }

                    data.favoriteUserList = list;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return data;
    }

    /**
     * @Title: parseAssociationResponse
     * @Description: 解析返回的俱乐部群组
     */
    public ResponseUserGroups parseAssociationResponse(Object obj) {
        // Users come from "list" and associations from "group". result is set only at the end, so
        // any failure in either array returns null.
        ResponseUserGroups result = null;
        try {
            if (obj != null) {
                ResponseUserGroups data = new ResponseUserGroups();
                JSONArray jsonArray = null;
                if (obj instanceof JSONObject) {
                    JSONObject jsonObject = (JSONObject) obj;

                    if (jsonObject.has("list")) jsonArray = jsonObject.getJSONArray("list");

                    // Groups are parsed right away inside the object branch. Users wait for the
                    // shared loop below, which also serves bare-array input.
                    if (jsonObject.has("group")) {
                        JSONArray jsonArray1 = jsonObject.getJSONArray("group");
                        if (jsonArray1 != null && jsonArray1.length() != 0) {
                            List<Association> list = new ArrayList<>();
                            for (int i = 0; i < jsonArray1.length(); i++) {
                                JSONObject json = jsonArray1.getJSONObject(i);
                                Association association = new Association();
                                association.parseAssociation(json);
                                list.add(association);
                            }
                            data.groupList = list;
                        }
                    }
                } else if (obj instanceof JSONArray) {
                    jsonArray = (JSONArray) obj;
                }


                // An empty or missing user array leaves userList untouched rather than empty.
                if (jsonArray != null && jsonArray.length() != 0) {
                    List<User> list = new ArrayList<>();
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        User user = new User();
                        user.parserUser(jsonObject);
                        list.add(user);
                    }

                    data.userList = list;
                }
                result = data;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Null input gives null. Otherwise the LoginUser is returned even if parserLoginUser throws
     * partway through.
     */
    public LoginUser parseLoginUser(JSONObject jsonObject) {
        LoginUser user = null;
        if (jsonObject != null) {
            try {
                user = new LoginUser();
                user.parserLoginUser(jsonObject);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return user;
    }
}
