/*
 * Implements SettingsService, which declares nothing, and holds the DaoProvider passed in at
 * construction.
 */
package com.syvetia.yuexia.logic.service.impl;

import com.syvetia.yuexia.logic.dao.DaoProvider;
import com.syvetia.yuexia.logic.service2.SettingsService;

/**
 * Annotation: 设置服务实现类
 *
 * @see SettingsService
 */
public class SettingsServiceImpl implements SettingsService {

    private DaoProvider store;

    public SettingsServiceImpl(DaoProvider store) {
        this.store = store;
    }
}
