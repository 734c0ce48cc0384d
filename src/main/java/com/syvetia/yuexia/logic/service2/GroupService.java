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
     * The implementation also deletes the group's stored members.
     */
    void removeGroup(int groupId);

    void addGroup(Group group);

    void updateGroup(Group group);

    void clearGroups();

    void replaceGroups(List<Group> groups);

}
