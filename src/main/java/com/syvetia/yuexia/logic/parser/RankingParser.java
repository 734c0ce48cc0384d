/*
 * Turns a ranking payload into a ResponseRankingList. Two user arrays are parsed element by
 * element through User.parserUser, and a city string and a num/rank pair are copied across when
 * present. A second method returns the raw "list" value as a string. Both methods print and
 * swallow exceptions, so callers get null or a fallback value instead of an exception.
 */
package com.syvetia.yuexia.logic.parser;

import com.syvetia.yuexia.common.bean.User;
import com.syvetia.yuexia.common.bean.response.ResponseRankingList;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class RankingParser extends BaseParser {
    /**
     * Returns null for null input or when any step throws, because result is set only after every
     * field has been read. Any other non-null input yields an object, but only a JSONObject fills
     * its fields.
     */
    public ResponseRankingList parseRanking(Object obj){
        ResponseRankingList result = null;
        try {
            if(obj != null) {
                ResponseRankingList rankingList = new ResponseRankingList();
                JSONArray jsonArray = null;
                if (obj instanceof JSONObject) {
                    JSONObject jsonObject = (JSONObject) obj;

                    // An absent key, or one mapped to an empty array, leaves userList untouched
                    // rather than setting an empty list.
                    if (jsonObject.has("list")) {
                        jsonArray = jsonObject.getJSONArray("list");
                        if (jsonArray != null && jsonArray.length() != 0) {
                            List<User> list = new ArrayList<>();
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject json = jsonArray.getJSONObject(i);
                                User user = new User();
                                user.parserUser(json);
                                list.add(user);
                            }

                            rankingList.userList = list;
                        }
                    }

                    // Same element-by-element parse as the "list" block, here for the weekly
                    // ranking. Reusing jsonArray is harmless because each block reassigns it
                    // before reading.
                    if (jsonObject.has("weekly")) {
                        jsonArray = jsonObject.getJSONArray("weekly");
                        if (jsonArray != null && jsonArray.length() != 0) {
                            List<User> list = new ArrayList<>();
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject json = jsonArray.getJSONObject(i);
                                User user = new User();
                                user.parserUser(json);
                                list.add(user);
                            }

                            rankingList.weekUserList = list;
                        }
                    }

                    if (jsonObject.has("city")) {
                        rankingList.city = jsonObject.getString("city");
                    }

                    // num and rank sit in a nested dataNum object and are each read only if
                    // present, so one can be set without the other.
                    if (jsonObject.has("dataNum")) {
                        JSONObject jsonobj = jsonObject.getJSONObject("dataNum");
                        if(jsonobj != null) {
                            if(jsonobj.has("num"))rankingList.num = jsonobj.getInt("num");
                            if(jsonobj.has("rank"))rankingList.rank = jsonobj.getInt("rank");
                        }
                    }
                } else if (obj instanceof JSONArray) {
                    jsonArray = (JSONArray) obj;

                }
                result = rankingList;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Yields null only for null input. Otherwise it starts from an empty string, so a missing
     * "list" key, a non-object input or a throw from getString all give "".
     */
    public String parseListString(Object obj){
        String list = null;
        try {
            if (obj != null) {
                list = "";
                if (obj instanceof JSONObject) {
                    JSONObject jsonObject = (JSONObject) obj;
                    if (jsonObject.has("list")) list = jsonObject.getString("list");
                } else if (obj instanceof JSONArray) {
                    JSONArray jsonArray = (JSONArray) obj;
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }
}
