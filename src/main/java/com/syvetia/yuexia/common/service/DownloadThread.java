/*
 * Runs the update service's downloadApk on a separate thread after logging, keeping network and
 * file I/O off the caller's thread.
 */
package com.syvetia.yuexia.common.service;

import com.syvetia.yuexia.common.util.Logger;

class DownloadThread extends Thread {
    final VersionUpdateService service;

    DownloadThread(VersionUpdateService service) {
        this.service = service;
    }

    @Override
    public void run() {
        Logger.e(service.TAG, "download start...");
        service.downloadApk();
    }
}
