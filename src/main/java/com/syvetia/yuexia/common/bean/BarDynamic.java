/*
 * Holds one dynamic feed entry parsed from server JSON by parserBarDynamic. Identity, image and
 * time come from the top level. The activity details, vote settings, web link and prizes come from
 * a nested moreInfo object. Unlike BarActive, each key is read from one level only, and prizes are
 * built directly into Course objects that carry just a name and an image.
 */
package com.syvetia.yuexia.common.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 动态
 */
public class BarDynamic implements Serializable {
    private static final long serialVersionUID = 1L;

    public int id;  // id
    public String name;
    public int dynamicType;  // dynamicType
    public String picUrl; // image
    public long time;
    public String activeBrief; // moreInfo.brief
    public int activeType;   // moreInfo.type
    public int userId; // moreInfo.userid
    public List<Course> prizeList; // moreInfo.prizeList
    public int voteType;
    public String titleColor;
    public int isStart;
    /**
     * Link read from moreInfo.url; it stays null when the entry has none.
     */
    public String webUrl;

    @Override
    public String toString() {
        StringBuffer stringBuffer = new StringBuffer();
        stringBuffer.append("id:" + id).append("\r\n");
        stringBuffer.append("name:" + name).append("\r\n");
        stringBuffer.append("picUrl:" + picUrl).append("\r\n");
        stringBuffer.append("dynamicType:" + dynamicType).append("\r\n");
        stringBuffer.append("time:" + time).append("\r\n");
        stringBuffer.append("activeBrief:" + activeBrief).append("\r\n");
        stringBuffer.append("activeType:" + activeType).append("\r\n");
        stringBuffer.append("voteType:" + voteType).append("\r\n");
        stringBuffer.append("titleColor:" + titleColor).append("\r\n");
        stringBuffer.append("isStart:" + isStart).append("\r\n");
        stringBuffer.append("userId:" + userId).append("\r\n");
        return stringBuffer.toString();
    }

    /**
     * Each field is set only when its key exists, so a reused instance keeps earlier values for
     * keys missing from the new object. Exceptions from wrongly typed values go straight to the
     * caller.
     */
    public void parserBarDynamic(JSONObject jsonObject) throws Exception{
        if(jsonObject != null){
            if(jsonObject.has("id")){
                this.id = jsonObject.getInt("id");
            }
            if(jsonObject.has("name")){
                this.name = jsonObject.getString("name");
            }
            if(jsonObject.has("image")){
                this.picUrl = jsonObject.getString("image");
            }
            if(jsonObject.has("dynamicType")){
                this.dynamicType = jsonObject.getInt("dynamicType");
            }
            if(jsonObject.has("time")){
                this.time = jsonObject.getLong("time");
            }
            // All activity details live under moreInfo. If that key is absent, only the top-level
            // fields are filled.
            if(jsonObject.has("moreInfo")){
                JSONObject moreInfoJson = jsonObject.getJSONObject("moreInfo");
                if(moreInfoJson != null){
                    if(moreInfoJson.has("brief")){
                        this.activeBrief = moreInfoJson.getString("brief");
                    }
                    if(moreInfoJson.has("type")){
                        this.activeType = moreInfoJson.getInt("type");
                    }
                    if(moreInfoJson.has("userid")){
                        this.userId = moreInfoJson.getInt("userid");
                    }
                    if(moreInfoJson.has("voteType")){
                        this.voteType = moreInfoJson.getInt("voteType");
                    }
                    if(moreInfoJson.has("color")){
                        this.titleColor = moreInfoJson.getString("color");
                    }
                    // isStart is stored as the raw int.
                    if(moreInfoJson.has("isStart")){
                        this.isStart = moreInfoJson.getInt("isStart");
                    }
                    if(moreInfoJson.has("url")){
                        this.webUrl = moreInfoJson.getString("url");
                    }

                    if(moreInfoJson.has("prizeList")){
                        JSONArray prizeArr = moreInfoJson.getJSONArray("prizeList");
                        // An empty prizeList array leaves the previous prizeList untouched; a
                        // non-empty one replaces it.
                        if(prizeArr != null && prizeArr.length() != 0){
                            List<Course> prizeList = new ArrayList<Course>();
                            JSONObject prizeJSON = null;
                            for(int i = 0; i < prizeArr.length(); i++){
                                prizeJSON = prizeArr.getJSONObject(i);
                                if(prizeJSON != null){
                                    // Prizes are filled by hand with just name and image, so every
                                    // other Course field keeps its default. For example, an entry
                                    // with name Beer and no image gives a Course with only name
                                    // set.
                                    Course prizeBean = new Course();
                                    if(prizeJSON.has("name")){
                                        prizeBean.name = prizeJSON.getString("name");
                                    }
                                    if(prizeJSON.has("image")){
                                        prizeBean.picUrl = prizeJSON.getString("image");
                                    }
                                    prizeList.add(prizeBean);
                                }
                            }
                            this.prizeList = prizeList;
                        }
                    }
                }
            }
        }
    }
}
