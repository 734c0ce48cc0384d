package com.syvetia.yuexia.logic.service2;

/**
 * 联系人服务
 */
public interface ContactService {

}
