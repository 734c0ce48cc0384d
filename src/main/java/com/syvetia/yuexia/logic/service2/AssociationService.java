/*
 * Declares the association operations that AssociationServiceImpl carries out over local DAOs and
 * a remote store: reading joined associations, member changes, renames, exits and bulk saves.
 */
package com.syvetia.yuexia.logic.service2;

import com.syvetia.yuexia.common.bean.Association;
import com.syvetia.yuexia.common.bean.User;

import java.util.List;

public interface AssociationService {

    List<Association> getAssociations();

    Association getAssociation(int id);

    void saveAssociation(Association association);

    void updateAssociation(Association association);

    void addMembers(int id, List<User> users);

    void replaceAssociation(Association association);

    void removeAssociation(Association association);

    void clearAssociations();

    void renameAssociation(int id, String name);

    void exitAssociation(int associationId, int userId);

    void saveNearbyAssociations(List<Association> associations);

    void saveAssociations(List<Association> associations);

}
