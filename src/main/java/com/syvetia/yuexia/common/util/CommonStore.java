package com.syvetia.yuexia.common.util;

/**
 * Type of MainLogic's static commonStore field. No code reads or writes through it, so it has no
 * members.
 */
public class CommonStore {
}
