/*
 * Pairs a publishing user with that user's list of dynamic entries; there is no parser, so both
 * fields are assigned from outside the class.
 */
package com.syvetia.yuexia.common.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 动态
 */
public class Dynamic implements Serializable {

    private static final long serialVersionUID = 1L;
    /** 发布者信息 */
    public User publishUser;
    /** 动态list */
    public List<DynamicInfo> dynamicInfoList;

    @Override
    public String toString() {
        StringBuffer buffer = new StringBuffer();
        buffer.append("publishUser:").append(publishUser).append("\r\n");
        buffer.append("dynamicInfoList:").append(dynamicInfoList).append("\r\n");
        return buffer.toString();
    }

}
