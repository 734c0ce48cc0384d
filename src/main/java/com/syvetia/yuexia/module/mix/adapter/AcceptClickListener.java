/*
 * Handles a tap on the accept button of a GroupVerifyAdapter row: it shows a loading indicator and
 * sends the decision for the row's requesting user and the adapter's group, with AcceptCallback
 * finishing the work when the service answers.
 */
package com.syvetia.yuexia.module.mix.adapter;

import android.view.View;

import com.syvetia.yuexia.common.base.BaseActivity;
import com.syvetia.yuexia.common.bean.Message;
import com.syvetia.yuexia.logic.service.MoonService;
import com.syvetia.yuexia.logic.service2.ServiceContainer;

class AcceptClickListener implements View.OnClickListener {
    private final MoonService service;
    private final Message message;
    private final ServiceContainer store;
    final GroupVerifyAdapter adapter;
    AcceptClickListener(GroupVerifyAdapter adapter, MoonService service, Message message, ServiceContainer serviceContainer) {
        this.adapter = adapter;
        this.service = service;
        this.message = message;
        this.store = serviceContainer;
    }

    @Override
    public void onClick(View view) {
        // The adapter's context must be a BaseActivity, or this cast throws a ClassCastException.
        final BaseActivity activity = (BaseActivity) adapter.mContext;
        activity.showLoading();

        // The third argument 1 marks acceptance; RejectClickListener makes the same call with 0.
        // groupId is read at tap time, so setGroupId must have run before.
        service.fetchShareUser(adapter.groupId, message.otherUser.id, 1, new AcceptCallback(AcceptClickListener.this, activity, message, store));
    }
}
