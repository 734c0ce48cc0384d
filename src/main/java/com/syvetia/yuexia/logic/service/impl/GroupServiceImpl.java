/*
 * Writes and reads discussion groups through the group DAO and keeps their member rows in a
 * separate group-user DAO. No call here notifies MainLogic or refreshes sessions.
 */
package com.syvetia.yuexia.logic.service.impl;

import com.syvetia.yuexia.common.bean.Group;
import com.syvetia.yuexia.logic.dao.DaoProvider;
import com.syvetia.yuexia.logic.service2.GroupService;
import com.syvetia.yuexia.logic.service2.ServiceContainer;

import java.util.List;

/**
 * Annotation: 组群服务实现类
 *
 * @see GroupService
 */
public class GroupServiceImpl implements GroupService {

    private ServiceContainer container;
    private DaoProvider store;

    public GroupServiceImpl(ServiceContainer container) {
        this.container = container;
        this.store = container.getStore();
    }

    @Override
    public void addGroup(Group group) {
        store.getGroupDao().saveGroup(group);
        // saveGroup has already received the group even when it is null; members are written only
        // when both the group and its member list are present.
        if(group != null && group.memberList != null) {
            store.getGroupUserDao().saveMembers(group.memberList, group);
        }
    }

    @Override
    public void replaceGroups(List<Group> groups) {
        // Only group rows are saved; member rows are not touched.
        store.getGroupDao().saveGroups(groups);
    }

    @Override
    public void updateGroup(Group groupModel) {
        store.getGroupDao().updateGroup(groupModel);
    }

    @Override
    public List<Group> getGroups() {
        return store.getGroupDao().getGroups();
    }

    @Override
    public void removeGroup(int groupId) {
        // The group row goes first, then its member rows.
        store.getGroupDao().deleteGroup(groupId);
        store.getGroupUserDao().deleteByGroup(groupId);
    }

    @Override
    public void clearGroups() {
        store.getGroupDao().deleteAllGroups();
        // Member rows are deleted by owner after all groups are deleted.
        store.getGroupUserDao().deleteByOwner();
    }

    @Override
    public int getGroupCount() {
        return store.getGroupDao().getGroupCount();
    }
}
