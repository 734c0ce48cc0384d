/*
 * Converts response data into Gift beans, either one object or a list, with each filled by
 * Gift.parserGift.
 */
package com.syvetia.yuexia.logic.parser;

import com.syvetia.yuexia.common.bean.Gift;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class GiftParser extends BaseParser {

    /**
     * Null only for null input. An exception in parserGift is printed and the partly filled Gift
     * is still returned.
     */
    public Gift parseGift(JSONObject data) {
        Gift obj = null;
        if (data == null)
            return obj;
        obj = new Gift();
        try {
            obj.parserGift(data);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return obj;
    }

    /**
     * Accepts a JSONObject with a "list" array or a bare JSONArray. Any other type, a missing or
     * empty array, or a failing element yields null.
     */
    public List<Gift> parseGifts(Object data) {
        List<Gift> list = null;
        if (data == null)
            return list;
        try {
            JSONArray array = null;
            if (data instanceof JSONObject) {
                JSONObject obj = (JSONObject) data;
                if (obj.has("list")) {
                    array = obj.getJSONArray("list");
                }
            } else if (data instanceof JSONArray) {
                array = (JSONArray) data;
            }
            if (array == null || array.length() == 0)
                return list;
            list = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                JSONObject o = array.getJSONObject(i);
                Gift obj = new Gift();
                obj.parserGift(o);
                list.add(obj);
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Drops gifts already parsed, so the caller never sees a partial list.
            list = null;
        }

        return list;
    }
}
