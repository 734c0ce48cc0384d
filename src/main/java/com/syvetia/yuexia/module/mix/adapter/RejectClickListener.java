/*
 * Handles a tap on the reject button of a GroupVerifyAdapter row: it shows a loading indicator and
 * sends the decision for the row's requesting user and the adapter's group, with RejectCallback
 * finishing the work when the service answers.
 */
package com.syvetia.yuexia.module.mix.adapter;

import android.view.View;

import com.syvetia.yuexia.common.base.BaseActivity;
import com.syvetia.yuexia.common.bean.Message;
import com.syvetia.yuexia.logic.service.MoonService;
import com.syvetia.yuexia.logic.service2.ServiceContainer;

class RejectClickListener implements View.OnClickListener {
    private final MoonService service;
    private final Message message;
    private final ServiceContainer store;
    final GroupVerifyAdapter adapter;
    RejectClickListener(GroupVerifyAdapter adapter, MoonService service, Message message, ServiceContainer store) {
        this.adapter = adapter;
        this.service = service;
        this.message = message;
        this.store = store;
    }

    @Override
    public void onClick(View view) {
        // The adapter's context must be a BaseActivity, or this cast throws a ClassCastException.
        final BaseActivity activity = (BaseActivity) adapter.mContext;
        activity.showLoading();

        // The third argument 0 marks rejection; AcceptClickListener makes the same call with 1.
        // groupId is read at tap time.
        service.fetchShareUser(adapter.groupId, message.otherUser.id, 0, new RejectCallback(RejectClickListener.this, activity, message, store));
    }
}
