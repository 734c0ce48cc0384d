/*
 * Posted by ChatRoomHandler 100 ms after a scroll to the bottom, to collapse the fragment's video
 * head.
 */
package com.syvetia.yuexia.module.scene.barinfo;

class CollapseHeadRunnable implements Runnable {
    final ChatRoomHandler handler;

    CollapseHeadRunnable(ChatRoomHandler h) {
        this.handler = h;
    }

    @Override
    public void run() {
        handler.chatRoom.collapseVideoHead();
    }
}
