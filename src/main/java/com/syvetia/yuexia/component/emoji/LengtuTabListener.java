/*
 * Tab click handler that switches the shared emoji panel to the lengtu sticker group.
 */
package com.syvetia.yuexia.component.emoji;

import android.view.View;

class LengtuTabListener implements View.OnClickListener {
    final EmojiPanel panel;

    LengtuTabListener(EmojiPanel panel) {
        this.panel = panel;
    }

    @Override
    public void onClick(View v) {
        panel.switchType(EmojiManager.LENGTU);
    }
}
