/*
 * Keeps associations and their member lists in local DAOs, copies some changes to a remote
 * association store, and tells MainLogic when a page of data is done. Every call goes through the
 * DaoProvider taken from the container at construction. Most writes end with notifyPageCompleted,
 * while exitAssociation signals the page index for that association instead. Save, replace and
 * update differ only in how they handle member rows: save adds on top of existing rows, replace
 * deletes and re-adds them, and update re-adds them only when a member list is present.
 */
package com.syvetia.yuexia.logic.service.impl;

import com.syvetia.yuexia.common.bean.Association;
import com.syvetia.yuexia.common.bean.User;
import com.syvetia.yuexia.logic.MainLogic;
import com.syvetia.yuexia.logic.dao.DaoProvider;
import com.syvetia.yuexia.logic.service2.AssociationService;
import com.syvetia.yuexia.logic.service2.ServiceContainer;

import java.util.List;

/**
 * Annotation: 社团服务实现类
 *
 * @see AssociationService
 */
public class AssociationServiceImpl implements AssociationService {

    private ServiceContainer container;
    private DaoProvider store;

    public AssociationServiceImpl(ServiceContainer container) {
        this.container = container;
        this.store = container.getStore();
    }

    @Override
    public void saveAssociation(Association association) {
        store.getAssociationDao().saveAssociation(association);

        // Member rows are keyed by association.id, so the id must already be set on the object;
        // this method deletes no existing member rows.
        store.getAssociationUserDao().addUsers(association.userList, association.id);

        MainLogic.getInstance().notifyPageCompleted();
    }

    @Override
    public void renameAssociation(int associationId, String associationName) {
        store.getAssociationDao().updateName(associationId, associationName);

        MainLogic.getInstance().notifyPageCompleted();
    }

    @Override
    public void saveNearbyAssociations(List<Association> associations) {
        // Makes the same local save as saveAssociations, but without the remote sync.
        store.getAssociationDao().saveAssociations(associations);

        MainLogic.getInstance().notifyPageCompleted();
    }

    @Override
    public List<Association> getAssociations() {
        return store.getAssociationDao().getJoinedAssociations();
    }

    @Override
    public void clearAssociations() {
        // Only the remote store is cleared; local association rows stay.
        store.getAssociationRemote().clearAll();
    }

    @Override
    public void removeAssociation(Association association) {
        // Only membership rows are removed; the association row itself is left.
        store.getAssociationUserDao().deleteByAssociation(association.id);
    }

    @Override
    public Association getAssociation(int associationId) {
        return store.getAssociationDao().getAssociation(associationId);
    }

    @Override
    public void exitAssociation(int associationId, int userId) {
        store.getAssociationRemote().exit(associationId);

        store.getAssociationUserDao().removeUser(associationId, userId);

        // The recount happens after the removal so the stored join number matches the rows left,
        // e.g. 5 members minus the one who exits stores 4.
        int userCount = store.getAssociationUserDao().countUsers(associationId);
        store.getAssociationDao().updateJoinNum(associationId, userCount);

        MainLogic.getInstance().notifyPageIndex(associationId);
    }

    @Override
    public void saveAssociations(List<Association> associations) {
        store.getAssociationDao().saveAssociations(associations);

        store.getAssociationRemote().sync(associations);

        MainLogic.getInstance().notifyPageCompleted();
    }

    @Override
    public void addMembers(int associationId, List<User> users) {
        store.getAssociationUserDao().addUsers(users, associationId);

        if (users != null) {
            // Adds to the stored join number rather than recounting: a stored 10 plus 3 new users
            // gives 13, while a null list leaves it unchanged.
            int userCount = store.getAssociationDao().getJoinNum(associationId);
            store.getAssociationDao().updateJoinNum(associationId, userCount + users.size());
        }

        MainLogic.getInstance().notifyPageCompleted();
    }

    @Override
    public void replaceAssociation(Association association) {
        store.getAssociationDao().saveAssociation(association);
        // Deleting before re-adding makes the stored members equal exactly to
        // association.userList.
        store.getAssociationUserDao().deleteByAssociation(association.id);
        store.getAssociationUserDao().addUsers(association.userList, association.id);

        store.getAssociationRemote().deleteById(association.id);

        MainLogic.getInstance().notifyPageCompleted();
    }

    @Override
    public void updateAssociation(Association association) {
        store.getAssociationDao().saveAssociation(association);
        // With no member list, the existing member rows are kept as they are.
        if(association.userList != null) {
            store.getAssociationUserDao().deleteByAssociation(association.id);
            store.getAssociationUserDao().addUsers(association.userList, association.id);
        }

        store.getAssociationRemote().deleteById(association.id);

        MainLogic.getInstance().notifyPageCompleted();
    }

}
