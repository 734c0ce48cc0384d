/*
 * Passes lists of IpPort entries straight to the IP address DAO's replaceAll and adds no logic of
 * its own.
 */
package com.syvetia.yuexia.logic.service.impl;

import com.syvetia.yuexia.common.bean.IpPort;
import com.syvetia.yuexia.logic.dao.DaoProvider;
import com.syvetia.yuexia.logic.service2.IpPortService;
import com.syvetia.yuexia.logic.service2.ServiceContainer;

import java.util.List;

/**
 * Annotation: IpPort服务实现类
 *
 * @see IpPortService
 */
public class IpPortServiceImpl implements IpPortService {

    private ServiceContainer container;
    private DaoProvider store;

    /**
     * The store is read from the container here, so the container's DaoProvider must exist before
     * this constructor runs.
     */
    public IpPortServiceImpl(ServiceContainer container) {
        this.container = container;
        this.store = container.getStore();
    }

    @Override
    public void saveIpPorts(List<IpPort> ipPort) {
        store.getIpAddressDao().replaceAll(ipPort);
    }
}
