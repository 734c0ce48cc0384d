/*
 * When an outgoing image is tapped, collects every type-2 message in the adapter's list, in list
 * order, and opens a full-screen pager at the tapped image. Each entry is made from the local path
 * and URL, plus a code chosen by isSend.
 */
package com.syvetia.yuexia.module.mix.message;

import android.app.Activity;
import android.view.View;

import com.syvetia.yuexia.common.bean.Message;
import com.syvetia.yuexia.component.ImagePagerActivity;
import com.syvetia.yuexia.module.mix.adapter.MessageAdapter;

import java.util.ArrayList;
import java.util.List;

class RightImageClickListener implements View.OnClickListener {
    final RightImageMessageItem item;

    private final MessageAdapter chat;

    private final Message message;

    RightImageClickListener(RightImageMessageItem item, MessageAdapter chat, Message message) {
        this.item = item;
        this.chat = chat;
        this.message = message;
    }

    @Override
    public void onClick(View v) {
        //查看大图
        List<Message> messages = chat.getMessages();
        int size = messages.size();

        // Stays 0 when the tapped message is not among the images, so the pager then opens at the
        // first image.
        int index = 0;
        ArrayList<ImagePagerActivity.MessageImage> messageImages = new ArrayList<ImagePagerActivity.MessageImage>();
        for (int i = 0; i < size; i++) {
            Message msg = messages.get(i);
            // type 2: image message
            if (msg.type == 2) {
                if (msg.isSend) {
                    messageImages.add(new ImagePagerActivity.MessageImage(msg.filePath, msg.fileUrl, 7000));
                } else {
                    messageImages.add(new ImagePagerActivity.MessageImage(msg.filePath, msg.fileUrl, 7003));
                }

                // For [text, image, text, tapped image] the list holds two entries and index
                // becomes 1. If several images match, the last one wins.
                if (msg.id == message.id) {
                    index = messageImages.size() - 1;
                }
            }
        }

        // The cast requires that the image view's context is an Activity.
        ImagePagerActivity.startMessages((Activity) item.msgImage.getContext(), messageImages, index, item.user);
    }
}
