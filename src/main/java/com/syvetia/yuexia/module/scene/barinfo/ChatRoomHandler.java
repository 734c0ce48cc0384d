/*
 * Runs on the thread of its Looper and maps each ChatRoomFragment MSG_ code to a call on the
 * fragment it holds. The handler is stored in appManager under the fragment's TAG, so other parts
 * of the app can post text or images to send, video reloads, layout changes and history loads.
 */
package com.syvetia.yuexia.module.scene.barinfo;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.syvetia.yuexia.common.bean.Bar;

import java.util.ArrayList;

class ChatRoomHandler extends Handler {
    final ChatRoomFragment chatRoom;

    ChatRoomHandler(ChatRoomFragment cr) {
        this.chatRoom = cr;
    }

    @Override
    public void handleMessage(android.os.Message msg) {
        switch (msg.what) {
            case ChatRoomFragment.MSG_SCROLL_TO_BOTTOM:
                chatRoom.scrollToBottom();
                // When the head is expanded, it is collapsed 100 ms later on this same handler,
                // once the scroll has been set up.
                if (!chatRoom.isHeadCollapsed) {
                    chatRoom.mHandler.postDelayed(new CollapseHeadRunnable(this), 100);
                }
                break;
            case ChatRoomFragment.MSG_SHOW_HEAD:
                chatRoom.expandVideoHead();
                break;
            case ChatRoomFragment.MSG_COLLAPSE_HEAD:
                // clearMessages stops the videos, expands the head again and empties the message
                // list.
                chatRoom.clearMessages();
                break;
            case ChatRoomFragment.MSG_SHOW_NEW_VIDEO:
                chatRoom.videoNewImg.setVisibility(View.VISIBLE);
                break;
            case ChatRoomFragment.MSG_RELOAD_VIDEOS:
                chatRoom.loadVideoList();
                break;
            case ChatRoomFragment.MSG_SCROLL_TO_BOTTOM_AGAIN:
                chatRoom.scrollToBottom();
                break;
            case ChatRoomFragment.MSG_SEND_TEXT:
                // The sender puts the text into the Bundle under "Content" and the image paths
                // under "Image".
                String text = msg.getData().getString("Content");
                chatRoom.sendText(text);
                break;
            case ChatRoomFragment.MSG_SEND_IMAGES:
                ArrayList<String> list = (ArrayList<String>) msg.getData().get("Image");
                chatRoom.sendImages(list);
                break;
            case ChatRoomFragment.MSG_LOAD_MORE:
                // msg.obj must be a nonzero Long message id; the id is saved in lastLoadedMsgId,
                // and the reply reaches the fragment's onResultObjectObject.
                if (msg.obj != null && msg.obj instanceof Long) {
                    Bar bar = chatRoom.appManager.accountManager().getCurrentBar();
                    if (bar != null) {
                        long messageId = (long) msg.obj;
                        if (messageId != 0) {
                            chatRoom.lastLoadedMsgId = (int) messageId;
                            chatRoom.appManager.getServiceManager().getChatService().requestMessages(bar.id, chatRoom.lastLoadedMsgId, 1, 20, false, chatRoom);
                        }
                    }
                }
                break;
            case ChatRoomFragment.MSG_LOAD_DONE:
                chatRoom.updateEmptyView();
                chatRoom.progressBar.setVisibility(View.GONE);
                break;
        }
    }
}
