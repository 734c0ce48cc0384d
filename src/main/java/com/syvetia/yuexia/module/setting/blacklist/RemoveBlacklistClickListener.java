/*
 * Handles a tap on a row's remove panel. It first scrolls the row back to its start, hiding the
 * panel, then asks the blacklist service to change the relation for the user, passing 3 and 0. The
 * adapter is passed as the listener, so the result appears as a toast.
 */
package com.syvetia.yuexia.module.setting.blacklist;

import android.view.View;

import com.syvetia.yuexia.common.bean.User;

class RemoveBlacklistClickListener implements View.OnClickListener {

    final BlacklistAdapter owner;
    private final BlacklistAdapter.ViewHolder holder;
    private final User user;

    RemoveBlacklistClickListener(BlacklistAdapter owner, BlacklistAdapter.ViewHolder holder, User user) {
        this.owner = owner;
        this.holder = holder;
        this.user = user;
    }

    @Override
    public void onClick(View v) {
        holder.scrollView.scrollBackToStart();
        owner.blacklistLogic.getServiceController().getBlacklistService().changeRelation(user.id, 3, 0, user, owner);
    }
}
