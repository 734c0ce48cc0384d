/*
 * Handles the send button of the gift confirm view. It reads the balance from the gift-list
 * dialog's balance text and compares it with the gift price. If the balance is too low, it shows a
 * recharge prompt and stops. Otherwise it shows the activity's loading indicator and asks the chat
 * manager to buy the gift for the user. SendGiftResultListener handles the reply and reads this
 * object's dialog field.
 */
package com.syvetia.yuexia.module;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.syvetia.yuexia.common.base.BaseActivity;
import com.syvetia.yuexia.common.bean.Gift;
import com.syvetia.yuexia.common.bean.User;
import com.syvetia.yuexia.common.view.CommonDialog;
import com.syvetia.yuexia.logic.MainLogic;
import com.syvetia.yuexia.logic.callback.GiftCallback;

class SendGiftClickListener implements View.OnClickListener {
    /**
     * The confirm dialog holding the send button; package-private so SendGiftResultListener can
     * dismiss it.
     */
    final GiftDialog dialog;
    private final Gift gift;
    /**
     * This is the list dialog's balance view, not a price; its text is the balance checked before
     * buying.
     */
    private final TextView priceView;
    private final Context context;
    private final User user;
    /**
     * The gift-list dialog that opened the confirm view, also closed after a successful purchase.
     */
    private final GiftDialog parentDialog;
    private final GiftCallback callback;

    SendGiftClickListener(GiftDialog dialog, Gift gift, TextView priceView, Context context, User user, GiftDialog parentDialog, GiftCallback callback) {
        this.dialog = dialog;
        this.gift = gift;
        this.priceView = priceView;
        this.context = context;
        this.user = user;
        this.parentDialog = parentDialog;
        this.callback = callback;
    }

    @Override
    public void onClick(View v) {

        // The balance text is parsed as a float; with a price of 50 and text "30" the prompt
        // appears. Equal amounts, such as 50 and "50", go ahead with the purchase.
        if (gift.price > Float.parseFloat(priceView.getText().toString().trim())) {
            CommonDialog commonDialog = new CommonDialog(context);
            commonDialog.showConfirmDialog(context,
                    "提示",
                    "余额不足，立即充值",
                    new InsufficientBalanceListener(this,context));
            commonDialog.show();
            return;
        }

        // The loading indicator is shown only for a BaseActivity context; SendGiftResultListener
        // uses the same check to hide it.
        if (context instanceof BaseActivity) {
            ((BaseActivity) context).showLoading();
        }

        MainLogic mainLogic = MainLogic.getInstance();
        // The confirm dialog stays open while the request runs; the result listener closes it
        // together with the list dialog on success.
        mainLogic.getServiceController().chatManager().purchaseGift(user.id, gift.id, new SendGiftResultListener(this,context,
                priceView,
                parentDialog,
                gift,
                user,
                callback));
    }
}
