/*
 * Declares user, relation, remark, praise and blacklist operations; two default methods route
 * through updateRelation and updateUser.
 */
package com.syvetia.yuexia.logic.service2;

import com.syvetia.yuexia.common.bean.User;

import java.util.List;

/**
 * 用户服务
 */
public interface UserService {

    User findUser(int toUserId);

    void saveUsers(List<User> userList);

    List<User> getUserList(int relation);

    void updateRelation(int userId, int relation);

    /**
     * Relation 0 is written through updateRelation, so the implementation's notification and
     * session refresh still happen.
     */
    default void clearRelation(int userId) { updateRelation(userId, 0); }

    int getUserRelation(int userId);

    void updatePraise(int userId, boolean defaultValue, int value);

    void updateRemark(int userId, String remark);

    User getUser(int loginUserId);

    List<User> getBlackList();

    void saveBlackUsers(List<User> userList);

    void deleteUser(int userId);

    void addUser(User updateUser);

    void refreshUser(User updateUser);

    void updateUser(User updateUser);

    /**
     * Delegates to updateUser, so a null user is ignored there.
     */
    default void saveUser(User user) { updateUser(user); }

    int getUnreadCount(int relation);

    void setKissed(int userId, boolean defaultValue);
}
