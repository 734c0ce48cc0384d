package com.syvetia.yuexia.module.mix;

import android.view.View;

import com.syvetia.yuexia.common.bean.Message;
import com.syvetia.yuexia.common.bean.SessionMessage;
import com.syvetia.yuexia.common.util.FileUtils;
import com.syvetia.yuexia.common.view.GalleryDialog;

import java.util.List;

class ImageSendCallback implements GalleryDialog.PhotoSelectListener {
    final BaseSendMessageActivity activity;

    ImageSendCallback(BaseSendMessageActivity baseSendMessageActivity) {
        this.activity = baseSendMessageActivity;
    }

    /**
     * Each selected path becomes its own message, stored and sent separately. The path is mapped
     * under ".message" through FileUtils.saveToDirectory. A null or empty selection changes nothing,
     * and the bottom panel stays visible.
     */
    @Override
    public void onSelected(List<String> paths) {
        if(paths != null && !paths.isEmpty()) {
            int l = paths.size();
            for(int i = 0;i < l; i++){
                Message message = new Message(activity.currentUser);
                message.isSend = true;
                message.type = 2;
                message.filePath = FileUtils.saveToDirectory(".message",paths.get(i));
                activity.addMessageToAdapter(message);
                activity.saveAndSendMessage(message, 1002);
                activity.dismissImagePicker();
                activity.appManager.getUiController().sendSessionMessage(new SessionMessage(activity.session, message));
            }
            activity.bottomPanel.setVisibility(View.GONE);
        }
    }
}
