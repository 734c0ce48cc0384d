/*
 * Turns the data part of a response into a list of Association objects, one per element of its
 * "list" array, with each element handed to Association.parseAssociation.
 */
package com.syvetia.yuexia.logic.parser;

import com.syvetia.yuexia.common.bean.Association;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class AssociationParser extends BaseParser {

    /**
     * Returns null, never an empty list, when data is null, is not a JSONObject, has no usable
     * "list", or the array is empty.
     */
    public List<Association> parseAssociations(Object data) {
        List<Association> list = null;
        if (data == null)
            return list;
        try {
            if (data instanceof JSONObject) {
                JSONObject obj = (JSONObject) data;
                // isNull is true both when "list" is absent and when it holds JSON null, so both
                // cases return null instead of reaching getJSONArray.
                if (obj.isNull("list")) return list;
                JSONArray array = obj.getJSONArray("list");
                if (array == null || array.length() == 0)
                    return list;
                list = new ArrayList<>();
                for (int i = 0; i < array.length(); i++) {
                    JSONObject o = array.getJSONObject(i);
                    Association association = new Association();
                    association.parseAssociation(o);
                    list.add(association);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            // If any element fails to parse, the partly built list is dropped, so the caller gets
            // null rather than a shorter list.
            list = null;
        }

        return list;
    }

}
