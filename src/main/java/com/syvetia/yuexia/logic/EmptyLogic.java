/*
 * Declares a public class with no fields or methods.
 */
package com.syvetia.yuexia.logic;

public class EmptyLogic {

}
