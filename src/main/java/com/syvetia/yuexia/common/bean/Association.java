/*
 * Holds one association record filled from a server JSON object by parseAssociation. Each key is
 * read only when it is present and not JSON null, so fields missing from the payload keep their
 * earlier values. Nested creator and member entries are handed to User.parserUser. getShowNum
 * formats the member count from the parsed joinNum and total.
 */
package com.syvetia.yuexia.common.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class Association implements Serializable {
    private static final long serialVersionUID = 1498749100054L;

    public int id;
    public String name;
    public String brief;
    public String logo;
    public double lat;
    public double lng;
    public String address;
    public int total;
    public int joinNum;
    public boolean isJoined;
    public long createTime;
    public User createUser;

    public List<User> userList;

    /**
     * Formats joined over capacity. For example, joinNum 3 and total 10 give "3/10"; before any
     * parse both are 0, giving "0/0".
     */
    public String getShowNum(){
        return joinNum + "/" + total;
    }

    public void parseAssociation(JSONObject associationJson) throws Exception {
        if (associationJson != null) {
            if (!associationJson.isNull("id")) {
                this.id = associationJson.getInt("id");
            }
            if (!associationJson.isNull("name")) {
                this.name = associationJson.getString("name");
            }
            if (!associationJson.isNull("brief")) {
                this.brief = associationJson.getString("brief");
            }
            if (!associationJson.isNull("logo")) {
                this.logo = associationJson.getString("logo");
            }
            if (!associationJson.isNull("capacity")) {
                this.total = associationJson.getInt("capacity");
            }
            if (!associationJson.isNull("userNum")) {
                this.joinNum = associationJson.getInt("userNum");
            }
            if (!associationJson.isNull("address")) {
                this.address = associationJson.getString("address");
            }
            if (!associationJson.isNull("createTime")) {
                this.createTime = associationJson.getLong("createTime");
            }
            // The server sends an int flag: only 1 maps to true, and any other number maps to
            // false.
            if (!associationJson.isNull("isJoined")) {
                this.isJoined = associationJson.getInt("isJoined") == 1;
            }
            if (!associationJson.isNull("creator")) {
                User user = new User();
                user.parserUser(associationJson.getJSONObject("creator"));
                this.createUser = user;
            }
            // This runs after the creator block, so when both keys are present the fully parsed
            // creator is replaced by a User that carries only the id.
            if (!associationJson.isNull("creatorId")) {
                User user = new User();
                user.id = associationJson.getInt("creatorId");
                this.createUser = user;
            }
            // Coordinates come only from the nested location object. A missing lng or lat keeps
            // its previous value.
            if (!associationJson.isNull("location")) {
                JSONObject locationJson = associationJson.getJSONObject("location");
                if (!locationJson.isNull("lng")) {
                    this.lng = locationJson.getDouble("lng");
                }
                if (!locationJson.isNull("lat")) {
                    this.lat = locationJson.getDouble("lat");
                }
            }
            // A fresh list replaces any earlier one on each parse, so repeated calls don't pile up
            // members. An empty array yields an empty list.
            if (!associationJson.isNull("userList")) {
                JSONArray userArray = associationJson.getJSONArray("userList");
                int length = userArray.length();
                this.userList = new ArrayList<>();
                for (int i = 0; i < length; i++) {
                    User user = new User();
                    user.parserUser(userArray.getJSONObject(i));
                    this.userList.add(user);
                }
            }
        }
    }
}
