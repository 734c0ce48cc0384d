/*
 * Carries the result of a version check, which is filled from a JSON object by parser and printed
 * by toString. Only keys present in the JSON overwrite a field, so a field whose key is missing
 * keeps its earlier value.
 */
package com.syvetia.yuexia.common.bean;

import org.json.JSONObject;

public class VersionInfo {
    public final static int UPDATE_TYPE_NONE = 1;// 不更新
    public final static int UPDATE_TYPE_OPTIONAL = 2;// 可选更新
    public final static int UPDATE_TYPE_RECOMMEND = 3;// 推荐更新
    public final static int UPDATE_TYPE_FORCE = 4;// 强制更新

    public String version;// 新版本
    /**
     * Expected to be one of the UPDATE_TYPE constants, but it stays 0 until parser finds
     * update_type.
     */
    public int updateType;
    public String updateUrl;
    public String updateMsg;

    @Override
    public String toString() {
        StringBuffer sb = new StringBuffer();
        sb.append("version:").append(version).append("\r\n");
        sb.append("updateType:").append(updateType).append("\r\n");
        sb.append("updateUrl:").append(updateUrl).append("\r\n");
        sb.append("updateMsg:").append(updateMsg).append("\r\n");
        return sb.toString();
    }

    /**
     * A null object is ignored. The link and message sit inside the nested update_data object
     * rather than at the top level. For example, {"update_type":4,"update_data":{"url":"u"}} sets
     * updateType to 4 and updateUrl to "u", and leaves version and updateMsg unchanged. A value of
     * the wrong type makes the getter throw.
     */
    public void parser(JSONObject jo) throws Exception {
        if (jo == null)
            return;

        if (jo.has("version"))
            version = jo.getString("version");
        if (jo.has("update_type"))
            updateType = jo.getInt("update_type");

        if (jo.has("update_data")) {
            JSONObject ujo = jo.getJSONObject("update_data");
            if (ujo.has("url"))
                updateUrl = ujo.getString("url");
            if (ujo.has("msg"))
                updateMsg = ujo.getString("msg");
        }
    }
}
