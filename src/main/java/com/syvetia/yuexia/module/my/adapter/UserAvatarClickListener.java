/*
 * Avatar click handler for a TreasureRankingAdapter row. It stores only a position, reads the
 * adapter's items at click time, and opens that user's info screen when the item is not null.
 */
package com.syvetia.yuexia.module.my.adapter;

import android.view.View;

import com.syvetia.yuexia.module.contact.activity.UserInfoActivity;

class UserAvatarClickListener implements View.OnClickListener {
    private final int position;
    final TreasureRankingAdapter adapter;

    UserAvatarClickListener(TreasureRankingAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override 
	public void onClick(View v) {
        // The item is fetched when the click happens, not when the row is bound.
        if(adapter.items.get(position) != null){
            UserInfoActivity.start(adapter.mContext, adapter.items.get(position));
        }
    }
}
