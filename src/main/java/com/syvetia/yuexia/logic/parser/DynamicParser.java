/*
 * Builds Dynamic, DynamicInfo and DynamicMessage beans from response data using each bean's own
 * parser method. The list methods accept either a JSONObject holding a "list" array or a JSONArray
 * itself; any other type, or an empty array, yields null. In feed entries, the same JSON object
 * supplies both the publishing User and a nested array of DynamicInfo. A failure in a list method
 * or in parseDynamic discards the whole result, while parseDynamicInfo keeps a partly filled
 * object.
 */
package com.syvetia.yuexia.logic.parser;

import com.syvetia.yuexia.common.bean.Dynamic;
import com.syvetia.yuexia.common.bean.DynamicInfo;
import com.syvetia.yuexia.common.bean.DynamicMessage;
import com.syvetia.yuexia.common.bean.User;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class DynamicParser extends BaseParser {

    /**
     * Null for null or non-JSONObject input. An exception does not reset the object, so a partly
     * filled DynamicInfo can be returned.
     */
    public DynamicInfo parseDynamicInfo(Object data) {
        DynamicInfo dynamicInfo = null;
        if (data == null)
            return dynamicInfo;
        try {
            if (data instanceof JSONObject) {
                JSONObject o = (JSONObject) data;
                dynamicInfo = new DynamicInfo();
                dynamicInfo.parserDynamicInfo(o);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return dynamicInfo;
    }

    /**
     * Each array element becomes one Dynamic. Its publishUser is read from the element's own
     * top-level fields, and its dynamicInfoList comes from the element's "dynamic" array.
     */
    public List<Dynamic> parseDynamics(Object data) {
        List<Dynamic> dynamicList = null;
        if (data == null)
            return dynamicList;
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
                return dynamicList;

            dynamicList = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                JSONObject o = array.getJSONObject(i);

                Dynamic dynamic = new Dynamic();
                // The element itself is handed to parserUser, so the user's fields sit beside the
                // "dynamic" array and not inside a sub-object.
                User user = new User();
                user.parserUser(o);
                dynamic.publishUser = user;

                if (o.has("dynamic")) {
                    JSONArray dynamicArray = o.getJSONArray("dynamic");
                    // A missing or empty "dynamic" array leaves dynamicInfoList unassigned, but
                    // the Dynamic is still added with its user.
                    if (dynamicArray == null || dynamicArray.length() == 0) {

                    } else {
                        List<DynamicInfo> dynamicInfoList = new ArrayList<>();
                        for (int j = 0; j < dynamicArray.length(); j++) {
                            JSONObject object = dynamicArray.getJSONObject(j);
                            DynamicInfo dynamicInfo = new DynamicInfo();
                            dynamicInfo.parserDynamicInfo(object);
                            dynamicInfoList.add(dynamicInfo);
                        }
                        dynamic.dynamicInfoList = dynamicInfoList;
                    }
                }
                dynamicList.add(dynamic);
            }
        } catch (Exception e) {
            e.printStackTrace();
            // One malformed element, or a "dynamic" value that is not an array, turns the whole
            // result into null.
            dynamicList = null;
        }
        return dynamicList;
    }

    /**
     * Reads the keys "dynamicList" and "user", unlike the feed elements in parseDynamics, which
     * use "dynamic" and top-level user fields.
     */
    public Dynamic parseDynamic(Object data) {
        Dynamic dynamic = null;
        if (data == null)
            return dynamic;
        try {
            if (data instanceof JSONObject) {
                JSONObject o = (JSONObject) data;
                dynamic = new Dynamic();
                if (o.has("dynamicList")) {
                    JSONArray dynamicArray = o.getJSONArray("dynamicList");
                    if (dynamicArray == null || dynamicArray.length() == 0) {

                    } else {
                        List<DynamicInfo> dynamicInfoList = new ArrayList<>();
                        for (int j = 0; j < dynamicArray.length(); j++) {
                            JSONObject object = dynamicArray.getJSONObject(j);
                            DynamicInfo dynamicInfo = new DynamicInfo();
                            dynamicInfo.parserDynamicInfo(object);
                            dynamicInfoList.add(dynamicInfo);
                        }
                        dynamic.dynamicInfoList = dynamicInfoList;
                    }
                }
                // Without a "user" key, publishUser stays unassigned, while any parsed
                // dynamicInfoList is still returned.
                if (o.has("user")) {
                    JSONObject object = o.getJSONObject("user");
                    if (object == null) {

                    } else {
                        User user = new User();
                        user.parserUser(object);
                        dynamic.publishUser = user;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            dynamic = null;
        }
        return dynamic;
    }

    /**
     * Same input rules as parseDynamics, with each element filled into a DynamicMessage through
     * parserDynamicMessage.
     */
    public List<DynamicMessage> parseDynamicAttachments(Object data) {
        List<DynamicMessage> list = null;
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
                DynamicMessage obj = new DynamicMessage();
                obj.parserDynamicMessage(o);
                list.add(obj);
            }
        } catch (Exception e) {
            e.printStackTrace();
            list = null;
        }
        return list;
    }

    /**
     * Elements lacking a "dynamic" object are skipped, so the result can be shorter than the
     * array. For example, three elements with one "dynamic" give a list of one, and none give an
     * empty list rather than null.
     */
    public List<DynamicInfo> parseDynamicInfos(Object data) {
        List<DynamicInfo> list = null;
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
                // The user is parsed from each element before the check, even if the element is
                // then skipped.
                User user = new User();
                user.parserUser(o);
                if (o.has("dynamic")) {
                    JSONObject obj = o.getJSONObject("dynamic");
                    DynamicInfo dynamicInfo = new DynamicInfo();
                    dynamicInfo.parserDynamicInfo(obj);
                    // Each DynamicInfo carries the User parsed from its enclosing element.
                    dynamicInfo.mUser = user;
                    list.add(dynamicInfo);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            list = null;
        }
        return list;
    }

}
