/*
 * Shared base for chat row holders. Subclasses fill the inherited header views and viewType. Their
 * long-press listeners call showOperationMenu, which builds the menu entries from the message type
 * and hands taps to OperationMenuListener.
 */
package com.syvetia.yuexia.module.chatroom;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import com.syvetia.yuexia.common.bean.Message;
import com.syvetia.yuexia.common.view.CommonDialog;
import com.syvetia.yuexia.module.message.adapter.MessageAdapter;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseMessageItem implements MessageItemView {


    public void showOperationMenu(final MessageAdapter adapter , final Context context , final Message message){
        final CommonDialog dialog = new CommonDialog(context);
        dialog.setCanceledOnTouchOutside(true);
        final List<String> list = new ArrayList<>();
        // only text messages can be copied
        if(message.type == 1){
            list.add("复制");
        }
        // these message types cannot be forwarded
        if(message.type != 4 && message.type != 8
                && message.type != 6 && message.type != 5){
            list.add("转发");
        }
        dialog.showListDialog(context, "选择操作", list, new OperationMenuListener(this, context, message));
        // The dialog appears only when at least one entry applies; for example, a type 4 message
        // gets neither entry, so no dialog is shown.
        if(!list.isEmpty()){
            dialog.show();
        }
    }


    public int viewType;

    public ImageView headImage;
    public TextView nameText;
    public TextView timeText;
    public ImageView stateImage;
}
