/*
 * Tab click handler that switches the shared emoji panel to the baitu sticker group.
 */
package com.syvetia.yuexia.component.emoji;

import android.view.View;

class BaituTabListener implements View.OnClickListener {
    final EmojiPanel panel;

    BaituTabListener(EmojiPanel panel) {
        this.panel = panel;
    }

    @Override
    public void onClick(View v) {
        panel.switchType(EmojiManager.BAITU);
    }
}
