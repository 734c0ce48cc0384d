/*
 * Parses a raw response string into an ApiResult, copying the optional "code", "msg" and "data"
 * fields. The client-side codes -601 (null or empty text) and -600 (unparsable text) replace the
 * code.
 */
package com.syvetia.yuexia.logic.parser;

import com.syvetia.yuexia.common.bean.ApiResult;
import com.syvetia.yuexia.common.util.StringUtils;

import org.json.JSONObject;

public class BaseParser {

    public ApiResult parseResponse(String json) {
        ApiResult r = new ApiResult();
        if (StringUtils.isNullOrEmpty(json)) {
            r.code = -601;
        } else {
            try {
                JSONObject obj = new JSONObject(json);
                if (obj.has("code"))
                    r.code = obj.getInt("code");
                if (obj.has("msg"))
                    r.msg = obj.getString("msg");
                if (obj.has("data"))
                    r.data = obj.get("data");
            } catch (Exception e) {
                e.printStackTrace();
                // Set after any fields already copied, so text like {"code":0,"msg":"ok","data":}
                // keeps nothing but msg and ends with code -600.
                r.code = -600;
            }
            // For non-empty input, data is never null afterwards; a bare Object stands in when
            // "data" was absent or parsing failed.
            if (r.data == null) {
                r.data = new Object();
            }
        }
        return r;
    }
}
