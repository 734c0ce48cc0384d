package com.syvetia.yuexia.component.im.queue;

import com.syvetia.yuexia.component.im.model.ChatMessage;

/**
 * The IM queue's actions: connect, send, delivery report, heartbeat, certification, and entering
 * and leaving a bar room.
 */
public interface ChatListener {

    abstract void onMessageSent(ChatMessage msg);

    abstract void send(ChatMessage msg);

    abstract void connect();

    abstract void onDisconnected();

    abstract void onReconnecting();

    abstract void leaveRoom(int barId);

    abstract void enterRoom(int barId);
}
