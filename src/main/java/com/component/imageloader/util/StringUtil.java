/*
 * Reports whether a string is null or only whitespace, by trimming it.
 */
package com.component.imageloader.util;

public class StringUtil {
	
	public static boolean isNullOrEmpty(String s) {
		return s == null || s.trim().length() < 1;
	}
	
}
