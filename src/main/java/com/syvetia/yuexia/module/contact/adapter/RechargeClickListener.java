/*
 * Starts a payment for the goods at the captured position after showing the loading indicator, and
 * registers the adapter to receive the result.
 */
package com.syvetia.yuexia.module.contact.adapter;

import android.view.View;

import com.syvetia.yuexia.common.base.BaseActivity;
import com.syvetia.yuexia.common.bean.Goods;

class RechargeClickListener implements View.OnClickListener {
    final RechargeAdapter adapter;
    private final int position;

    RechargeClickListener(RechargeAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        ((BaseActivity) adapter.mContext).showLoading();
        // The goods are read at click time, so if the list changed after binding, the request uses
        // whatever item now sits at that index.
        Goods goods = adapter.items.get(position);
        adapter.logic.getServiceController().getSessionStore().requestPayment(goods.id, 1, 1, 1, 1, adapter);
    }
}
