/*
 * Launches the image pager when an outgoing image bubble is tapped. It builds the pager's list
 * from all type 2 messages in the adapter, sent or received, and opens it at the tapped one.
 */
package com.syvetia.yuexia.module.chatroom;

import android.app.Activity;
import android.view.View;

import com.syvetia.yuexia.common.bean.Message;
import com.syvetia.yuexia.common.bean.User;
import com.syvetia.yuexia.component.ImagePagerActivity;
import com.syvetia.yuexia.module.message.adapter.MessageAdapter;

import java.util.ArrayList;
import java.util.List;

class RightImageClickListener implements View.OnClickListener {
    final RightImageItem baseItem;
    private final MessageAdapter adapter;
    private final Message message;

    RightImageClickListener(RightImageItem baseItem, MessageAdapter adapter, Message message) {
        this.baseItem = baseItem;
        this.adapter = adapter;
        this.message = message;
    }

    @Override
    public void onClick(View v) {
        List<Message> temps = adapter.getMessages();
        final int checkItemSize = temps.size();
        ArrayList<ImagePagerActivity.MessageImage> list = new ArrayList<>();
        int selectIndex = 0;
        Message temp;
        for (int i = 0; i < checkItemSize; i++) {
            temp = temps.get(i);
            if (temp.type == 2) {
                list.add(temp.isSend ? new ImagePagerActivity.MessageImage(temp.filePath, temp.fileUrl,
                        7000) : new ImagePagerActivity.MessageImage(temp.filePath, temp.fileUrl, 7003));
                // The start index is the tapped message's position among the collected entries,
                // matched by id: for type 2 messages X, Y, Z with Z tapped, selectIndex is 2; with
                // no match, it stays 0.
                if (temp.id == message.id) {
                    selectIndex = list.size() - 1;
                }
            }
        }
        ImagePagerActivity.startMessages((Activity) baseItem.messageImage.getContext(), list, selectIndex, (User) null);
    }
}
