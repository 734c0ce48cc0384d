/*
 * Builds Bar, BarMessage and home-screen beans from response JSON. The single-object methods
 * return a bean even when its parser throws, while the list and home methods return null on any
 * exception. parseBarHome fills a ResponseHomeData section by section from optional keys. It uses
 * Bar.parserBarInfo for bar entries rather than parserBar, and builds City objects inline, adding
 * a toneless pinyin spelling of each non-empty name.
 */
package com.syvetia.yuexia.logic.parser;

import android.text.TextUtils;

import com.syvetia.yuexia.common.bean.ActivityLink;
import com.syvetia.yuexia.common.bean.Bar;
import com.syvetia.yuexia.common.bean.BarMessage;
import com.syvetia.yuexia.common.bean.City;
import com.syvetia.yuexia.common.bean.response.ResponseHomeData;

import java.util.ArrayList;
import java.util.List;

import opensource.jpinyin.PinyinFormat;
import opensource.jpinyin.PinyinHelper;

import org.json.JSONArray;
import org.json.JSONObject;

public class BarParser extends BaseParser {

    /**
     * Returns null only for null input. A failure in parserBar is printed and the partly filled
     * Bar is still returned.
     */
    public Bar parseBar(JSONObject data) {
        Bar obj = null;
        if (data == null)
            return obj;
        obj = new Bar();
        try {
            obj.parserBar(data);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return obj;
    }

    /**
     * Null for null input, a missing or empty "list", or any element failing; otherwise one
     * BarMessage per element in order.
     */
    public List<BarMessage> parseBarMessages(JSONObject obj) {
        List<BarMessage> list = null;
        if (obj == null) {
            return list;
        }
        try {
            if (obj.has("list")) {
                JSONArray array = obj.getJSONArray("list");
                if (array == null || array.length() == 0)
                    return list;
                list = new ArrayList<BarMessage>();
                for (int i = 0; i < array.length(); i++) {
                    JSONObject o = array.getJSONObject(i);
                    BarMessage data = new BarMessage();
                    data.parserBarMessage(o);
                    list.add(data);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            list = null;
        }
        return list;
    }

    /**
     * Takes Object, so any input that is not a JSONObject, such as a JSONArray, yields null. A
     * parse exception does not reset obj, so a partly filled message comes back.
     */
    public BarMessage parseBarMessage(Object data) {
        BarMessage obj = null;
        if (data == null)
            return obj;
        try {
            if (data instanceof JSONObject) {
                JSONObject o = (JSONObject) data;
                obj = new BarMessage();
                obj.parserBarMessage(o);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return obj;
    }

    /**
     * Same contract as parseBarMessages, but each element is filled through Bar.parserBar.
     */
    public List<Bar> parseBars(JSONObject obj) {
        List<Bar> list = null;
        if (obj == null) {
            return list;
        }
        try {
            if (obj.has("list")) {
                JSONArray array = obj.getJSONArray("list");
                if (array == null || array.length() == 0)
                    return list;
                list = new ArrayList<Bar>();
                for (int i = 0; i < array.length(); i++) {
                    JSONObject o = array.getJSONObject(i);
                    Bar data = new Bar();
                    data.parserBar(o);
                    list.add(data);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            list = null;
        }
        return list;
    }

    /**
     * Non-null input always yields a ResponseHomeData unless an exception occurs. An input with
     * none of the keys gives an object whose sections were never assigned.
     */
    public ResponseHomeData parseBarHome(JSONObject obj) {
        ResponseHomeData responseBarHome = null;
        if (obj == null) {
            return responseBarHome;
        }
        responseBarHome = new ResponseHomeData();
        try {
            // A section's field is assigned only when its key is present and its array is
            // non-empty. A missing or empty array leaves that field untouched.
            List<Bar> barList = new ArrayList<>();
            if (obj.has("familiar")) {
                JSONArray array = obj.getJSONArray("familiar");
                if (array == null || array.length() == 0) {
                } else {
                    for (int count = 0; count < array.length(); count++) {
                        JSONObject o = array.getJSONObject(count);
                        Bar bar = new Bar();
                        // Home-list bars are filled with parserBarInfo, not the parserBar used by
                        // parseBar and parseBars.
                        bar.parserBarInfo(o);
                        barList.add(bar);
                    }
                    responseBarHome.favoriteBarList = barList;
                }
            }
            // A fresh list is required here because the previous one is now held by
            // favoriteBarList, and adding to it would mix both sections.
            barList = new ArrayList<>();
            if (obj.has("barList")) {
                JSONArray array = obj.getJSONArray("barList");
                if (array == null || array.length() == 0) {
                } else {
                    for (int count = 0; count < array.length(); count++) {
                        JSONObject o = array.getJSONObject(count);
                        Bar bar = new Bar();
                        bar.parserBarInfo(o);
                        barList.add(bar);
                    }
                    responseBarHome.barList = barList;
                }
            }
            List<ActivityLink> activityLinkList = new ArrayList<>();
            if (obj.has("adList")) {
                JSONArray array = obj.getJSONArray("adList");
                if (array == null || array.length() == 0) {
                } else {
                    for (int count = 0; count < array.length(); count++) {
                        JSONObject o = array.getJSONObject(count);
                        ActivityLink activityLink = new ActivityLink();
                        activityLink.parserActivityLink(o);
                        activityLinkList.add(activityLink);
                    }
                    // Entries of "adList" become ActivityLink objects stored in activityItemList.
                    responseBarHome.activityItemList = activityLinkList;
                }
            }
            List<City> commonCityList = new ArrayList<>();
            if (obj.has("common")) {
                JSONArray array = obj.getJSONArray("common");
                if (array == null || array.length() == 0) {
                } else {
                    for (int count = 0; count < array.length(); count++) {
                        JSONObject o = array.getJSONObject(count);
                        City city = new City();
                        // id and name are each optional per element, so a city may lack either one
                        // and is still added to the list.
                        if (o.has("id")) {
                            city.id = o.getString("id");
                        }
                        if (o.has("name")) {
                            city.cityName = o.getString("name");
                            // An empty or missing name leaves pinyin unset, so it is converted
                            // only when there is text.
                            if (!TextUtils.isEmpty(city.cityName)) {
                                // Produces tone-free syllables joined by single spaces; for
                                // example, 北京 becomes "bei jing".
                                city.pinyin = PinyinHelper.convertToPinyinString(city.cityName, " ", PinyinFormat.WITHOUT_TONE);
                            }
                        }
                        commonCityList.add(city);
                    }
                    responseBarHome.cityList = commonCityList;
                }
            }
            // The "hot" array fills nearbyCityList, using the same per-city rules as the "common"
            // array above.
            List<City> nearCityList = new ArrayList<>();
            if (obj.has("hot")) {
                JSONArray array = obj.getJSONArray("hot");
                if (array == null || array.length() == 0) {
                } else {
                    for (int count = 0; count < array.length(); count++) {
                        JSONObject o = array.getJSONObject(count);
                        City city = new City();
                        if (o.has("id")) {
                            city.id = o.getString("id");
                        }
                        if (o.has("name")) {
                            city.cityName = o.getString("name");
                            if (!TextUtils.isEmpty(city.cityName)) {
                                city.pinyin = PinyinHelper.convertToPinyinString(city.cityName, " ", PinyinFormat.WITHOUT_TONE);
                            }
                        }
                        nearCityList.add(city);
                    }
                    responseBarHome.nearbyCityList = nearCityList;
                }
            }
            // A single "city" object, not an array, becomes primaryCity. If the key holds JSON
            // null, getJSONObject throws and the whole result is lost.
            if (obj.has("city")) {
                JSONObject object = obj.getJSONObject("city");
                City city = new City();
                if (object.has("id")) {
                    city.id = object.getString("id");
                }
                if (object.has("name")) {
                    city.cityName = object.getString("name");
                    if (!TextUtils.isEmpty(city.cityName)) {
                        city.pinyin = PinyinHelper.convertToPinyinString(city.cityName, " ", PinyinFormat.WITHOUT_TONE);
                    }
                }
                responseBarHome.primaryCity = city;
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure, even in the last section, throws away every section parsed so far; for
            // example, a bad "city" also drops the bar lists.
            responseBarHome = null;
        }
        return responseBarHome;
    }

}
