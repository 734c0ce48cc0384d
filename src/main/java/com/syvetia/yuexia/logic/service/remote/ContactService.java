/*
 * Keeps the application logic object and creates a scheduled pool of six threads when built; its
 * shown body declares no other members.
 */
package com.syvetia.yuexia.logic.service.remote;

import com.syvetia.yuexia.logic.MainLogic;
import com.syvetia.yuexia.logic.service.MarkerApi;
import com.syvetia.yuexia.logic.service.RequestHelper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ContactService extends RequestHelper implements MarkerApi {
    private static final String TAG = ContactService.class.getCanonicalName();
    private MainLogic appContext;
    private ExecutorService executor;


    public ContactService(MainLogic appContext) {
        this.appContext = appContext;
        this.executor = Executors.newScheduledThreadPool(6);
    }

}
