/*
 * Handles the exchange button of a store row's second item: it opens that item's detail screen or
 * shows the adapter's dialog.
 */
package com.syvetia.yuexia.module.discover.adapter;

import android.view.View;

import com.syvetia.yuexia.common.bean.StoreItem;
import com.syvetia.yuexia.module.discover.activity.StoreExchangeDetailActivity;

class ExchangeTwoListener implements View.OnClickListener {
    final StoreExchangeAdapter adapter;
    private final StoreItem item;

    ExchangeTwoListener(StoreExchangeAdapter adapter, StoreItem item) {
        super();
        this.adapter = adapter;
        this.item = item;
    }

    @Override
    public void onClick(View v) {
        // The check is strict, so a user with 50 facing a cost of 50 sees the dialog.
        if (adapter.currentUser.money > item.cost) {
            StoreExchangeDetailActivity.start(adapter.mContext, item);
        } else {
            adapter.showDialog();
        }
    }
}
