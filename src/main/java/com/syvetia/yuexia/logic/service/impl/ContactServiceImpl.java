/*
 * Implements ContactService, which declares no methods, and holds only the DaoProvider handed to
 * its constructor, not a container.
 */
package com.syvetia.yuexia.logic.service.impl;

import com.syvetia.yuexia.logic.dao.DaoProvider;
import com.syvetia.yuexia.logic.service2.ContactService;

/**
 * Annotation: 联系人服务实现类
 *
 * @see ContactService
 */
public class ContactServiceImpl implements ContactService {

    private DaoProvider store;

    public ContactServiceImpl(DaoProvider store) {
        this.store = store;
    }
}
