/*
 * Drives voice recording in ChatActivity from presses and releases on its view: pressing starts
 * recording and releasing stops it. In a one-to-one session (sessionType 1) whose chat user's
 * relation is not 2, pressing only shows a toast and releasing does nothing. The same condition
 * guards both ends.
 */
package com.syvetia.yuexia.module.mix.ui;

import android.view.MotionEvent;
import android.view.View;

// 语音
class VoiceTouchListener implements View.OnTouchListener {

    final ChatActivity chatActivity;

    VoiceTouchListener(final ChatActivity chatActivity) {
        this.chatActivity = chatActivity;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // in a one-to-one chat only friends may send voice
                if (chatActivity.session != null && chatActivity.session.sessionType == 1
                        && chatActivity.session.chatUser != null && chatActivity.session.chatUser.relation != 2) {
                    chatActivity.showToast("你们还没有成为好友,不能发送图片或语音.");
                } else {

                    chatActivity.startRecording();
                }
                break;
            case MotionEvent.ACTION_UP:
                // This is the negation of the press condition, so stopRecording runs only in the
                // cases where a press could have started recording.
                if (!(chatActivity.session != null && chatActivity.session.sessionType == 1
                        && chatActivity.session.chatUser != null && chatActivity.session.chatUser.relation != 2)) {
                    chatActivity.stopRecording();
                }
                break;
            default:
                break;
        }
        // Returning false leaves each event for the view to handle as well; events other than down
        // and up are ignored here.
        return false;
    }
}
