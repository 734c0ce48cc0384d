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

    void setUserRelation(int userId, int relation);

    int getUserRelation(int userId);

    void updateUserFlag(int userId, boolean defaultValue, int value);

    void setUserRemark(int userId, String remark);

    User getUser(int loginUserId);

    List<User> getAllUsers();

    void addUserList(List<User> userList);

    void deleteUser(int userId);

    void addUser(User updateUser);

    /**
     * refreshUser only refreshes the user row and notifies. updateUser also saves photos, relation
     * and remark, then refreshes sessions.
     */
    void refreshUser(User updateUser);

    void updateUser(User updateUser);

    void setUserMuted(int userId, boolean defaultValue);
}
