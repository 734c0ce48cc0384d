/*
 * Tab click handler that switches the shared emoji panel to the xiong sticker group.
 */
package com.syvetia.yuexia.component.emoji;

import android.view.View;

class XiongTabListener implements View.OnClickListener {
    final EmojiPanel panel;

    XiongTabListener(EmojiPanel panel) {
        this.panel = panel;
    }

    @Override
    public void onClick(View v) {
        panel.switchType(EmojiManager.XIONG);
    }
}
