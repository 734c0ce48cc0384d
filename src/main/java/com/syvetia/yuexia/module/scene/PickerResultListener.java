/*
 * Receives the images chosen in the gallery dialog and closes the dialog. It forwards a non-empty
 * selection to the chat-room handler as message 6001, with the list under the "Image" key, and
 * then hides the more panel.
 */
package com.syvetia.yuexia.module.scene;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.syvetia.yuexia.common.view.GalleryDialog;
import com.syvetia.yuexia.module.scene.barinfo.ChatRoomFragment;

import java.util.ArrayList;
import java.util.List;

class PickerResultListener implements GalleryDialog.PhotoSelectListener {
    final ScenePage owner;

    PickerResultListener(ScenePage owner) {
        this.owner = owner;
    }

    @Override
    public void onSelected(List<String> selectedImages) {
        // The dialog is dismissed even when the selection is empty or null, or when no handler is
        // registered.
        owner.pickerDialog.dismiss();
        Handler handler = (Handler) owner.logic.getHandlerMap().get(ChatRoomFragment.class.getCanonicalName());
        if (handler != null && selectedImages != null && !selectedImages.isEmpty()) {
            Message msg = new Message();
            msg.what = 6001;
            Bundle bd = new Bundle();
            // The cast needs the dialog to pass an actual ArrayList; any other List type would
            // throw ClassCastException here.
            bd.putSerializable("Image", (ArrayList<String>) selectedImages);
            msg.setData(bd);
            handler.sendMessage(msg);
            // The panel is hidden only after a message has been sent.
            if (owner.chatMoreLayout.getVisibility() == View.VISIBLE){
                owner.chatMoreLayout.setVisibility(View.GONE);
            }
        }
    }
}
