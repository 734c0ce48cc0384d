package com.syvetia.yuexia.logic.service2;

import com.syvetia.yuexia.common.bean.IpPort;

import java.util.List;

/**
 * 地址服务
 */
public interface IpPortService {

    // 功能函数：处理IpPort的相关的逻辑函数
    // 提供方法：
    // saveIpPorts

    void saveIpPorts(List<IpPort> ipPort);

}
