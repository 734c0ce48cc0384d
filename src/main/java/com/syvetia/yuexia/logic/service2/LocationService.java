package com.syvetia.yuexia.logic.service2;

/**
 * 地理位置服务
 */
public interface LocationService {

}
