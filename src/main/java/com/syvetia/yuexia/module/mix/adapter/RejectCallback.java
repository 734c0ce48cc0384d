/*
 * Receives the result of the reject request that RejectClickListener sends through
 * MoonService.fetchShareUser, and turns a successful object result into a stored and displayed
 * rejected state. The loading indicator shown by the listener is hidden on every result except a
 * progress report.
 */
package com.syvetia.yuexia.module.mix.adapter;

import com.syvetia.yuexia.common.base.BaseActivity;
import com.syvetia.yuexia.common.bean.Message;
import com.syvetia.yuexia.logic.service.ServiceListener;
import com.syvetia.yuexia.logic.service2.ServiceContainer;

class RejectCallback implements ServiceListener {
    /**
     * Package-private so the callback can reach the listener's adapter and redraw the list.
     */
    final RejectClickListener parent;
    private final BaseActivity activity;
    private final Message message;
    private final ServiceContainer store;
    RejectCallback(RejectClickListener rejectClickListener, BaseActivity activity, final Message message, final ServiceContainer store) {
        this.parent = rejectClickListener;
        this.activity = activity;
        this.message = message;
        this.store = store;
    }

    @Override
    public void onResultObjectObject(ActionTypes actionType, Object data, Object data2) {
        activity.dismissLoading();

        // 2002: request rejected
        message.state = 2002;
        store.getMessageService().markMessage(message.id, message.state);
        parent.adapter.notifyDataSetChanged();

    }

    @Override
    public void onResultObjectInt(ActionTypes actionType, Object data, int resultCode) {
        activity.dismissLoading();
    }

    @Override
    public void onResultIntObject(ActionTypes actionType, int progress, Object data) {

    }
}
