/*
 * Builds a ResponseStoreItems from a store payload: an optional redemption number, and a "list"
 * array whose elements each become a StoreItem through parserStore.
 */
package com.syvetia.yuexia.logic.parser;

import com.syvetia.yuexia.common.bean.StoreItem;
import com.syvetia.yuexia.common.bean.response.ResponseStoreItems;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class StoreParser extends BaseParser {
    /**
     * The response is created before any field is read, so a parse failure returns a partly filled
     * object rather than null. Null input is the only case that returns null.
     */
    public ResponseStoreItems parseStore(Object obj) {
        ResponseStoreItems response = null;
        try {
            if (obj != null) {
                response = new ResponseStoreItems();

                if (obj instanceof JSONObject) {
                    JSONObject jsonObject = (JSONObject) obj;

                    if (jsonObject.has("redemption")) {
                        response.redemption = jsonObject.getInt("redemption");
                    }

                    // A present but empty "list" key still sets storeItemList, here to an empty
                    // list.
                    if (jsonObject.has("list")) {
                        List<StoreItem> list = new ArrayList<>();
                        JSONArray jsonArray = jsonObject.getJSONArray("list");
                        if (jsonArray != null && jsonArray.length() != 0) {
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject json = jsonArray.getJSONObject(i);
                                StoreItem storeItem = new StoreItem();
                                storeItem.parserStore(json);
                                list.add(storeItem);
                            }

                        }
                        response.storeItemList = list;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return response;
    }
}
