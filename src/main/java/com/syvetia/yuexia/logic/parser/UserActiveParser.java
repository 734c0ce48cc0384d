/*
 * Parses UserActive payloads: a single object, or a list taken from a "list" key or a bare array,
 * with each element filled by parserUserActive. A third method reads a money integer. Failures
 * print a stack trace instead of propagating, except for the narrower catch in the money reader.
 */
package com.syvetia.yuexia.logic.parser;

import com.syvetia.yuexia.common.bean.UserActive;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description: userActive相关解析类
 */
public class UserActiveParser extends BaseParser {

    /**
     * Null input gives null. If parserUserActive throws, the partly filled object is still
     * returned.
     */
    public UserActive parseUserActive(JSONObject jsonObject) {
        UserActive userActive = null;
        if (jsonObject != null) {
            try {
                userActive = new UserActive();
                userActive.parserUserActive(jsonObject);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return userActive;
    }

    /**
     * Any failure, an empty array or a missing "list" yields null rather than an empty list.
     */
    public List<UserActive> parseUserActiveList(Object obj) {
        List<UserActive> list = null;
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
                    List<UserActive> activeList = new ArrayList<>();
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        UserActive userActive = new UserActive();
                        userActive.parserUserActive(jsonObject);
                        activeList.add(userActive);
                    }
                    list = activeList;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }


    /**
     * @Title: parseMoney
     * @Description: 解析返回的 money 值
     */
    public int parseMoney(JSONObject obj) {
        // Only JSONException is caught here, so other runtime exceptions reach the caller. 0 also
        // stands for missing or unreadable money.
        int num = 0;
        try {
            if (obj != null) {
                if (obj.has("money")) {
                    num = obj.getInt("money");
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return num;
    }

}
