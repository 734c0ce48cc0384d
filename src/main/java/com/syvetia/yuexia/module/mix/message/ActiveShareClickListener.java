/*
 * Handles a tap on a bar-activity share message. It rebuilds a BarActive from fields the message
 * reuses: otherNum becomes the activity id, duration the activity type and content the name. It
 * then picks a destination by type: 1 opens the web share screen, 2 the shake detail screen, and 3
 * shows a loading indicator and asks the relation manager to load the draft activity, whose reply
 * goes to ActiveShareServiceListener. Any other type does nothing.
 */
package com.syvetia.yuexia.module.mix.message;

import android.app.Activity;
import android.view.View;

import com.syvetia.yuexia.common.base.BaseActivity;
import com.syvetia.yuexia.common.bean.BarActive;
import com.syvetia.yuexia.common.bean.DraftActive;
import com.syvetia.yuexia.common.bean.Message;
import com.syvetia.yuexia.logic.MainLogic;
import com.syvetia.yuexia.module.WebViewShareActivity;
import com.syvetia.yuexia.module.scene.activity.ShakeDetailActivity;

class ActiveShareClickListener implements View.OnClickListener {
    final ActiveShareItem item;
    private final Message message;

    ActiveShareClickListener(ActiveShareItem item, Message message) {
        this.item = item;
        this.message = message;
    }

    @Override
    public void onClick(View v) {

        if(message.otherNum==0|| message.duration==0){
            //id为0，不跳转;type为0，也不跳转,都用对应的数字判断
            return;
        }
        // Both long fields are narrowed to int here, after the zero checks above have run on the
        // original values.
        int id = (int) message.otherNum;
        int type = (int) message.duration;

        BarActive barActive = new BarActive();
        barActive.id = id;
        barActive.type = type;//跳转到该活动界面时，通过type进行区分，跳转到活动界面
        barActive.name = message.content;

        if (type == 1) {
            if (barActive.id != 0) {
                WebViewShareActivity.launch(item.context, barActive);
            }
        } else if (type == 2) {
            // The cast requires the holder's context, stored by createView, to be an Activity; any
            // other Context throws ClassCastException.
            ShakeDetailActivity.start((Activity) item.context, barActive);
        } else if (type == 3) {

            DraftActive activity = new DraftActive();
            //获取到用于跳转的参数
            activity.getDraftActiveForBase(barActive) ;
            // Only a BaseActivity can show the indicator; ActiveShareServiceListener dismisses it
            // the same way on every result callback.
            if(item.context instanceof BaseActivity){
                ((BaseActivity)item.context).showLoading();
            }
            // Passes the id that getDraftActiveForBase filled in from barActive; the reply handler
            // reaches the holder's context back through this listener.
            MainLogic.getInstance().getServiceController().getRelationManager().loadDraftActive(activity.id,
                    1,
                    1,
                    new ActiveShareServiceListener(this) ) ;
        }
    }
}
