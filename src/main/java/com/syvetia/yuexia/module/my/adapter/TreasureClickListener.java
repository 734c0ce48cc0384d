/*
 * When a treasure ranking row of type 1 is clicked, passes the bar of the user at the captured
 * position to SceneBarGoddessActivity.start, using the adapter's context.
 */
package com.syvetia.yuexia.module.my.adapter;

import android.view.View;

import com.syvetia.yuexia.module.scene.activity.SceneBarGoddessActivity;

class TreasureClickListener implements View.OnClickListener {
    final TreasureRankingAdapter adapter;
    private final int position;

    TreasureClickListener(TreasureRankingAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        SceneBarGoddessActivity.start(adapter.mContext, adapter.items.get(position).bar, null);
    }
}
