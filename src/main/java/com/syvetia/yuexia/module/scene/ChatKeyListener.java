package com.syvetia.yuexia.module.scene;

import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;

import com.syvetia.yuexia.module.scene.barinfo.ChatRoomFragment;

class ChatKeyListener implements View.OnKeyListener {
    final ScenePage owner;

    ChatKeyListener(ScenePage owner) {
        this.owner = owner;
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        // Only key up is handled, so this runs once per press. Returning false
        // leaves Back to its default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
            Handler handler = (Handler) owner.logic.getHandlerMap().get(ChatRoomFragment.class.getCanonicalName());
            if (handler != null) {
                handler.sendEmptyMessage(5001);
            }
            return false;
        }
        return false;
    }
}
