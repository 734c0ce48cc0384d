/*
 * Handles taps on an emoji grid cell; the type is fixed per grid when the listener is built. For
 * the lengtu, xiong and baitu sticker types the item's text is sent at once as a message, through
 * ChatActivity or else the panel's sceneCallback. Any other type inserts an inline image with
 * insertEmoji.
 */
package com.syvetia.yuexia.component.emoji;

import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;

import com.syvetia.yuexia.module.mix.ui.ChatActivity;

class EmojiItemClickListener implements AdapterView.OnItemClickListener {
    final EmojiPanel panel;
    private final String emojiType;

    EmojiItemClickListener(EmojiPanel panel, String emojiType) {
        this.panel = panel;
        this.emojiType = emojiType;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
        EmojiManager.EmojiItem item = (EmojiManager.EmojiItem) ((Adapter) parent
                .getAdapter()).getItem(position);
        int resId = item.id;
        String value = item.value;
        if (EmojiManager.LENGTU.equals(emojiType) ||
                EmojiManager.XIONG.equals(emojiType) ||
                EmojiManager.BAITU.equals(emojiType)) {
            if (panel.activity instanceof ChatActivity) {
                ChatActivity chatActivity = (ChatActivity) panel.activity;
                // setText replaces whatever the user had typed, so only the sticker text is sent.
                chatActivity.inputEditText.setText(value);
                chatActivity.sendTextMessage();
            } else if (panel.sceneCallback != null) {
                panel.sceneCallback.sendText(value);
            }
        } else {
            panel.insertEmoji(resId, value);
        }
    }
}
