/*
 * Converts a goods payload, given either as an object with a "list" array or as a bare array, into
 * Goods beans by calling parserGoods on each element. A companion method returns the "list" value
 * as a string. Errors are printed and swallowed.
 */
package com.syvetia.yuexia.logic.parser;

import com.syvetia.yuexia.common.bean.Goods;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class SimpleListParser extends BaseParser {
    /**
     * Returns null for null input, for a missing or empty array, or for any exception mid-loop.
     * Callers therefore never receive an empty or partly filled list.
     */
    public List<Goods> parseList(Object obj) {
        List<Goods> list = null;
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
                    List<Goods> goodsList = new ArrayList<>();
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        Goods goods = new Goods();
                        goods.parserGoods(jsonObject);
                        goodsList.add(goods);
                    }
                    list = goodsList;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * Null input gives null. Every other outcome, including a failure inside getString, falls back
     * to "" or to the string under "list".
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
