/*
 * Applies the download messages posted by VersionUpdateService on the handler's thread. It writes
 * the service's progress fields and refreshes its notification, opens the package installer for
 * the finished APK, or shows a failure toast, and it stops the service once the download finishes
 * or fails.
 */
package com.syvetia.yuexia.common.service;

import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.syvetia.yuexia.common.util.Logger;
import com.syvetia.yuexia.logic.MainLogic;

import java.io.File;

class VersionUpdateHandler extends Handler {
    final VersionUpdateService service;

    VersionUpdateHandler(VersionUpdateService service) {
        this.service = service;
    }

    @Override
    public void handleMessage(Message msg) {
        if (!Thread.currentThread().isInterrupted()) {
            switch (msg.what) {
                // Only forward progress updates the notification: with lastProgress starting at 0,
                // percentages 3, 3, 4 cause two updates (3 and 4), and 0 causes none.
                case 0x01:
                    service.progress = msg.arg1;
                    if (service.progress > service.lastProgress) {
                        service.updateProgress(service.progress);
                        service.lastProgress = service.progress;
                    }
                    break;
                case 0x02:
                    // Id 0 is the id updateProgress posts under, so this removes the ongoing
                    // download notification before MainLogic exits and the installer opens
                    // apkPath.
                    service.notificationManager.cancel(0);
                    MainLogic.getInstance().exit();
                    Intent intent2 = new Intent(
                            Intent.ACTION_VIEW);
                    Logger.e(service.TAG, service.apkPath);
                    intent2.setDataAndType(Uri.fromFile(new File(service.apkPath)),
                            "application/vnd.android.package-archive");
                    intent2.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    service.startActivity(intent2);
                    service.stopSelf(); // 停掉服务自身
                    break;
                case 0x03:
                    // 下载失败
                    Toast.makeText(service, "下载失败", Toast.LENGTH_SHORT).show();
                    service.stopSelf();
                    break;
            }
        }
        super.handleMessage(msg);
    }
}
