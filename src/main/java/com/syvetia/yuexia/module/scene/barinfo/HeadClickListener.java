/*
 * Click handler set on the head when a bar has no videos: a collapsed head is expanded, otherwise
 * the scene page's video recorder is opened if a callback exists.
 */
package com.syvetia.yuexia.module.scene.barinfo;

import android.view.View;

class HeadClickListener implements View.OnClickListener {
    final ChatRoomFragment fragment;

    HeadClickListener(ChatRoomFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        if (fragment.isHeadCollapsed) {
            fragment.expandVideoHead();
        } else if (fragment.callback != null) {
            fragment.callback.openVideoRecorder();
        }
    }
}
