/*
 * Keeps one shared instant-messaging connection. Outgoing actions (reconnect, room join and leave,
 * sends, acknowledgements, heartbeats) are queued as BarInfo objects through the inherited queue,
 * while PushThread polls the socket and HeartbeatThread schedules keep-alive checks on the main
 * thread. Incoming bytes go from readStream to parsePackets, which splits the stream into frames
 * with a 4-byte big-endian length prefix. Between reads, a partial frame is held in readingBody,
 * expectedBodyLength and pendingBytes. Each complete frame is parsed by ImMessageParser and
 * dispatched by handleResponse on its cmd, which updates connection and room flags, forwards chat
 * packets to the listener and advances the queue with postExecute. onBackground and onForeground
 * change the poll interval and arm or cancel a ten-minute disconnect timer.
 */
package com.syvetia.yuexia.component.im.queue;

import android.os.Handler;
import android.os.Looper;

import com.component.imageloader.ImageLoader;
import com.syvetia.yuexia.common.bean.Bar;
import com.syvetia.yuexia.common.bean.Session;
import com.syvetia.yuexia.common.bean.User;
import com.syvetia.yuexia.common.util.Logger;
import com.syvetia.yuexia.common.util.StringUtils;
import com.syvetia.yuexia.component.im.model.BarInfo;
import com.syvetia.yuexia.component.im.model.ChatMessage;
import com.syvetia.yuexia.component.im.model.Packet;
import com.syvetia.yuexia.component.improtocol.ByteLineReader;
import com.syvetia.yuexia.logic.MainLogic;
import com.syvetia.yuexia.logic.service2.MessageService;
import com.syvetia.yuexia.module.scene.barinfo.ChatRoomFragment;

import java.io.IOException;
import java.io.InputStream;

public class ConnectionManager extends QueueExecuteAction implements ChatListener {
    final String TAG = ConnectionManager.class.getCanonicalName();

    /**
     * Background timeout, handled by ConnectionHandler.
     */
    static final int MSG_CACHE_CLEAN = 7000;
    /**
     * Ten minutes in milliseconds (10 × 60 × 1000 = 600000), the delay onBackground gives the
     * MSG_CACHE_CLEAN timer before the connection is dropped.
     */
    public static final long CACHE_CLEAN_DELAY = 10 * 60 * 1000;

    /**
     * True while parsePackets holds an incomplete frame in pendingBytes and waits for more bytes;
     * false when the next buffer is expected to start at a frame header.
     */
    private boolean readingBody;
    /**
     * Body length read from the pending frame's header, or 0 when fewer than 4 header bytes have
     * arrived, so any later read that brings the total to 4 or more triggers a re-parse.
     */
    private int expectedBodyLength;
    /**
     * Bytes received so far for the incomplete frame, header included; grown by concatenation on
     * each read.
     */
    private byte[] pendingBytes;

    /**
     * Bound to the main looper, so the background timer fires on the UI thread, apart from
     * PushThread and HeartbeatThread.
     */
    private Handler mHandler = new ConnectionHandler(this,
            Looper.getMainLooper());

    private static ConnectionManager instance;

    protected HeartbeatThread heartThread;
    protected PushThread pushThread;

    /**
     * Milliseconds PushThread sleeps between socket polls: 200 in the foreground, 1000 in the
     * background. It is static, so every instance shares it.
     */
    public static int sleepInterval = 200;

    protected ImMessageParser packetParser;

    /**
     * Set when the background timer drops the connection. onForeground clears it, and
     * HeartbeatTask does nothing while it is set.
     */
    public boolean needReconnect;

    /**
     * Set by a successful 215 reply, cleared when entering the room fails.
     */
    protected boolean inChatroom;

    /**
     * Fetched once when the instance is built; handleResponse fetches MainLogic.getInstance()
     * again into a local of the same name.
     */
    MainLogic loginManager = MainLogic.getInstance();

    private ConnectionManager() {
        super();
        // The inherited listener that chat packets are forwarded to is MainLogic itself.
        listener = loginManager;

        packetParser = new ImMessageParser();
    }

    /**
     * Builds the singleton lazily under the class lock. After exit clears it, the next call builds
     * a fresh instance with empty frame state and a new parser.
     */
    public static ConnectionManager getInstance() {
        synchronized (ConnectionManager.class) {
            if (instance == null)
                instance = new ConnectionManager();

        }

        return instance;
    }

