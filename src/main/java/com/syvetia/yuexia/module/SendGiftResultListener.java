/*
 * Handles the reply to a gift purchase started by SendGiftClickListener. Every path first hides
 * the loading indicator that the click showed. On success it updates the balance when the reply
 * carries a task and opens a newbie-task popup. It then dismisses the confirm view and the gift
 * list and sends the gift as a chat message. Finally it toasts and notifies the GiftCallback. The
 * two failure paths leave both dialogs open.
 */
package com.syvetia.yuexia.module;

import android.content.Context;
import android.widget.TextView;
import android.widget.Toast;

import com.syvetia.yuexia.common.base.BaseActivity;
import com.syvetia.yuexia.common.bean.Gift;
import com.syvetia.yuexia.common.bean.Task;
import com.syvetia.yuexia.common.bean.User;
import com.syvetia.yuexia.logic.callback.GiftCallback;
import com.syvetia.yuexia.logic.service.ServiceListener;
import com.syvetia.yuexia.module.discover.dialog.DailyLoginDialog;
import com.syvetia.yuexia.module.mix.ui.ChatActivity;

class SendGiftResultListener implements ServiceListener {
    /**
     * Used only to reach the confirm dialog through its package-private dialog field.
     */
    final SendGiftClickListener clickListener;
    private final Context context;
    private final TextView priceView;
    /**
     * The gift-list dialog, not the confirm view.
     */
    private final GiftDialog dialog;
    private final Gift gift;
    private final User user;
    private final GiftCallback callback;

    SendGiftResultListener(final SendGiftClickListener clickListener, Context context, TextView priceView, GiftDialog dialog, Gift gift, User user, GiftCallback callback) {
        this.clickListener = clickListener;
        this.context = context;
        this.priceView = priceView;
        this.dialog = dialog;
        this.gift = gift;
        this.user = user;
        this.callback = callback;
    }

    @Override
    public void onResultObjectObject(ActionTypes type, Object objData1, Object objData2) {
        if (context instanceof BaseActivity) ((BaseActivity) context).dismissLoading();

        Task task = null;
        // objData2 carries the task. With no task, the balance text keeps its old value, even
        // though the gift was bought.
        if (objData2 != null) {
            task = (Task) objData2;
        }
        if (task != null) {
            // task.money becomes the new balance text, which the next send check parses.
            priceView.setText(new StringBuilder().append(task.money).toString());
        }
        if (task != null) {
            DailyLoginDialog loginDialog = new DailyLoginDialog(context);
            loginDialog.showNewbieTask(task);
        }
        // The confirm view is dismissed first, then the gift list behind it.
        clickListener.dialog.dismiss();
        dialog.dismiss();
        // Inside ChatActivity the gift message goes into the open chat; from any other screen
        // startGiftChat opens a chat with the user and hands it the gift details.
        if (context instanceof ChatActivity) {
            ((ChatActivity) context).sendShareMessage(
                    gift.name,
                    gift.charmValue,
                    gift.jifen,
                    "",
                    gift.giftUrl);
        }else{
            ChatActivity.startGiftChat(context,
                    user,
                    gift.name,
                    gift.charmValue,
                    gift.jifen,
                    "",
                    gift.giftUrl);
        }
        Toast.makeText(context, "购买并赠送成功", Toast.LENGTH_SHORT).show();

        // Called last, after the dialogs are closed; the callback is dereferenced without a check,
        // so callers must pass one.
        callback.onGiftReceived(gift);
    }

    @Override
    public void onResultObjectInt(ActionTypes type, Object objData1, int errorCode) {
        if (context instanceof BaseActivity) ((BaseActivity) context).dismissLoading();
        Toast.makeText(context, "购买并赠送失败，请检查当前网络状态", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onResultIntObject(ActionTypes type, int errorCode, Object objData2) {
        // This path only hides the loading indicator: no toast appears and both dialogs stay open.
        if (context instanceof BaseActivity) ((BaseActivity) context).dismissLoading();
    }
}
