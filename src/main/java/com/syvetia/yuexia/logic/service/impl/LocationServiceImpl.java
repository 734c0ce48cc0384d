/*
 * Implements LocationService, an interface with no methods, and keeps the DaoProvider passed to
 * its constructor.
 */
package com.syvetia.yuexia.logic.service.impl;

import com.syvetia.yuexia.logic.dao.DaoProvider;
import com.syvetia.yuexia.logic.service2.LocationService;

/**
 * Annotation: 地理位置服务实现类
 *
 * @see LocationService
 */
public class LocationServiceImpl implements LocationService {

    private DaoProvider store;

    public LocationServiceImpl(DaoProvider store) {
        this.store = store;
    }
}
