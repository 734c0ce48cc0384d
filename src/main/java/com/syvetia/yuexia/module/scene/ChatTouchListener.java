/*
 * On finger lift inside the chat input, it hides the emoji panel and the more panel and sends
 * message 5000 to the chat-room handler, if one is registered. It returns false, so the edit text
 * still handles the touch itself for focus and cursor placement.
 */
package com.syvetia.yuexia.module.scene;

import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;

import com.syvetia.yuexia.module.scene.barinfo.ChatRoomFragment;

class ChatTouchListener implements View.OnTouchListener {
    final ScenePage owner;

    ChatTouchListener(ScenePage owner) {
        this.owner = owner;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            owner.emojiPanel.getRootView().setVisibility(View.GONE);
            owner.chatMoreLayout.setVisibility(View.GONE);
            Handler handler = (Handler) owner.logic.getHandlerMap().get(ChatRoomFragment.class.getCanonicalName());
            if (handler != null) {
                handler.sendEmptyMessage(5000);
            }
            return false;
        }
        return false;
    }
}
