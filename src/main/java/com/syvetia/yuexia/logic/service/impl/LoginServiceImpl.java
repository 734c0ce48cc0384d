/*
 * Saves, reads and logs out the signed-in LoginUser through the login user DAO. The service keeps
 * no login state of its own, so every read goes to the DAO.
 */
package com.syvetia.yuexia.logic.service.impl;

import com.syvetia.yuexia.common.bean.LoginUser;
import com.syvetia.yuexia.logic.dao.DaoProvider;
import com.syvetia.yuexia.logic.service2.LoginService;
import com.syvetia.yuexia.logic.service2.ServiceContainer;

/**
 * Annotation: 登录服务实现类
 *
 * @see LoginService
 */
public class LoginServiceImpl implements LoginService {

    private ServiceContainer container;
    private DaoProvider store;

    public LoginServiceImpl(ServiceContainer container) {
        this.container = container;
        this.store = container.getStore();
    }

    @Override
    public void setCurrentUser(LoginUser user) {
        // Each call passes the user straight to save; no null check is done here.
        store.getLoginUserDao().save(user);
    }

    @Override
    public void logout(int userId) {
        store.getLoginUserDao().markLoggedOutByUser(userId);
    }

    @Override
    public LoginUser getCurrentUser() {
        return store.getLoginUserDao().findLoginUser();
    }
}