    /**
     * Tears down in order: threads first, so no reader polls the socket while it closes, then the
     * connection, then the queue, and last the singleton reference.
     */
    public void exit() {
        stopThreads();
        closeConnection();
        resetQueue();
        instance = null;
    }

    /**
     * Slows polling to once a second, clears the image cache and restarts the ten-minute
     * MSG_CACHE_CLEAN timer. A pending timer is removed first, so repeated calls never stack
     * timers and only the latest call counts.
     */
    public void onBackground() {
        sleepInterval = 1000;

        Logger.e(TAG, "----后台----");

        if (mHandler.hasMessages(MSG_CACHE_CLEAN))
            mHandler.removeMessages(MSG_CACHE_CLEAN);
        ImageLoader.getInstance().cleanCache();
        mHandler.sendEmptyMessageDelayed(MSG_CACHE_CLEAN, CACHE_CLEAN_DELAY);
    }

    /**
     * Restores the 200 ms poll and cancels the timer, so a return within ten minutes keeps the
     * connection. If the timer already fired, needReconnect is cleared and connect is called
     * unless isConnected already reports a link.
     */
    public void onForeground() {
        sleepInterval = 200;

        Logger.e(TAG, "----前台----");

        if (mHandler.hasMessages(MSG_CACHE_CLEAN))
            mHandler.removeMessages(MSG_CACHE_CLEAN);

        if (needReconnect) {
            needReconnect = false;
            if (!isConnected()) {
                getInstance().connect();
            }
        }

    }

    /**
     * PushThread calls this on each poll. It reads exactly the byte count that available()
     * reports, looping because a single read may return fewer bytes than asked for. A count of 0
     * returns at once and leaves the frame state untouched.
     */
    protected synchronized void readStream(
            InputStream reader) throws IOException {
        if (reader != null) {
            int count = reader.available();
            if (count == 0) {
                return;
            }
            Logger.e(TAG, "----count:" + count);
            byte[] buffer = new byte[count];
            int length = 0;
            while (length < count) {
                int result = reader.read(buffer, length, count - length);
                length += result;
            }

            // For the log only; parsing uses the whole buffer, header included.
            String content = ByteLineReader.readFirstLine(buffer, "UTF-8");
            Logger.e(TAG, "----receiveMessage" + "--content:" + content);

            // 解析消息
            parsePackets(buffer);
        }// if

    }

    // 针对粘包处理。
    private synchronized void parsePackets(byte[] buffer) {
        // A frame is a 4-byte big-endian body length followed by the body. For example, a 310-byte
        // buffer starting 00 00 01 2C gives bodyLength 300: bytes 4 to 303 form the body and the
        // last 6 bytes are parsed recursively as the start of the next frame. It shares the
        // instance monitor with readStream and handleResponse, so the recursion re-enters freely.
        if (buffer == null || buffer.length == 0) {
            return;
        }

        if (!readingBody) {
            if (buffer.length < 4) {
                // 包头尚未完整到达，等待后续数据
                readingBody = true;
                // Zero lets the pending check in the else branch pass as soon as 4 bytes are held,
                // which sends the joined bytes back through the header path.
                expectedBodyLength = 0;
                pendingBytes = buffer;
                return;
            }
            byte[] headByte = new byte[4];
            for (int i = 0; i < headByte.length; i++) {
                headByte[i] = buffer[i];
            }
            // Joins the four bytes big-endian. Masking with 0xFF stops sign extension, since byte
            // 0x80 would otherwise become 0xFFFFFF80 before the shift.
            int h = ((headByte[0] & 0xFF) << 24)
                    + ((headByte[1] & 0xFF) << 16)
                    + ((headByte[2] & 0xFF) << 8)
                    + (headByte[3] & 0xFF);
            // All 32 bits are kept, so only a header with bit 31 set comes out negative.
            int bodyLength = h;

            Logger.e(TAG, "bodyLength:" + bodyLength);
            Logger.e(TAG, "bodyLength.length:" + buffer.length);

            // A negative length discards this buffer and all pending state instead of waiting for
            // a body that can never complete.
            if (bodyLength < 0) {
                readingBody = false;
                expectedBodyLength = 0;
                pendingBytes = null;
                return;
            }

            // 4 字节包头 + 包体都已到达
            if (bodyLength + 4 <= buffer.length) {
                byte[] bodyByte = new byte[bodyLength];
                System.arraycopy(buffer, 4, bodyByte, 0, bodyLength);
                String content = ByteLineReader.readFirstLine(bodyByte, "UTF-8");
                Logger.e(TAG, "----bodyLength:" + bodyLength);
                // A null decode skips dispatch, but any bytes after this frame are still processed
                // below.
                if (content != null) {
                    Logger.e(TAG, "----receive" + "--content:" + content);
                    handleResponse(packetParser.parse(content));
                }

                // Bytes left after this frame. A positive count means another frame, or its start,
                // arrived in the same read, and the recursion dispatches each frame of a burst in
                // order.
                int param = buffer.length - 4 - bodyLength;
                if (param > 0) {
                    byte[] rest = new byte[param];
                    System.arraycopy(buffer, 4 + bodyLength, rest, 0, param);
                    parsePackets(rest);
                }
            } else {
                // Header read but body incomplete. The whole buffer, header included, is kept, so
                // the later re-parse starts from the header. Example: with bodyLength 300 and 100
                // bytes held, it waits until at least 304 bytes are pending.
                readingBody = true;
                expectedBodyLength = bodyLength;
                pendingBytes = buffer;
            }
        } else {
            // Continuation: appends the new bytes and, once header plus expected body fit, clears
            // readingBody and re-parses everything held. Until then nothing is dispatched.
            if (pendingBytes != null) {
                byte[] newPending = new byte[pendingBytes.length + buffer.length];
                System.arraycopy(pendingBytes, 0, newPending, 0,
                        pendingBytes.length);
                System.arraycopy(buffer, 0, newPending, pendingBytes.length,
                        buffer.length);
                pendingBytes = newPending;

                if (expectedBodyLength + 4 <= pendingBytes.length) {
                    readingBody = false;
                    parsePackets(pendingBytes);
                }
            }
        }

    }

