/*
 * Implements the method-free NotificationService interface and only holds the DaoProvider given to
 * its constructor.
 */
package com.syvetia.yuexia.logic.service.impl;

import com.syvetia.yuexia.logic.dao.DaoProvider;
import com.syvetia.yuexia.logic.service2.NotificationService;

/**
 * Annotation: 消息推送服务实现类
 *
 * @see NotificationService
 */
public class NotificationServiceImpl implements NotificationService {

    private DaoProvider store;

    public NotificationServiceImpl(DaoProvider store) {
        this.store = store;
    }
}
