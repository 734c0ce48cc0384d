/*
 * Holds one list row of one to three users. Each constructor sets size to the number of users
 * passed in and leaves the later slots null. style is stored without checking.
 */
package com.syvetia.yuexia.common.bean;

public class UserLayout {
	public static final int STYLE_SINGLE=1;
	public static final int STYLE_DOUBLE=2;
	public static final int STYLE_TRIPLE=3;
	public int style;//布局方式1,2,3
	public int size;//Item中user数量1,2,3
	public User firstUser;
	public User secondUser;
	public User thirdUser;


	public UserLayout(int style, User user) {
		this.style = style;
		size = 1;
		this.firstUser = user;

	}

	public UserLayout(int style, User user, User user2) {
		this.style = style;
		size = 2;
		this.firstUser = user;
		this.secondUser = user2;

	}

	public UserLayout(int style, User user, User user2, User user3) {
		this.style = style;
		size = 3;
		this.firstUser = user;
		this.secondUser = user2;
		this.thirdUser = user3;

	}
}
