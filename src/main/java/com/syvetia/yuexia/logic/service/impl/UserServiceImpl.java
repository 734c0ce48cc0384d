/*
 * Saves and reads users along with their photos, relation data, bars and blacklist entries, each
 * through its own DAO from the container's DaoProvider. Writes that change a relation or remark
 * also notify MainLogic and request a session list refresh through the session service reached
 * from MainLogic's relation manager. The methods deleteUser and addUser touch only the blacklist
 * DAO, not the user table.
 */
package com.syvetia.yuexia.logic.service.impl;

import com.syvetia.yuexia.common.bean.Bar;
import com.syvetia.yuexia.common.bean.User;
import com.syvetia.yuexia.logic.MainLogic;
import com.syvetia.yuexia.logic.dao.DaoProvider;
import com.syvetia.yuexia.logic.service2.ServiceContainer;
import com.syvetia.yuexia.logic.service2.UserService;

import java.util.List;

/**
 * Annotation: 用户服务实现类
 *
 * @see UserService
 */

public class UserServiceImpl implements UserService {

    private ServiceContainer container;
    private DaoProvider store;

    public UserServiceImpl(ServiceContainer container) {
        this.container = container;
        this.store = container.getStore();
    }

    @Override
    public void updateUser(User user) {
        // A null user is ignored, so nothing is saved and no notification or refresh happens.
        if (user == null) {
            return;
        }
        store.getUserDao().saveUser(user);
        // Photos are stored under user.id only when a list is present; otherwise savePhotos is not
        // called.
        if (user.photoList != null) {
            store.getUserPhotoDao().savePhotos(user.photoList, user.id);
        }
        store.getUserRelationDao().saveRelation(user.id, user.relation, user.remark, user.remarked);
        MainLogic.getInstance().notifyRangeChanged(user.id, user.relation);
        MainLogic.getInstance().getRelationManager().getSessionService().refreshSessions();
    }

    @Override
    public void saveUsers(List<User> users) {
        store.getUserDao().saveUsers(users);
        // Both DAOs get the list before the null check below, which only guards the bar loop.
        store.getUserRelationDao().saveUsers(users);

        if (users == null) {
            return;
        }
        int size = users.size();
        for (int index = 0; index < size; index++) {
            User user = users.get(index);
            // Users without a bar are skipped; each bar that is present is saved in the bar table.
            Bar bar = user.bar;
            if (bar != null) {
                store.getBarDao().save(bar);
            }
        }
    }

    @Override
    public User findUser(int id) {
        return store.getUserDao().getUser(id);
    }

    @Override
    public List<User> getUserList(int range) {
        return store.getUserRelationDao().getRelationUsers(range);
    }

    @Override
    public void updateRelation(int id, int relation) {
        store.getUserRelationDao().updateRelationType(id, relation);
        MainLogic.getInstance().notifyRangeChanged(id, relation);
        MainLogic.getInstance().getRelationManager().getSessionService().refreshSessions();
    }

    @Override
    public int getUserRelation(int id) {
        User user = store.getUserDao().getUser(id);
        // A user that is not found reads as relation 0.
        return user == null ? 0 : user.relation;
    }

    @Override
    public void updateRemark(int id, String remark) {
        store.getUserRelationDao().updateRemark(id, remark);
        // The id and new remark go to notifyErrorMessage before the refresh.
        MainLogic.getInstance().notifyErrorMessage(id, remark);
        MainLogic.getInstance().getRelationManager().getSessionService().refreshSessions();
    }

    @Override
    public void updatePraise(int id, boolean flag, int newFlagValue) {
        store.getUserDao().updatePraise(id, flag, newFlagValue);
    }

    @Override
    public int getUnreadCount(int relation) {
        // Counts users with the given relation in the relation DAO; no message data is read.
        return store.getUserRelationDao().countRelationUsers(relation);
    }

    @Override
    public User getUser(int index) {
        return store.getUserDao().getUserWithPhotos(index);
    }

    @Override
    public void saveBlackUsers(List<User> userList) {
        store.getBlacklistDao().replaceAll(userList);
    }

    @Override
    public List<User> getBlackList() {
        return store.getBlacklistDao().getBlacklistUsers();
    }

    @Override
    public void deleteUser(int id) {
        store.getBlacklistDao().delete(id);
    }

    @Override
    public void addUser(User user) {
        store.getBlacklistDao().add(user);
    }

    @Override
    public void refreshUser(User updateUser) {
        // Saves only the user row, without photos or relation data as updateUser writes, and no
        // session refresh follows.
        store.getUserDao().saveUser(updateUser);

        MainLogic.getInstance().notifyUserChanged(updateUser);
    }

    @Override
    public void setKissed(int id, boolean muted) {
        store.getUserRelationDao().updateIsKissed(id, muted);

        MainLogic.getInstance().notifyFlagChanged(id, muted);
    }
}
