/*
 * Converts response JSON into BarActive, BarDynamic and DraftActive beans, delegating field
 * reading to each bean's own parser method. The two list methods read the "list" array and return
 * null on null input, on a missing or empty array, or on any exception. The single-object methods
 * create the bean before parsing, so a failure still returns a partly filled object.
 */
package com.syvetia.yuexia.logic.parser;

import com.syvetia.yuexia.common.bean.BarActive;
import com.syvetia.yuexia.common.bean.BarDynamic;
import com.syvetia.yuexia.common.bean.DraftActive;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class BarActiveParser extends BaseParser {

    /**
     * One BarActive per array element, kept in array order. For example, a "list" with three
     * objects yields a list of three.
     */
    public List<BarActive> parseBarActives(JSONObject obj) {
        List<BarActive> list = null;
        if (obj == null) {
            return list;
        }
        try {
            // has is also true when "list" holds JSON null. getJSONArray then throws, and the
            // catch turns the result into null.
            if (obj.has("list")) {
                JSONArray array = obj.getJSONArray("list");
                if (array == null || array.length() == 0)
                    return list;
                list = new ArrayList<BarActive>();
                for (int i = 0; i < array.length(); i++) {
                    JSONObject o = array.getJSONObject(i);
                    BarActive data = new BarActive();
                    data.parserBarActive(o);
                    list.add(data);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Discards entries already parsed, so one bad element loses the whole list.
            list = null;
        }
        return list;
    }

    /**
     * Same contract as parseBarActives, but each element is filled by BarDynamic.parserBarDynamic.
     */
    public List<BarDynamic> parseBarDynamics(JSONObject obj) {
        List<BarDynamic> list = null;
        if (obj == null) {
            return list;
        }
        try {
            if (obj.has("list")) {
                JSONArray array = obj.getJSONArray("list");
                if (array == null || array.length() == 0)
                    return list;
                list = new ArrayList<BarDynamic>();
                for (int i = 0; i < array.length(); i++) {
                    JSONObject o = array.getJSONObject(i);
                    BarDynamic data = new BarDynamic();
                    data.parserBarDynamic(o);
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
     * Unlike the list methods, an exception does not reset obj, so the caller may receive a partly
     * filled BarActive.
     */
    public BarActive parseBarActive(JSONObject data) {
        BarActive obj = null;
        if (data == null)
            return obj;
        obj = new BarActive();
        try {
            obj.parserBarActive(data);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return obj;
    }

    /**
     * Same rule as parseBarActive: only null input yields null, and a parse failure still returns
     * the DraftActive created before it.
     */
    public DraftActive parseDraftActive(JSONObject data) {
        DraftActive obj = null;
        if (data == null)
            return obj;
        obj = new DraftActive();
        try {
            obj.parserDraftActive(data);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return obj;
    }
}
