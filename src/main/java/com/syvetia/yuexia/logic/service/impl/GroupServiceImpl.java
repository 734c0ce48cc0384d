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
        // The group is added even when null. Members are saved only for a non-null group with a
        // memberList.
        store.getGroupDao().add(group);
        if(group != null && group.memberList != null) {
            store.getGroupMemberDao().saveMembers(group.memberList, group);
        }
    }

    @Override
    public void replaceGroups(List<Group> groups) {
        // Touches groups only; member rows are left unchanged.
        store.getGroupDao().replaceAll(groups);
    }

    @Override
    public void updateGroup(Group groupModel) {
        store.getGroupDao().update(groupModel);
    }

    @Override
    public List<Group> getGroups() {
        return store.getGroupDao().getAll();
    }

    @Override
    public void setGroupCount(int count) {
        // The stored count is set first, then members are trimmed to the same count.
        store.getGroupDao().setCount(count);
        store.getGroupMemberDao().trimMembers(count);
    }

    @Override
    public void clearGroups() {
        // Groups and members are cleared together, so no member rows outlive their group.
        store.getGroupDao().clear();
        store.getGroupMemberDao().clear();
    }

    @Override
    public int getGroupCount() {
        return store.getGroupDao().count();
    }
}
