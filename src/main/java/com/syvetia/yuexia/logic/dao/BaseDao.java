/*
 * Gives every DAO subclass the logged-in user from the account manager's session store, used to
 * scope rows by owner.
 */
package com.syvetia.yuexia.logic.dao;

import com.syvetia.yuexia.common.bean.LoginUser;
import com.syvetia.yuexia.logic.MainLogic;

/**
 * DAO类的基类
 * 
 * @ClassName: BaseDao
 * 
 */
public class BaseDao {

	/**
	 * 获取当前登录用户
	 * 
	 * @return
	 */
	public LoginUser getCurrentUser() {

		return MainLogic.getInstance().accountManager().getSessionStore();
	}
}
