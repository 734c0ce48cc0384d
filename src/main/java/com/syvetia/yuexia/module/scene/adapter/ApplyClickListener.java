/*
 * Handles a tap on a community row's apply action: it stores the row position on the shared
 * adapter, shows a loading indicator on the host activity, then asks the scene service to apply to
 * join the tapped message, handing the adapter over as well.
 */
package com.syvetia.yuexia.module.scene.adapter;

import android.view.View;

import com.syvetia.yuexia.common.base.BaseActivity;
import com.syvetia.yuexia.common.base.BaseFragmentActivity;
import com.syvetia.yuexia.common.bean.Bar;
import com.syvetia.yuexia.common.bean.BarMessage;

class ApplyClickListener implements View.OnClickListener {
    final SceneCommunityAdapter adapter;
    private final int position;
    private final BarMessage message;

    ApplyClickListener(SceneCommunityAdapter adapter, int position, BarMessage message) {
        this.adapter = adapter;
        this.position = position;
        this.message = message;
    }

    @Override
    public void onClick(View view) {
        adapter.pendingPosition = position;
        // A host that is neither base activity type gets no loading indicator, but the request is
        // still sent.
        if(adapter.mContext instanceof BaseActivity){
            ((BaseActivity)adapter.mContext).showLoading();
        }else if(adapter.mContext instanceof BaseFragmentActivity){
            ((BaseFragmentActivity)adapter.mContext).showLoading();
        }

        Bar homeBar = adapter.loginManager.accountManager().getLoginUser().bar;
        // A logged-in user with no home bar sends 0 as the bar id.
        adapter.loginManager.getServiceManager().getSceneService().applyJoin(homeBar == null ? 0 : homeBar.id, this.message.id, adapter);
    }
}
