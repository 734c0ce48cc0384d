/*
 * Stores bars in a bar table and an attention relation table, reads followed bars back from the
 * relation side, and reports state changes to MainLogic. Adding a bar also asks the session
 * service for a list refresh.
 */
package com.syvetia.yuexia.logic.service.impl;

import com.syvetia.yuexia.common.bean.Bar;
import com.syvetia.yuexia.logic.MainLogic;
import com.syvetia.yuexia.logic.dao.DaoProvider;
import com.syvetia.yuexia.logic.service2.BarService;
import com.syvetia.yuexia.logic.service2.ServiceContainer;

import java.util.Collections;
import java.util.List;

/**
 * Annotation: Bar 服务实现类
 *
 * @see BarService
 */
public class BarServiceImpl implements BarService {

    private ServiceContainer container;
    private DaoProvider store;

    public BarServiceImpl(ServiceContainer container) {
        this.container = container;
        this.store = container.getStore();
    }

    @Override
    public void replaceBars(List<Bar> bars) {
        store.getBarDao().saveAll(bars);

        store.getBarRelationDao().saveAll(bars);
    }

    @Override
    public List<Bar> getBars() {
        // Reads from the relation DAO, so only bars saved through it are returned; getBarList runs
        // the same query.
        return store.getBarRelationDao().getAttentions();
    }

    @Override
    public int getBarCount() {
        return store.getBarRelationDao().countAttentions();
    }

    @Override
    public List<Bar> getBarList() {
        return store.getBarRelationDao().getAttentions();
    }

    @Override
    public void updateBarState(int id, boolean on) {
        store.getBarRelationDao().updateRelation(id, on);

        MainLogic.getInstance().notifyBarStateChanged(id, on);
    }

    @Override
    public Bar getBar(int barId) {
        // Looks up the bar table, unlike getBars, which reads the relation table.
        return store.getBarDao().queryBar(barId);
    }

    @Override
    public void addBar(Bar bar) {
        // Goes to both the bar table and the bar store, then queues a session list refresh.
        store.getBarDao().save(bar);
        // saveAll takes a list, so the single bar goes in as a one-element list.
        store.getBarRelationDao().saveAll(Collections.singletonList(bar));

        container.getSessionService().refreshSessions();
    }

    @Override
    public boolean hasBar(int toUserId) {
        return store.getBarRelationDao().exists(toUserId);
    }
}
