/*
 * When a goddess ranking row is clicked, passes the bar of the user at the captured position to
 * SceneBarGoddessActivity.start, using the adapter's context. The position indexes the adapter's
 * items list as it is at click time.
 */
package com.syvetia.yuexia.module.my.adapter;

import android.view.View;

import com.syvetia.yuexia.module.scene.activity.SceneBarGoddessActivity;

class GoddessClickListener implements View.OnClickListener {
    final GoddessRankingAdapter adapter;
    private final int position;

    GoddessClickListener(GoddessRankingAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        SceneBarGoddessActivity.start(adapter.mContext, adapter.items.get(position).bar, null);
    }
}