    /**
     * Runs on PushThread through readStream. A null packet is ignored, and cmd values without a
     * case do nothing.
     */
    private synchronized void handleResponse(Packet packet) {
        MainLogic loginManager = MainLogic.getInstance();
        if (packet != null) {
            switch (packet.cmd) {
                // Kick-out notice. MainLogic gets a fixed title and text, the same call made for
                // result 199 on a cmd 99 reply.
                case 199: {
                    Logger.e(TAG, "你的帐号在别处登录");
                    loginManager.notifyKickedOut("帐号在其它地方登录", "您的帐号在其它地方登录");
                }
                break;
                // Error: the connection is marked down and the queue halts. Result 0: connected is
                // set, a 1004 action is queued, timer MSG_TIMEOUT is cancelled, then either a room join
                // for the current bar is queued or the queue continues.
                case 99: {
                    // 登录失败，标记为未连接
                    if (packet.error != 0) {
                        executing = false;
                        connected = false;
                        break;
                    } else {
                        if (packet.result == 0) {
                            connected = true;
                            onDisconnected();

                            handler.removeMessages(MSG_TIMEOUT);
                            Bar barinfo = loginManager
                                    .getAccountManager()
                                    .getCurrentBar();

                            if (barinfo != null) {
                                enterRoom(barinfo.id);
                            } else {
                                postExecute();
                            }
                        } else if (packet.result == 199) {
                            Logger.e(TAG, "你的帐号在别处登录");
                            loginManager.notifyKickedOut("帐号在其它地方登录", "您的帐号在其它地方登录");
                        }
                        // Reached by every error-free login reply, including results other than 0
                        // and 199, which have no other effect.
                        executing = false;
                    }

                }
                break;

                // Every cmd 200 message first queues a 1003 action echoing serverId and sid. Only
                // the listed msgTypes reach the listener; the rest are handled below or dropped.
                case 200: {
                    // Without a message body, the packet produces neither an acknowledgement nor a
                    // listener call.
                    if (packet.message != null) {
                        // Only the ids and counters needed for the 1003 acknowledgement are
                        // copied; the content stays in the packet.
                        ChatMessage message = new ChatMessage();
                        message.serverId = packet.message.serverId;
                        message.groupType = packet.message.groupType;
                        message.unreadCount = packet.message.unreadCount;
                        message.sid = packet.message.sid;
                        onMessageSent(message);
                        if (listener != null) {
                            switch (packet.message.msgType) {
                                case 1:
                                case 2:
                                case 3:
                                case 4:
                                case 5:
                                case 6:
                                case 7:
                                case 10:
                                case 11:
                                case 12:
                                case 17:
                                case 19:
                                case 20:
                                case 21:
                                case 22:
                                case 24:
                                case 25:
                                case 27:
                                case 28:
                                case 29:
                                case 31:
                                case 32:
                                case 33:
                                case 34:
                                case 36:
                                case 37:
                                case 38:
                                case 39:
                                case 40:
                                case 41:
                                    listener.onPacket(packet);
                                    break;
                                case 8:
                                    // Relation change: only relations 2 and -1 reach the listener,
                                    // but the stored user and any matching session are updated for
                                    // every value.
                                    int relation = packet.message.relation;
                                    if (relation == 2 || relation == -1) {
                                        listener.onPacket(packet);
                                    }
                                    Session session = loginManager.getSession();
                                    // flags carries the other user's id here; only a session of
                                    // type 1 whose chat user has that id is patched.
                                    if (session != null && session.sessionType == 1 &&
                                            session.chatUser != null && session.chatUser.id == packet.message.flags) {
                                        session.chatUser.relation = packet.message.relation;
                                    }
                                    User relationUser = new User();
                                    relationUser.id = packet.message.flags;
                                    relationUser.nick = packet.message.nickName;
                                    relationUser.headUrl = packet.message.avatarUrl;
                                    relationUser.relation = packet.message.relation;
                                    // An id not found locally also triggers loadUser through the
                                    // service controller before updateUser runs.
                                    if (loginManager.getRelationManager().getUserService().findUser(relationUser.id) == null) {
                                        loginManager.getServiceController().getUserService().loadUser(relationUser.id, false, null);
                                    }
                                    loginManager.getRelationManager().getUserService().updateUser(relationUser);
                                    break;
                                case 13: {
                                    String mContent = packet.message.content;
                                    if (!StringUtils.isNullOrEmpty(mContent)) {
                                        // content holds the timeout as a decimal integer. A
                                        // non-numeric string throws NumberFormatException, which
                                        // propagates to PushThread's catch and is printed there.
                                        // Null or empty content leaves the value unchanged.
                                        int mStopTime = Integer.parseInt(mContent);
                                        loginManager.getAccountManager().getSessionStore().typhonTimeOut = mStopTime;
                                    }
                                }
                                break;
                                case 23: {
                                    loginManager.getServiceController().getChatService().clearChat(null);
                                    // Posted to the main handler because this code runs on
                                    // PushThread, a plain thread without a looper.
                                    MainLogic.mMainHandler.post(new RechargeToastTask(this));
                                }
                                break;
                                case 30:
                                    // groupType 23 reuses unreadCount as a bar id. Message 5003 is
                                    // sent only when it matches the current bar and a
                                    // ChatRoomFragment handler is registered.
                                    if (packet.message.groupType == 23) {
                                        int barId = packet.message.unreadCount;
                                        Bar barInfo = loginManager
                                                .getAccountManager()
                                                .getCurrentBar();

                                        if (barInfo != null && barInfo.id == barId) {
                                            Handler actionHandler = loginManager
                                                    .getHandlers()
                                                    .get(ChatRoomFragment.class.getCanonicalName());
                                            if (actionHandler != null) {
                                                actionHandler
                                                        .sendEmptyMessage(5003);
                                            }
                                        }
                                    }
                                    break;
                            }
                        }
                    }
                }
                break;
                case 205: {
                    // Reply to an earlier send; resolved against the current action in
                    // handleChatResponse.
                    handleChatResponse(packet);
                }
                break;
                // Every outcome cancels timer MSG_ENTER_CHATROOM_TIMEOUT and calls postExecute. Failures send
                // ChatRoomFragment message 7000 with value 1; success sends the msgId only when it
                // is non-zero.
                case 215: {
                    // 消息加入房间失败
                    if (packet.error != 0) {
                        executing = false;
                        inChatroom = false;
                        handler.removeMessages(MSG_ENTER_CHATROOM_TIMEOUT);

                        Handler actionHandler = loginManager
                                .getHandlers()
                                .get(ChatRoomFragment.class.getCanonicalName());
                        if (actionHandler != null) {
                            // This 7000 is a ChatRoomFragment message carrying the failure value
                            // 1. MSG_CACHE_CLEAN shares the number but goes to ConnectionManager's
                            // own handler, so the two never meet.
                            actionHandler.obtainMessage(7000, Long.valueOf(1)).sendToTarget();
                        }
                        postExecute();

                        break;
                    } else {
                        if (packet.result == 0) {
                            if (packet.message != null && packet.message.msgId != 0) {
                                Logger.e(TAG, "加入聊天室:" + packet.message.msgId);
                                Handler actionHandler = loginManager
                                        .getHandlers()
                                        .get(ChatRoomFragment.class.getCanonicalName());
                                if (actionHandler != null) {
                                    actionHandler.obtainMessage(7000, Long.valueOf(packet.message.msgId)).sendToTarget();
                                }
                            }

                            inChatroom = true;
                            handler.removeMessages(MSG_ENTER_CHATROOM_TIMEOUT);
                            postExecute();
                        } else {
                            executing = false;
                            inChatroom = false;
                            handler.removeMessages(MSG_ENTER_CHATROOM_TIMEOUT);

                            Handler actionHandler = loginManager
                                    .getHandlers()
                                    .get(ChatRoomFragment.class.getCanonicalName());
                            if (actionHandler != null) {
                                actionHandler
                                        .obtainMessage(
                                                7000,
                                                Long.valueOf(1)
                                        )
                                        .sendToTarget();
                            }
                            postExecute();
                        }

                    }

                }
                break;
                default:
                    break;
            }
        }

    }

