/*
 * Maps typhoon payloads onto Typhon and TyphonRepeat beans, each element filled by the bean's own
 * parser method. Separate methods handle a single object, a plain "list" array, a two-array
 * response with typhonList and rewardList, and a standalone num count. Every method catches and
 * prints exceptions, returning null, a partly filled object or 0.
 */
package com.syvetia.yuexia.logic.parser;

import com.syvetia.yuexia.common.bean.Typhon;
import com.syvetia.yuexia.common.bean.TyphonRepeat;
import com.syvetia.yuexia.common.bean.response.ResponseTyphonList;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Description: 解析台风返回对象
 */
public class TyphonParser extends BaseParser {

    /**
     * Returns null only for null input. On a parse failure the Typhon is returned as far as
     * parserTyphon got.
     */
    public Typhon parseTyphon(JSONObject jsonObject) {
        Typhon typhon = null;
        if (jsonObject != null) {
            try {
                typhon = new Typhon();
                typhon.parserTyphon(jsonObject);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return typhon;
    }

    /**
     * Returns null for null input, for a missing or empty "list", or for a failure on any element,
     * since list is set only after the loop completes.
     */
    public List<Typhon> parseTyphonList(JSONObject obj) {
        List<Typhon> list = null;
        try {
            if (obj != null) {
                if (obj.has("list")) {
                    JSONArray jsonArray = obj.getJSONArray("list");
                    if (jsonArray != null && jsonArray.length() != 0) {
                        List<Typhon> typhonList = new ArrayList<>();
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject json = jsonArray.getJSONObject(i);
                            Typhon typhon = new Typhon();
                            typhon.parserTyphon(json);
                            typhonList.add(typhon);
                        }
                        list = typhonList;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * Both arrays are parsed with the same Typhon parser into separate fields. An empty or absent
     * array leaves its field untouched. result is assigned last, so a failure in either array
     * returns null.
     */
    public ResponseTyphonList parseTyphonResponse(JSONObject jsonObject) {
        ResponseTyphonList result = null;
        try {
            if (jsonObject != null) {
                ResponseTyphonList response = new ResponseTyphonList();
                if(jsonObject.has("typhonList")){
                    JSONArray jsonArray = jsonObject.getJSONArray("typhonList");
                    if(jsonArray != null && jsonArray.length() != 0){
                        List<Typhon> typhonList = new ArrayList<>();
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject json = jsonArray.getJSONObject(i);
                            Typhon typhon = new Typhon();
                            typhon.parserTyphon(json);
                            typhonList.add(typhon);
                        }
                        response.typhonList = typhonList;
                    }
                }

                // Runs after typhonList, so a bad reward element also discards a typhonList that
                // has already been parsed.
                if(jsonObject.has("rewardList")){
                    JSONArray jsonArray = jsonObject.getJSONArray("rewardList");
                    if(jsonArray != null && jsonArray.length() != 0){
                        List<Typhon> rewardTyphonList = new ArrayList<>();
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject json = jsonArray.getJSONObject(i);
                            Typhon typhon = new Typhon();
                            typhon.parserTyphon(json);
                            rewardTyphonList.add(typhon);
                        }
                        response.rewardList = rewardTyphonList;
                    }
                }
                result = response;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }


    /**
     * Same shape as parseTyphonList, but builds TyphonRepeat objects through parserTyphonRepeat.
     */
    public List<TyphonRepeat> parseTyphonRepeatList(JSONObject obj) {
        List<TyphonRepeat> list = null;
        try {
            if (obj != null) {
                if (obj.has("list")) {
                    JSONArray jsonArray = obj.getJSONArray("list");
                    if (jsonArray != null && jsonArray.length() != 0) {
                        List<TyphonRepeat> repeatList = new ArrayList<>();
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject json = jsonArray.getJSONObject(i);
                            TyphonRepeat repeat = new TyphonRepeat();
                            repeat.parserTyphonRepeat(json);
                            repeatList.add(repeat);
                        }
                        list = repeatList;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * 0 covers null input, a missing key and a failed read alike, so a caller cannot tell those
     * cases apart from a real count of 0.
     */
    public int parseNum(JSONObject obj){
        int num = 0;
        try {
            if (obj != null) {
                if(obj.has("num")){
                    num = obj.getInt("num");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return num;
    }
}
