package com.syvetia.yuexia.logic.service2;

/**
 * 设置服务
 */
public interface SettingsService {

}
