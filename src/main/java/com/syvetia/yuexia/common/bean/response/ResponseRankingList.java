/*
 * Holds a ranking response: the city, the main and weekly user lists, a count, and a rank. The
 * class is Serializable with a fixed serialVersionUID, so serialized copies stay compatible as
 * long as that value is kept.
 */
package com.syvetia.yuexia.common.bean.response;

import com.syvetia.yuexia.common.bean.User;

import java.io.Serializable;
import java.util.List;

public class ResponseRankingList implements Serializable {
    private static final long serialVersionUID = 118450051514L;

    public String city;
    public List<User> userList;
    public int num;
    public int rank;
    public List<User> weekUserList;

    @Override
    public String toString() {
        // Fields are printed one per line, separated by CRLF, in a different order from their
        // declarations.
        StringBuffer sb = new StringBuffer();
        sb.append("userList:" + userList).append("\r\n");
        sb.append("rank:" + rank).append("\r\n");
        sb.append("num:" + num).append("\r\n");
        sb.append("city:" + city).append("\r\n");
        sb.append("weekUserList:" + weekUserList).append("\r\n");
        return sb.toString();
    }
}
