/*
 * Declares reading, saving and logging out the current LoginUser.
 */
package com.syvetia.yuexia.logic.service2;

import com.syvetia.yuexia.common.bean.LoginUser;

/**
 * 登录服务
 */
public interface LoginService {

    LoginUser getCurrentUser();

    void logout(int userId);

    void setCurrentUser(LoginUser user);
}
