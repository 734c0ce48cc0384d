package com.syvetia.yuexia.logic.service2;

/**
 * 消息推送服务
 */
public interface NotificationService {

}
