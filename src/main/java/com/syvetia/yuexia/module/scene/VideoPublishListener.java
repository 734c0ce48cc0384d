/*
 * Last stage of sending a recorded video, handling the publish call's result. On success it shows
 * a toast, dismisses the loading indicator, hides the more panel and sends message 5004 to the
 * chat-room handler. onResultObjectInt shows a failure toast and dismisses the indicator.
 */
package com.syvetia.yuexia.module.scene;

import android.os.Handler;
import android.view.View;
import android.widget.Toast;

import com.syvetia.yuexia.module.scene.barinfo.ChatRoomFragment;
import com.syvetia.yuexia.logic.service.ServiceListener;

class VideoPublishListener implements ServiceListener {
    /**
     * ScenePage is reached as outer.outer.owner, going back through BarVideoCallback and
     * VideoUploadCallback.
     */
    final BarVideoCallback outer;

    VideoPublishListener(BarVideoCallback outer) {
        this.outer = outer;
    }

    @Override
    public void onResultObjectObject(ActionTypes actionType, Object result, Object taskToken) {
        Toast.makeText(outer.outer.owner.activity,"视频发布成功", Toast.LENGTH_SHORT).show();
        outer.outer.owner.activity.dismissLoading();
        if (outer.outer.owner.chatMoreLayout.getVisibility() == View.VISIBLE){
            outer.outer.owner.chatMoreLayout.setVisibility(View.GONE);
        }
        // No message is sent if the chat room has no handler registered.
        Handler handler = (Handler) outer.outer.owner.logic.getHandlerMap()
                .get(ChatRoomFragment.class.getCanonicalName());
        if (handler != null) {
            handler.sendEmptyMessage(5004);
        }
    }

    @Override
    public void onResultIntObject(ActionTypes actionType, int errorCode, Object taskToken) {

    }

    @Override
    public void onResultObjectInt(ActionTypes actionType, Object param, int errorCode) {
        // Only the indicator is dismissed here; the more panel stays as it was.
        Toast.makeText(outer.outer.owner.activity,"视频发布失败", Toast.LENGTH_SHORT).show();
        outer.outer.owner.activity.dismissLoading();
    }
}
