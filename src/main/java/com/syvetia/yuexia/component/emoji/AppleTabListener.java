/*
 * Tab click handler that switches the shared emoji panel to the apple emoji group.
 */
package com.syvetia.yuexia.component.emoji;

import android.view.View;

class AppleTabListener implements View.OnClickListener {
    final EmojiPanel panel;

    AppleTabListener(EmojiPanel panel) {
        this.panel = panel;
    }

    @Override
    public void onClick(View v) {
        panel.switchType(EmojiManager.APPLE_SHOW);
    }
}
