/*
 * Adjusts a counter value by one, then stores the new value through the user photo DAO and reports
 * it to MainLogic with the same arguments.
 */
package com.syvetia.yuexia.logic.service.impl;

import com.syvetia.yuexia.logic.MainLogic;
import com.syvetia.yuexia.logic.dao.DaoProvider;
import com.syvetia.yuexia.logic.service2.CounterService;
import com.syvetia.yuexia.logic.service2.ServiceContainer;

/**
 * Annotation: 计数器服务实现类
 *
 * @see CounterService
 */
public class CounterServiceImpl implements CounterService {

    private ServiceContainer container;
    private DaoProvider store;

    public CounterServiceImpl(ServiceContainer container) {
        this.container = container;
        this.store = container.getStore();
    }

    @Override
    public void updateCounter(int fromUserId, int type, boolean active, int value) {
        // Active adds one; inactive subtracts one but never goes below zero. A value of 4 when
        // active stores 5, and a value of 0 when inactive stays 0.
        if (active) {
            value++;
        } else {
            if (value > 0) {
                value--;
            }
        }
        store.getUserPhotoDao().updatePhotoPraise(fromUserId, type, active, value);
        MainLogic.getInstance().notifyStatusChanged(fromUserId, type, active, value);
    }

}
