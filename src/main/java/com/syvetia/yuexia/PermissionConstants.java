/*
 * Groups permission name strings: the system flashlight permission and this app's own push-message
 * permission.
 */
package com.syvetia.yuexia;

/**
 * 权限常量
 */
public final class PermissionConstants {

	public static final class Permission {

		/**
		 * 打开闪光灯权限
		 */
		public static final String FLASHLIGHT = "android.permission.FLASHLIGHT";
		public static final String JPUSH_MESSAGE = "com.syvetia.yuexia.permission.JPUSH_MESSAGE";
	}

}
