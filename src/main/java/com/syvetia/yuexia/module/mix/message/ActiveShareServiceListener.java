/*
 * Receives the reply to the draft-activity load that ActiveShareClickListener starts for type 3
 * shares. Each of the three callbacks first dismisses the loading indicator when the context is a
 * BaseActivity, so the indicator shown before the request clears on every result path. Only
 * onResultObjectObject acts on the data: it treats it as a DraftActive and opens the vote screen,
 * or the vote result screen when isStart is 0.
 */
package com.syvetia.yuexia.module.mix.message;

import com.syvetia.yuexia.common.base.BaseActivity;
import com.syvetia.yuexia.common.bean.DraftActive;
import com.syvetia.yuexia.logic.service.ServiceListener;
import com.syvetia.yuexia.module.scene.activity.VoteActivity;
import com.syvetia.yuexia.module.scene.activity.VoteResultActivity;

class ActiveShareServiceListener implements ServiceListener {
    final ActiveShareClickListener listener;

    ActiveShareServiceListener(ActiveShareClickListener activeShareClickListener) {
        this.listener = activeShareClickListener;
    }

    @Override
    public void onResultObjectObject(ActionTypes actionTypes, Object o, Object data) {
        if(listener.item.context instanceof BaseActivity){
            ((BaseActivity)listener.item.context).dismissLoading();
        }
        if(data != null){
            // A non-null result of any other type makes this cast throw ClassCastException.
            DraftActive activity = (DraftActive) data ;
            // isStart 1 and any value other than 0 both open VoteActivity; only 0 opens the result
            // screen.
            if(activity.isStart == 1){
                VoteActivity.start(listener.item.context, activity);
            }else if(activity.isStart == 0){//活动结束
                VoteResultActivity.start(listener.item.context, activity);
            }else{
                VoteActivity.start(listener.item.context, activity);
            }
        }
    }

    @Override
    public void onResultObjectInt(ActionTypes actionTypes, Object o, int i) {
        if(listener.item.context instanceof BaseActivity){
            ((BaseActivity)listener.item.context).dismissLoading();
        }
    }

    @Override
    public void onResultIntObject(ActionTypes actionTypes, int i, Object o) {
        if(listener.item.context instanceof BaseActivity){
            ((BaseActivity)listener.item.context).dismissLoading();
        }
    }
}
