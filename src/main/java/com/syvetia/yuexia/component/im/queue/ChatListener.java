package com.syvetia.yuexia.component.im.queue;

import com.syvetia.yuexia.component.im.model.ChatMessage;

/**
 * Callbacks for sent and received messages, connection state, commands and error codes.
 */
public interface ChatListener {

    abstract void onMessageSent(ChatMessage msg);

    abstract void onMessageReceived(ChatMessage msg);

    abstract void onConnected();

    abstract void onDisconnected();

    abstract void onReconnecting();

    abstract void onCommand(int cmd);

    abstract void onErrorCode(int error);
}
