/*
 * Calls HttpUtil.downloadFile with the three strings it was built with, in order, prints any
 * exception and posts nothing back.
 */
package com.syvetia.yuexia.logic.service.remote;

import com.syvetia.yuexia.common.util.HttpUtil;

class UserActionTask implements Runnable {

    final AsyncDynamicService service;
    private final String host;
    private final String path;
    private final String body;

    UserActionTask(AsyncDynamicService service,
                   String host,
                   String path,
                   String body) {
        this.service = service;
        this.host = host;
        this.path = path;
        this.body = body;
    }

    @Override
    public void run() {
        try {
            HttpUtil.downloadFile(host, path, body);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
