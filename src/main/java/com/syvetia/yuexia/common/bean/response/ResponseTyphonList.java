/*
 * Holds two lists of Typhon entries, the main list and the reward list, and toString prints each
 * one on its own CRLF-terminated line.
 */
package com.syvetia.yuexia.common.bean.response;

import com.syvetia.yuexia.common.bean.Typhon;

import java.util.List;

public class ResponseTyphonList {
    public List<Typhon> typhonList;
    public List<Typhon> rewardList;

    @Override
    public String toString() {
        StringBuffer sb = new StringBuffer();
        sb.append("typhonList:" + typhonList).append("\r\n");
        sb.append("rewardList:" + rewardList).append("\r\n");
        return sb.toString();
    }
}
