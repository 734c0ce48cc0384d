/*
 * Whenever the chat list is resized while it is not at its bottom, this listener scrolls it back
 * down.
 */
package com.syvetia.yuexia.module.mix.ui;

import com.syvetia.yuexia.common.view.pulltorefresh.ResizeListView;

class ChatLayoutChangeListener implements ResizeListView.OnResizeListener {

    final ChatActivity chatActivity;

    ChatLayoutChangeListener(final ChatActivity chatActivity) {
        this.chatActivity = chatActivity;
    }

    @Override
    public void onResize(int x, int y, int oldW, int oldH) {
        // A null list, or one already at the bottom, is left alone. Otherwise scrollToBottom runs
        // in either branch, whatever the height difference compared with 150.
        if (chatActivity.listView != null && !chatActivity.listView.isAtBottom()) {
            if (oldH != 0 && Math.abs(oldH - y) > 150) {
                chatActivity.scrollToBottom();
            } else {
                chatActivity.scrollToBottom();
            }
        }
    }
}
