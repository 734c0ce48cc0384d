/*
 * Declares an empty interface that adds no constants or methods.
 */
package com.syvetia.yuexia.logic.service;

public interface MarkerApi {

}
