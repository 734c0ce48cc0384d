/*
 * Turns a response data object into an Album filled by Album.parserAlbum. It returns null for null
 * or non-JSONObject input and for any exception during parsing.
 */
package com.syvetia.yuexia.logic.parser;

import com.syvetia.yuexia.common.bean.Album;

import org.json.JSONObject;

public class BaseInfoParser extends BaseParser {

    public Album parseBaseInfo(Object data) {
        Album obj = null;
        if (data == null)
            return obj;
        try {
            if (data instanceof JSONObject) {
                JSONObject o = (JSONObject) data;
                obj = new Album();
                obj.parserAlbum(o);
            }
        } catch (Exception e) {
            e.printStackTrace();
            obj = null;
        }
        return obj;
    }

}
