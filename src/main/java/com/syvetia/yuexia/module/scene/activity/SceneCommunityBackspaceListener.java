/*
 * Deletes one character in the publish screen's content input by sending a delete key press
 * through its input connection.
 */
package com.syvetia.yuexia.module.scene.activity;

import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputConnection;

class SceneCommunityBackspaceListener implements View.OnClickListener {

    final SceneCommunityPublishActivity activity;

    SceneCommunityBackspaceListener(SceneCommunityPublishActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // The tap does nothing if either the input view or its input connection is absent.
        if (activity.contentInput != null) {
            InputConnection inputConnection = activity.contentInput.getInputConnection();
            if (inputConnection != null) {
                inputConnection.sendKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
            }
        }
    }
}
