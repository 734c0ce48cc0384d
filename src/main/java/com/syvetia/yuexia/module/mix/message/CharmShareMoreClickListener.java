/*
 * Opens a share dialog when view-more is tapped on a charm-share message. The dialog is built from
 * goddess text for the name carried in message.filePath, a contest notice, the image URL in
 * message.fileUrl and the logged-in user's head URL. The message is attached to the dialog before
 * it is shown.
 */
package com.syvetia.yuexia.module.mix.message;

import android.view.View;

import com.syvetia.yuexia.common.bean.Message;
import com.syvetia.yuexia.common.util.Logger;
import com.syvetia.yuexia.logic.MainLogic;
import com.syvetia.yuexia.module.ShareDialog;

/**
 * 魅力分享「查看更多」监听器
 */

class CharmShareMoreClickListener implements View.OnClickListener {
    final CharmShareItem owner;
    private final Message message;

    CharmShareMoreClickListener(CharmShareItem owner, Message message) {
        this.owner = owner;
        this.message = message;
    }

    @Override
    public void onClick(View v) {
        Logger.i("remind", "message.fileUrl==>" + message.fileUrl);
        // Requires a logged-in user, since the result of getLoginUser() is dereferenced directly.
        String headUrl =
                MainLogic.getInstance().accountManager().getLoginUser().headUrl;  //头像图片
        String userName = message.filePath;

        ShareDialog shareDialog = new ShareDialog(owner.context, ShareDialog.getGoddessText(userName),
                ShareDialog.getGoddessContestNotice(), message.fileUrl, headUrl, null);
        //设置战书内容
        shareDialog.setCustomContent(ShareDialog.getGoddessContestText(userName));
        shareDialog.message = message;
        shareDialog.show();
    }
}
