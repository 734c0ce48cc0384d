/*
 * Handles a tap on a bar-activity notification row, choosing what to open from message.otherNum.
 * Value 2 opens the shake detail screen at once. Value 3 shows a loading indicator and requests
 * the draft activity, handing the reply to BarActiveNotifyServiceListener, which hides the
 * indicator and picks the vote screen. Any other value makes the tap do nothing.
 */
package com.syvetia.yuexia.module.mix.message;

import android.app.Activity;
import android.view.View;

import com.syvetia.yuexia.common.base.BaseActivity;
import com.syvetia.yuexia.common.bean.BarActive;
import com.syvetia.yuexia.common.bean.DraftActive;
import com.syvetia.yuexia.common.bean.Message;
import com.syvetia.yuexia.logic.MainLogic;
import com.syvetia.yuexia.module.scene.activity.ShakeDetailActivity;

class BarActiveNotifyClickListener implements View.OnClickListener {
    final LeftBarActiveNotifyItem owner;
    private final Message message;

    BarActiveNotifyClickListener(LeftBarActiveNotifyItem owner, Message message) {
        this.owner = owner;
        this.message = message;
    }

    public void onClick(View v) {
        if (this.message.otherNum == 2) {
            BarActive barActive = new BarActive();
            // message.duration carries the activity id for both branches, narrowed to int by the
            // cast.
            barActive.id = (int) this.message.duration;
            barActive.name = "摇一摇";
            ShakeDetailActivity.start((Activity) this.owner.context, barActive);
        } else if (this.message.otherNum == 3) {
            DraftActive draftActive = new DraftActive();
            draftActive.id = (int) this.message.duration;
            if( owner.context instanceof BaseActivity) {
                ((BaseActivity)owner.context).showLoading();
            }
            MainLogic.getInstance().getServiceController().getActiveService().getDraftActive(draftActive.id,1,1,new BarActiveNotifyServiceListener(this));
        }
    }
}
