/*
 * Serial action queue for the IM socket connection it extends. enqueue posts AddToQueueTask to
 * MainLogic's handler, which appends the action and submits an execute() pass to a single-thread
 * executor. execute() takes one action at a time, guarded by executing, and either writes it to
 * the socket or, when disconnected, trims the queue and schedules a login. postExecute later
 * clears executing and runs the next pass. Timeouts arrive on ActionHandler, resetQueue closes the
 * socket and reports pending sends as failed, and enqueueTimely bypasses the queue for heartbeats,
 * delivery reports and certification.
 */
package com.syvetia.yuexia.component.im.queue;

import android.os.Handler;
import android.os.Looper;

import com.syvetia.yuexia.common.bean.LoginUser;
import com.syvetia.yuexia.common.util.Logger;
import com.syvetia.yuexia.component.im.model.BarInfo;
import com.syvetia.yuexia.component.im.model.ChatMessage;
import com.syvetia.yuexia.logic.MainLogic;
import com.syvetia.yuexia.module.scene.barinfo.ChatRoomFragment;

import java.io.IOException;
import java.io.OutputStream;
import java.util.LinkedList;
import java.util.Queue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class QueueExecuteAction extends SocketConnection {

    private static final String TAG = "QueueExecuteAction";

    /**
     * 重连
     */
    public static final int ACTION_RECONNECT = 1000;

    /**
     * 心跳
     */
    public static final int ACTION_HEARTBEAT = 1001;

    /**
     * 发送消息请求
     */
    public static final int ACTION_SEND_MESSAGE = 1002;

    /**
     * 送达报告
     */
    public static final int ACTION_DELIVERY_REPORT = 1003;

    /**
     * 认证
     */
    public static final int ACTION_CERTIFICATION = 1004;

    /**
     * 进入群聊
     */
    public static final int ACTION_ENTER_CHATROOM = 1005;

    /**
     * 退出群聊
     */
    public static final int ACTION_EXIT_CHATROOM = 1006;

    /**
     * 超时
     */
    public static final int MSG_TIMEOUT = 889;
    /**
     * 发送消息超时
     */
    public static final int MSG_SEND_MESSAGE_TIMEOUT = 890;

    /**
     * 进入群聊房间超时
     */
    public static final int MSG_ENTER_CHATROOM_TIMEOUT = 891;

    /**
     * 当前执行动作
     */
    protected BarInfo currentAction;

    /**
     * 是否执行中
     */
    protected boolean executing;

    /**
     * 队列
     */
    protected Queue<BarInfo> actionQueue = new LinkedList<BarInfo>();

    /**
     * Handler倒计时, 30秒
     */
    public Handler handler = new ActionHandler(this, Looper.getMainLooper());

    /**
     * Single worker thread, so execute() passes, next-action steps and the login job run one after
     * another in submission order.
     */
    ExecutorService executor = Executors.newSingleThreadExecutor();

    /**
     * 排队，执行重连
     */
    public void enqueueReconnect() {
        // A reconnect goes through the normal queue, so it waits behind actions already queued.
        BarInfo imAction = new BarInfo();
        imAction.type = QueueExecuteAction.ACTION_RECONNECT;
        enqueue(imAction);
    }

    /**
     * 立刻执行
     *
     * @param imAction
     */
    public void enqueueTimely(BarInfo imAction) {
        // The action runs outside actionQueue and does not touch executing or currentAction.
        MainLogic.mMainHandler.post(new TimelyActionTask(this, imAction));
    }

    /**
     * 排队
     *
     * @param imAction
     */
    public void enqueue(BarInfo imAction) {
        // The append happens later in AddToQueueTask, so this call returns before the action is in
        // the queue.
        MainLogic.mMainHandler.post(new AddToQueueTask(this, imAction));
    }

    /**
     * 检测是否登录并且完成重试操作
     */
    public void checkLoginAndRetry() {
        // Nothing is posted for a logged-out user, and RetryLoginTask reconnects only when the
        // socket is down.
        LoginUser user = MainLogic.getInstance().getAccountManager().getLoginUser();
        if (user.isLogin) {
            MainLogic.mMainHandler.post(new RetryLoginTask(this));
        }
    }

    /**
     * 后置执行
     */
    public void postExecute() {
        // Goes through the handler and then the executor, so the next action starts after any
        // executor job already submitted.
        MainLogic.mMainHandler.post(new PostExecuteTask(this));
    }

    /**
     * 重置队列
     */
    protected void resetQueue() {
        // Closing first means the next send finds the socket disconnected and goes through
        // retryLogin.
        closeConnection();

        // Drains the queued actions one by one so each pending send is marked failed with status
        // 1001 before the queue is emptied. Non-send actions are dropped without a report.
        int size = actionQueue.size();
        for (int i = 0; i < size; i++) {
            retrySendAction(actionQueue.poll());
        }
        actionQueue.clear();
        // The in-flight action is reported too and then cleared, so execute() starts fresh once
        // new work arrives.
        retrySendAction(currentAction);
        currentAction = null;
        executing = false;
        // The chatroom screen is told only if it has registered a handler under its class name.
        final Handler handler = MainLogic.getInstance().getHandlers().get(ChatRoomFragment.class.getCanonicalName());
        if (handler != null) {
            handler.sendEmptyMessage(7001);
        }
    }

    /**
     * 通知发送消息的状态
     *
     * @param currentAction
     */
    protected void retrySendAction(BarInfo currentAction) {
        // Null and non-send actions are ignored. A chatroomId of -1 sends the failure to the
        // message store and notifyTimeChanged instead of the chatroom notice.
        if (currentAction != null && currentAction.type == ACTION_SEND_MESSAGE) {
            MainLogic mainLogic = MainLogic.getInstance();
            if (currentAction.message.chatroomId != -1) {
                mainLogic.notifyMessageTimed(currentAction.message.chatroomId, currentAction.message.msgId, 1001);
            } else {
                mainLogic.getRelationManager().getMessageService().markMessage(currentAction.message.msgId, 1001);
                mainLogic.notifyTimeChanged(currentAction.message.msgId, 1001);
            }
        }
    }

    /**
     * 重试登录
     * <p>
     * 队列中只保留发送消息请求
     */
    final synchronized void retryLogin() {
        Logger.e(TAG, "----retryLogin----start queue-- isLogined:" + isConnected());
        // Rebuilds the queue in order, keeping only send requests; reconnect, heartbeat, enter and
        // exit actions are dropped. For example, [A send, B enter, C send] becomes [A, C].
        int size = actionQueue.size();
        Queue<BarInfo> newQueue = new LinkedList<BarInfo>();
        for (int i = 0; i < size; i++) {
            BarInfo action = actionQueue.poll();
            if (action.type == ACTION_SEND_MESSAGE) {
                newQueue.add(action);
            }
        }
        actionQueue.clear();
        actionQueue.addAll(newQueue);
        // The login job runs later on the executor; this method returns without waiting for it.
        scheduleRetryLogin();
        Logger.e(TAG, "----retryLogin----end");
    }

    /**
     * 执行队列
     */
    protected void execute() {
        Logger.e(TAG, "execute:" + executing);
        Logger.e(TAG, "execute--imActionQueue:" + actionQueue.size());

        // With no network or no logged-in user nothing is sent: the queue is reset and every
        // pending send is reported as failed.
        if (!isNetworkAvailable()) {//无网络
            resetQueue();
        } else {
            LoginUser user = MainLogic.getInstance().getAccountManager().getLoginUser();
            Logger.e(TAG, "user.Logined:" + user.isLogin);
            if (!user.isLogin) {//未登录
                resetQueue();
            } else if (!executing && !actionQueue.isEmpty()) {
                try {
                    currentAction = actionQueue.poll();
                    // Set before dispatch so a second pass cannot start another action.
                    // ExecuteNowTask, the timeout handler and resetQueue clear it.
                    executing = true;
                    Logger.e(TAG, "execute--imActionQueue:" + currentAction.type);
                    if (currentAction.type == ACTION_RECONNECT) {//重连
                        // A reconnect while already connected just moves on to the next action.
                        if (!isConnected()) {
                            closeConnection();
                            retryLogin();
                        } else {
                            postExecute();
                        }
                    } else if (currentAction.type == ACTION_SEND_MESSAGE) {//发送消息
                        if (!isConnected()) {
                            closeConnection();
                            // The action goes back to the tail of the queue, behind anything
                            // queued after it. retryLogin keeps it because it is a send request.
                            actionQueue.add(currentAction);
                            retryLogin();
                        } else {
                            sendMessage(currentAction.message);
                            // This branch does not call postExecute, so executing stays true until
                            // the 30-second timer fires or other code clears it.
                            handler.sendEmptyMessageDelayed(MSG_SEND_MESSAGE_TIMEOUT, 30000L);
                        }
                    } else if (currentAction.type == ACTION_ENTER_CHATROOM) {//进入群聊
                        if (!isConnected()) {
                            closeConnection();
                            // Re-added the same way as a send, but retryLogin then keeps only send
                            // requests, so this action does not survive the trim.
                            actionQueue.add(currentAction);
                            retryLogin();
                        } else {
                            enterChatroom(currentAction.barId);
                            // Waits for a reply like a send. If the timer fires, the whole queue
                            // is reset and a reconnect is queued.
                            handler.sendEmptyMessageDelayed(MSG_ENTER_CHATROOM_TIMEOUT, 30000L);
                        }
                    } else if (currentAction.type == ACTION_EXIT_CHATROOM) {//退出群聊
                        if (!isConnected()) {
                            closeConnection();
                            actionQueue.add(currentAction);
                            retryLogin();
                        } else {
                            exitChatroom(currentAction.barId);
                            // Exit does not wait for a reply before the next action starts.
                            postExecute();
                        }
                    } else {
                        // Types with no case here are not written to the socket; postExecute moves
                        // the queue on.
                        postExecute();
                        retrySendAction(currentAction);
                        Logger.e(TAG, "execute:队列处理异常!!!");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // A write failure in any branch resets the queue, reporting the current and
                    // pending sends as failed.
                    resetQueue();
                }
            }
        }
    }

    /**
     * 提交登录重试任务
     */
    private synchronized void scheduleRetryLogin() {
        MainLogic.mMainHandler.post(new ScheduleRetryTask(this));
    }

    /**
     * 发送心跳
     */
    final void sendHeartbeat() throws IOException {
        Logger.e(TAG, "----executeHeart-----start" + isSocketAlive());
        String bodyMsg = ProtocolJson.buildPacket(null, 91);
        Logger.e(TAG, "----executeHeart-----bodyMsg:" + bodyMsg);
        writePacket(getSocket().getOutputStream(), bodyMsg);
        Logger.e(TAG, "----executeHeart-----end" + isSocketAlive());
    }

    /**
     * 进入群聊
     */
    private synchronized void enterChatroom(int barId) throws IOException {
        Logger.e(TAG, "execute----executeEnterChatroom-----start:" + barId);
        String content = ProtocolJson.buildChatroomEnterRequest(barId);
        Logger.e(TAG, "execute----executeEnterChatroom-content:" + content);
        writePacket(getSocket().getOutputStream(), content);
        Logger.e(TAG, "execute----executeEnterChatroom-----end");
    }

    /**
     * 退出群聊
     */
    private synchronized void exitChatroom(int barId) throws IOException {
        Logger.e(TAG, "execute----executeExitChatroom-----start:" + barId);
        String content = ProtocolJson.buildChatroomLeaveRequest(barId);
        Logger.e(TAG, "execute----executeExitChatroom-content:" + content);
        writePacket(getSocket().getOutputStream(), content);
        Logger.e(TAG, "execute----executeExitChatroom-----end");
    }

    /**
     * 发送消息
     *
     * @param message
     * @throws IOException
     */
    private synchronized void sendMessage(ChatMessage message) throws IOException {
        Logger.e(TAG, "execute----sendMessage-----start:" + message);
        String content = ProtocolJson.buildChatMessage(message);
        Logger.e(TAG, "execute----sendMessage-content:" + content);
        writePacket(getSocket().getOutputStream(), content);
        Logger.e(TAG, "execute----sendMessage-----end");
    }

    /**
     * 向服务器发送送达报告
     *
     * @param msgId
     */
    void sendDeliveryReport(long msgId, String sid) throws IOException {
        Logger.e(TAG, "----executeSendDeliveryReport-----start");
        // msgId here is the server message id passed in by ActionDispatchTask and is sent along
        // with the message's sid.
        String content = ProtocolJson.buildSyncRequest(msgId, sid);
        Logger.e(TAG, "----executeSendDeliveryReport-content:" + content);
        writePacket(getSocket().getOutputStream(), content);
        Logger.e(TAG, "----executeSendDeliveryReport-----end");
    }

    /**
     * 向服务器发送认证
     */
    final void sendCertification() throws IOException {
        Logger.e(TAG, "----executeCertification-----start");
        // Reads the logged-in user's id at the moment the request is sent.
        String content = ProtocolJson.buildDeviceTokenRequest(MainLogic.getInstance().getAccountManager().getLoginUser().id);
        Logger.e(TAG, "----executeCertification-content:" + content);
        writePacket(getSocket().getOutputStream(), content);
        Logger.e(TAG, "----executeCertification-----end");
    }

    /**
     * 客户端向服务端写入包
     * <p>
     * 包头4字节，后两字节为包体长度
     *
     * @param out
     * @param content
     * @throws IOException
     */
    void writePacket(OutputStream out, String content) throws IOException {
        // A null stream writes nothing and raises nothing; a null content only logs.
        if (out != null) {
            if (out != null && content != null) {
                byte[] body = content.getBytes("UTF-8");
                // The length counts UTF-8 bytes, not characters; the two header bytes hold up to
                // 65535.
                int bodyLength = body.length;
                byte[] toWrite = new byte[bodyLength + 4];
                // Bytes 0 and 1 stay zero and bytes 2 and 3 hold the length high byte first. For a
                // 300-byte body (0x012C), toWrite[2] is 1 and toWrite[3] is 44.
                toWrite[2] = (byte) (bodyLength >> 8);
                toWrite[3] = (byte) bodyLength;
                Logger.e(TAG, "buffer-bodyLength:" + bodyLength);
                Logger.e(TAG, "buffer[2]:" + toWrite[2]);
                Logger.e(TAG, "buffer[3]:" + toWrite[3]);
                // Rebuilds the length for the log. The & 255 undoes sign extension, so a 200-byte
                // body whose low byte is stored as -56 reads back as 200.
                Logger.e(TAG, "buffer-l:" + (short) ((toWrite[2] << 8) + (toWrite[3] & 255)));
                System.arraycopy(body, 0, toWrite, 4, bodyLength);
                // Header and body go out in one write followed by a flush.
                out.write(toWrite);
                out.flush();
            } else {
                Logger.e(TAG, "toWrite--illeagll param...");
            }
        }
    }
}
