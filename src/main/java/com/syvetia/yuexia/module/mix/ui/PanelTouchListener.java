/*
 * When a touch on its view ends, hides both the chat centre's panel view and the bottom panel of
 * ChatActivity.
 */
package com.syvetia.yuexia.module.mix.ui;

import android.view.MotionEvent;
import android.view.View;

class PanelTouchListener implements View.OnTouchListener {

    final ChatActivity chatActivity;

    PanelTouchListener(final ChatActivity chatActivity) {
        this.chatActivity = chatActivity;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            chatActivity.chatCenter.getPanelView().setVisibility(View.GONE);
            chatActivity.bottomPanel.setVisibility(View.GONE);
        }
        // Returning false lets the view keep receiving and handling every event, including the
        // down and move events this listener ignores.
        return false;
    }
}
