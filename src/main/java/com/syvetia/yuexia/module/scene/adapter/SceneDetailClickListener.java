/*
 * Opens SceneCommunityDetailActivity for a tapped community message, passing the row position and
 * the message. The adapter's context must be an Activity, because it is cast before the start
 * call.
 */
package com.syvetia.yuexia.module.scene.adapter;

import android.app.Activity;
import android.view.View;

import com.syvetia.yuexia.common.bean.BarMessage;
import com.syvetia.yuexia.module.scene.activity.SceneCommunityDetailActivity;

class SceneDetailClickListener implements View.OnClickListener {
    final SceneCommunityAdapter adapter;

    private final int position;

    private final BarMessage message;

    SceneDetailClickListener(SceneCommunityAdapter adapter, int position, BarMessage message) {
        this.adapter = adapter;
        this.position = position;
        this.message = message;
    }

    @Override
    public void onClick(View v) {
        SceneCommunityDetailActivity.start((Activity) adapter.mContext, this.position, message);
    }
}
