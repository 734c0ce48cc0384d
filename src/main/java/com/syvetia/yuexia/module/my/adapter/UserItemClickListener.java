/*
 * Row click handler for TreasureRankingAdapter. It keeps a position, looks the item up in the
 * adapter's list when clicked, and opens its user-info screen unless that item is null.
 */
package com.syvetia.yuexia.module.my.adapter;

import android.view.View;

import com.syvetia.yuexia.module.contact.activity.UserInfoActivity;

class UserItemClickListener implements View.OnClickListener {
    private final int position;
    final TreasureRankingAdapter adapter;

    UserItemClickListener(TreasureRankingAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        // Both the null check and the launch read the list at click time.
        if(adapter.items.get(position) != null){
            UserInfoActivity.start(adapter.mContext, adapter.items.get(position));
        }
    }
}
