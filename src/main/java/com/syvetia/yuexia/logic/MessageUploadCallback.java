/*
 * Resumes MessageSender's queue once the file upload started in execute ends. On success it stores
 * the uploaded path as the message's fileUrl, dispatches the sender's current message, clears busy
 * and calls execute. On failure it records status 1001 for the message without sending it, then
 * resumes the queue the same way.
 */
package com.syvetia.yuexia.logic;

import com.syvetia.yuexia.common.bean.FileInfo;
import com.syvetia.yuexia.common.bean.Message;
import com.syvetia.yuexia.component.upload.UploadTask;

class MessageUploadCallback implements UploadTask.UploadCallback {
    final MessageSender sender;
    private final Message message;

    MessageUploadCallback(MessageSender sender, Message message) {
        this.sender = sender;
        this.message = message;
    }

    @Override
    public void onFinish(FileInfo fileInfo) {
        String imageUrl = fileInfo.fullPath;
        // This is the same object as sender.current.message, so dispatch sees the new fileUrl.
        message.fileUrl = imageUrl;
        sender.dispatch(sender.current);
        // Cleared only after dispatch returns, then execute starts the next queued message.
        sender.busy = false;
        sender.execute();
    }

    @Override
    public void onProgress(long current, long total) {

    }

    @Override
    public void onFail() {
        MainLogic logic = MainLogic.getInstance();
        // Messages without a chat room are marked in the message service; chat room messages are
        // only reported through notifyMessageTimed.
        if (message.chatroomId == -1) {
            logic.getRelationManager().getMessageService().markMessage(message.id, 1001);
            logic.notifyTimeChanged(message.id, 1001);
        } else {
            logic.notifyMessageTimed(message.chatroomId, message.id, 1001);
        }
        sender.busy = false;
        sender.execute();
    }
}