    /**
     * Matches a 205 reply to the send in flight. Only a current 1002 action with a message is
     * resolved; any other 205 is dropped and the queue is not advanced. State 1000 means success
     * and 1001 means failure.
     */
    private void handleChatResponse(Packet packet) {
        if (currentAction != null && currentAction.type == 1002
                && currentAction.message != null) {
            // Sequence 23 replies report through notifyMessageTimed, keyed by retryCount and
            // packet.tag, and never mark the stored message.
            if (packet.sequence == 23) {
                if ((packet.error == 0 && packet.result == 0)
                        || packet.tag == -1L) {
                    loginManager.notifyMessageTimed(packet.retryCount,
                            packet.tag, 1000);
                } else {
                    loginManager.notifyMessageTimed(packet.retryCount,
                            packet.tag, 1001);
                }
            } else {
                ChatMessage chatMessage = currentAction.message;
                MessageService msgService = loginManager
                        .getRelationManager().getMessageService();
                // Success, or a tag of -1 whatever the error and result.
                if ((packet.error == 0 && packet.result == 0)
                        || packet.tag == -1L) {
                    long tag = chatMessage.msgId;
                    // Example: msgId 42 and tag 42 with error 0 give notifyTimeChanged(42, 1000)
                    // and markMessage(42, 1000), while tag 43 only marks message 42 as 1001,
                    // without a notify. A nonzero error reaches here only through tag -1, so it
                    // matches only when msgId is also -1.
                    if (tag == packet.tag) {
                        int msgState = 1000;
                        if (packet.error == 0) {
                            loginManager
                                    .notifyTimeChanged(tag,
                                            1000);
                        } else {
                            msgState = 1001;
                            loginManager
                                    .notifyTimeChanged(tag,
                                            1001);
                        }

                        msgService
                                .markMessage(tag, msgState);
                    } else {
                        msgService
                                .markMessage(
                                        tag,
                                        1001);
                    }
                } else {
                    // Failure reply: the sent message is both marked and reported as 1001.
                    msgService
                            .markMessage(
                                    chatMessage.msgId,
                                    1001);
                    loginManager.notifyTimeChanged(
                            chatMessage.msgId,
                            1001);
                }
            }
            // Clears the current action and its timer MSG_SEND_MESSAGE_TIMEOUT before the next action is taken.
            currentAction = null;
            handler.removeMessages(MSG_SEND_MESSAGE_TIMEOUT);
            postExecute();
        }
    }

