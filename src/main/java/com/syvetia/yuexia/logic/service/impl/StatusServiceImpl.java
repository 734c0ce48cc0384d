/*
 * Implements StatusService, an empty interface, around the DaoProvider given to its constructor.
 */
package com.syvetia.yuexia.logic.service.impl;

import com.syvetia.yuexia.logic.dao.DaoProvider;
import com.syvetia.yuexia.logic.service2.StatusService;

/**
 * Annotation: 状态服务实现类
 *
 * @see StatusService
 */
public class StatusServiceImpl implements StatusService {

    private DaoProvider store;

    public StatusServiceImpl(DaoProvider store) {
        this.store = store;
    }
}
