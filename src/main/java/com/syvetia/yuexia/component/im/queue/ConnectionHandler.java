/*
 * Main-looper handler for ConnectionManager's background timer. On MSG_CACHE_CLEAN it sets
 * needReconnect first, so HeartbeatTask stays idle and onForeground knows to reconnect, then stops
 * both threads and closes the connection. Other message codes are only logged.
 */
package com.syvetia.yuexia.component.im.queue;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.syvetia.yuexia.common.util.Logger;

 class ConnectionHandler extends Handler {
    final ConnectionManager owner;

    ConnectionHandler(ConnectionManager manager, Looper looper) {
        super(looper);
        owner = manager;
    }

    @Override
    public void handleMessage(Message message) {
        Logger.e(owner.TAG, "----mHandler----");
        Logger.e(owner.TAG, "----mHandler----" + message.what);
        Logger.e(owner.TAG, "----mHandler----getConnection:" + owner.getSocket());
        // 后台超时：断开连接，回到前台时重连
        if (message.what == ConnectionManager.MSG_CACHE_CLEAN) {
            owner.needReconnect = true;
            owner.stopThreads();
            owner.closeConnection();
        }
    }
}
