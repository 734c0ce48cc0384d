package com.syvetia.yuexia.logic.parser;

import com.syvetia.yuexia.common.bean.Group;

import org.json.JSONObject;

/**
 * Wraps Group.parserGroup: null input yields null, and a parse exception still returns the partly
 * filled Group.
 */
public class GroupParser extends BaseParser {

    public Group parseGroup(JSONObject data) {
        Group obj = null;
        if (data == null)
            return obj;
        obj = new Group();
        try {
            obj.parserGroup(data);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return obj;
    }
}
