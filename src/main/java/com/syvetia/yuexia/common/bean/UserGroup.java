/*
 * Holds one to four users for display in a single group, together with a display style. Each
 * constructor sets size to the number of users it receives and fills the user slots in order, so
 * any slots past size stay null. Callers are expected to read only firstUser through the slot that
 * matches size.
 */
package com.syvetia.yuexia.common.bean;

public class UserGroup {

	/**
	 * Style values a caller can pass as the style argument, which the constructors store without
	 * checking.
	 */
	public static final int STYLE_TWO = 2;
	public static final int STYLE_FOUR = 4;

	public UserGroup(int style, User user) {
		this.style = style;
		this.size = 1;
		this.firstUser = user;
	}

	public UserGroup(int style, User user1, User user2) {
		this.style = style;
		this.size = 2;
		this.firstUser = user1;
		this.secondUser = user2;
	}

	public UserGroup(int style, User user1, User user2, User user3) {
		this.style = style;
		this.size = 3;
		this.firstUser = user1;
		this.secondUser = user2;
		this.thirdUser = user3;
	}

	public UserGroup(int style, User user1, User user2, User user3, User user4) {
		this.style = style;
		this.size = 4;
		this.firstUser = user1;
		this.secondUser = user2;
		this.thirdUser = user3;
		this.fourthUser = user4;
	}

	/** 显示模式 */
	public int style;
	/** 用户的数量*/
	public int size;
	public User firstUser;
	public User secondUser;
	public User thirdUser;
	public User fourthUser;
}
