package com.syvetia.yuexia.logic.service2;

import com.syvetia.yuexia.common.bean.Group;

import java.util.List;

/**
 * 讨论组服务
 */
public interface GroupService {

    List<Group> getGroups();

    int getGroupCount();

    /**
     * The implementation also trims stored members to this count.
     */
    void setGroupCount(int count);

    void addGroup(Group group);

    void updateGroup(Group group);

    void clearGroups();

    void replaceGroups(List<Group> groups);

}
