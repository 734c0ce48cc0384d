package com.syvetia.yuexia.logic.service2;

/**
 * 状态服务
 */
public interface StatusService {

}