    @Override
    public void connect() {
        enqueueReconnect();
    }

    /**
     * Offline: closes the socket and reports every pending send as failed.
     */
    public void handleNoNetwork() {
        resetQueue();
    }

    @Override
    public void enterRoom(int barId) {
        Logger.e(TAG, "进入聊天室:" + barId);
        BarInfo barInfo = new BarInfo();
        barInfo.type = 1005;
        barInfo.barId = barId;
        enqueue(barInfo);
    }

    @Override
    public void leaveRoom(int barId) {
        BarInfo barInfo = new BarInfo();
        barInfo.type = 1006;
        barInfo.barId = barId;
        enqueue(barInfo);
    }

    @Override
    public void send(ChatMessage message) {
        // When not logged in, the message is neither queued nor marked, so it is dropped without
        // notice.
        if (loginManager.getAccountManager().getSessionStore().isLogin) {
            BarInfo barInfo = new BarInfo();
            barInfo.type = 1002;
            barInfo.message = message;
            enqueue(barInfo);
        }
    }

    @Override
    public void onMessageSent(ChatMessage message) {
        // Acknowledges a received message, built in the cmd 200 case, as a 1003 action through
        // enqueueTimely, whereas sends and room actions use enqueue.
        if (loginManager.getAccountManager().getSessionStore().isLogin) {
            BarInfo barInfo = new BarInfo();
            barInfo.type = 1003;
            barInfo.message = message;
            enqueueTimely(barInfo);
        }
    }

