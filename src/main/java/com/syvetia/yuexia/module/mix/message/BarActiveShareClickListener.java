/*
 * Handles a tap on a shared bar-activity row. It rebuilds a BarActive from the message, where
 * otherNum holds the id, duration the type and content the name. Type 1 launches the web share
 * screen. Types 2 and 3 show a loading indicator and fetch the draft activity, leaving the reply
 * to BarActiveShareServiceListener.
 */
package com.syvetia.yuexia.module.mix.message;

import android.view.View;

import com.syvetia.yuexia.common.base.BaseActivity;
import com.syvetia.yuexia.common.bean.BarActive;
import com.syvetia.yuexia.common.bean.DraftActive;
import com.syvetia.yuexia.common.bean.Message;
import com.syvetia.yuexia.common.util.Logger;
import com.syvetia.yuexia.logic.MainLogic;
import com.syvetia.yuexia.module.WebViewShareActivity;

class BarActiveShareClickListener implements View.OnClickListener {
    final LeftBarActiveShareItem owner;

    private final Message message;

    BarActiveShareClickListener(LeftBarActiveShareItem owner, Message message) {
        this.owner = owner;
        this.message = message;
    }

    public void onClick(View v) {
        Logger.e("TAG","update:"+this.message.otherNum);
        Logger.e("TAG","update:"+this.message.duration);
        // Both fields must be non-zero; a zero id or type makes the tap do nothing, as does any
        // type outside 1 to 3.
        if (this.message.otherNum != 0 && this.message.duration != 0) {
            int type = (int) this.message.duration;
            BarActive barActive = new BarActive();
            barActive.id = this.message.otherNum;
            barActive.type = type;
            barActive.name = this.message.content;
            if (type == 1) {// 网页
               if(barActive.id != 0){
                   WebViewShareActivity.launch(owner.context,barActive);
               }
            } else if (type == 2 || type == 3) {
                DraftActive draftActive = new DraftActive();
                draftActive.getDraftActiveForBase(barActive);
                if( owner.context instanceof BaseActivity) {
                    ((BaseActivity)owner.context).showLoading();
                }
                MainLogic.getInstance().getServiceController().getActiveService().getDraftActive(draftActive.id,1,1,new BarActiveShareServiceListener(this));
            }
        }
    }
}
