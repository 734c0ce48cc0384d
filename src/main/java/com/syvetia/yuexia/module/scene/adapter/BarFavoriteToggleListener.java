/*
 * Click handler for a bar's favorite control: it records the clicked row as the adapter's
 * currentPosition and updates the bar's favorite state locally.
 */
package com.syvetia.yuexia.module.scene.adapter;

import android.view.View;

import com.syvetia.yuexia.common.bean.Bar;

class BarFavoriteToggleListener implements View.OnClickListener {

    final BarAdapter owner;
    private final int position;
    private final Bar bar;

    BarFavoriteToggleListener(BarAdapter owner, int position, Bar bar) {
        this.owner = owner;
        this.position = position;
        this.bar = bar;
    }

    @Override
    public void onClick(View v) {
        owner.currentPosition = position;
        // Only a bar not yet marked as favorite is handled; clicking a bar already marked does
        // nothing.
        if (!bar.isMyFavorite) {

            bar.removeMeFromFavorite();
            // 保险只做一次
            bar.addMeToFavorite();
            owner.notifyDataSetChanged();
            // The adapter is passed as the callback for the service request.
            owner.logic.getServiceController().getBarService().toggleFavorite(bar.id, owner);
            // The flag flips after the request is sent, so the bar reads as favorite before any
            // reply arrives.
            bar.isMyFavorite = !bar.isMyFavorite;

        }
    }

}
