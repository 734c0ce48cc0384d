/*
 * Implements ReportService, which has no methods, and stores the DaoProvider its constructor
 * receives.
 */
package com.syvetia.yuexia.logic.service.impl;

import com.syvetia.yuexia.logic.dao.DaoProvider;
import com.syvetia.yuexia.logic.service2.ReportService;

/**
 * @see ReportService
 */
public class ReportServiceImpl implements ReportService {

    private DaoProvider store;

    public ReportServiceImpl(DaoProvider store) {
        this.store = store;
    }
}
