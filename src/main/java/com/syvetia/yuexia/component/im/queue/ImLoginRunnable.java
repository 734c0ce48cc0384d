/*
 * Makes one connect-and-login attempt for the queue held by a ScheduleRetryTask. A queue that is
 * already connected only gets execute. A MSG_TIMEOUT still pending on the queue's handler, which
 * is posted for 30 s after each login written here, makes it skip the attempt. Otherwise it
 * replaces the socket, connects to the first IM address, writes a login packet built from the
 * current user's id and token, and arms the timeout. An empty address list or any exception resets
 * the queue.
 */
package com.syvetia.yuexia.component.im.queue;

import com.syvetia.yuexia.common.bean.IpPort;
import com.syvetia.yuexia.common.bean.LoginUser;
import com.syvetia.yuexia.common.util.Logger;
import com.syvetia.yuexia.logic.MainLogic;

import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.List;

class ImLoginRunnable implements Runnable {
    final ScheduleRetryTask queueAction;

    ImLoginRunnable(ScheduleRetryTask scheduleRetryTask) {
        this.queueAction = scheduleRetryTask;
    }

    @Override
    public void run() {
        if (this.queueAction.queue.isConnected()) {
            this.queueAction.queue.execute();
            return;
        }
        // Returning here keeps a retry from opening a second socket and resending the login while
        // the last attempt's timeout is still counting.
        if (this.queueAction.queue.handler.hasMessages(QueueExecuteAction.MSG_TIMEOUT)) {
            return;
        }
        try {
            this.queueAction.queue.closeConnection();
            List<IpPort> ipPortList = MainLogic.getInstance().getAccountManager().getImIpPortList();
            if (ipPortList == null || ipPortList.isEmpty()) {
                Logger.e("QueueExecuteAction", "execute----addNewLogin----没有IM服务器连接地址");
                this.queueAction.queue.resetQueue();
                return;
            }
            // Only the first address is tried; later entries in the list are never used by this
            // method.
            IpPort ipPortTemp = ipPortList.get(0);
            // The user is not checked for null; a null user throws at buildLoginRequest and
            // reaches resetQueue through the catch.
            LoginUser user = MainLogic.getInstance().getAccountManager().getLoginUser();
            this.queueAction.queue.socket = new Socket();
            this.queueAction.queue.socket.connect(new InetSocketAddress(ipPortTemp.ip, ipPortTemp.port), 30000);
            this.queueAction.queue.socket.setKeepAlive(true);
            // Both socket buffers are 15360 bytes, which is 15 × 1024.
            this.queueAction.queue.socket.setReceiveBufferSize(15360);
            this.queueAction.queue.socket.setSendBufferSize(15360);
            Logger.e("QueueExecuteAction", "execute----connIM-----end" + this.queueAction.queue.isSocketAlive());
            Logger.e("QueueExecuteAction", "execute----loginIM-----start" + this.queueAction.queue.isSocketAlive());
            String bodyMsg = ProtocolJson.buildLoginRequest(user.id, user.token);
            Logger.e("QueueExecuteAction", "execute----login-----bodyMsg built");
            this.queueAction.queue.writePacket(this.queueAction.queue.getSocket().getOutputStream(), bodyMsg);
            Logger.e("QueueExecuteAction", "execute----loginIM-----end" + this.queueAction.queue.isSocketAlive());
            // Posts MSG_TIMEOUT to the queue's handler 30000 ms after the login request is
            // written.
            this.queueAction.queue.handler.sendEmptyMessageDelayed(QueueExecuteAction.MSG_TIMEOUT, 30000L);
        } catch (Exception e) {
            e.printStackTrace();
            this.queueAction.queue.resetQueue();
        }
    }
}