    @Override
    public void onReconnecting() {
        // Heartbeat action 1001, queued by HeartbeatTask while connected.
        if (loginManager.getAccountManager().getSessionStore().isLogin) {
            BarInfo barInfo = new BarInfo();
            barInfo.type = 1001;
            enqueueTimely(barInfo);
        }
    }

    @Override
    public void onDisconnected() {
        // Queues 1004; handleResponse calls this right after a successful login reply.
        if (loginManager.getAccountManager().getSessionStore().isLogin) {
            BarInfo barInfo = new BarInfo();
            barInfo.type = 1004;
            enqueueTimely(barInfo);
        }
    }

    public void startThreads() {
        // Does nothing unless logged in. If either thread is missing or stopped, both old threads
        // are told to stop and both are replaced, so the pair always restarts together.
        if (loginManager.getAccountManager().getSessionStore().isLogin) {

            if (pushThread == null || !pushThread.running
                    || heartThread == null || !heartThread.running) {
                stopThreads();
                pushThread = new PushThread();
                pushThread.setName("pushThread");
                heartThread = new HeartbeatThread();
                heartThread.setName("heartThread");
                pushThread.start();
                heartThread.start();
            }
        }// if

    }

    public void stopThreads() {
        // Clearing running ends the loop, and interrupt wakes a sleeping thread at once. The
        // InterruptedException is caught inside the loop, which then sees running false and exits.
        if (pushThread != null) {
            pushThread.stopRunning();
            pushThread.interrupt();
            pushThread = null;
        }

        if (heartThread != null) {
            heartThread.stopRunning();
            heartThread.interrupt();
            heartThread = null;
        }
    }

    /**
     * Every 60 seconds it posts a HeartbeatTask to the main thread, which decides between a
     * heartbeat and a login retry. This thread does no network work itself.
     */
    class HeartbeatThread extends Thread {
        /**
         * Lets HeartbeatTask reach the owning manager.
         */
        final ConnectionManager manager = ConnectionManager.this;
        /**
         * HeartbeatTask reads this too, so a task posted just before stopThreads does nothing.
         */
        boolean running = true;
        protected long heartbeatInterval = 60 * 1000;

        @Override
        public void run() {
            while (running) {
                try {
                    Logger.e(TAG, "----RunnableHeart-----");
                    Logger.e(TAG, "RunnablePush:" + socket);
                    MainLogic.mMainHandler.post(new HeartbeatTask(this));
                    Thread.sleep(heartbeatInterval);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        public void stopRunning() {
            running = false;
        }
    }

    /**
     * Polls the socket every sleepInterval milliseconds while logged in and the socket is alive.
     * Exceptions are printed and the loop continues until stopRunning.
     */
    class PushThread extends Thread {

        private boolean running = true;

        @Override
        public void run() {
            while (running) {
                try {
                    if (loginManager.getAccountManager().getSessionStore().isLogin) {
                        if (isSocketAlive()) {
                            InputStream stream = socket.getInputStream();
                            readStream(stream);
                        }

                    }
                    sleep(sleepInterval);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }

        public void stopRunning() {
            running = false;
        }

    }

    /**
     * packet监听
     */
    public interface PacketListener {
        void onPacket(Packet packet);
    }

    public interface ResultCallback {
        void onResult(long msgId, int msgState);
    }

}// class
