/*
 * Click listener that marks one bar as the user's favorite in the list and reports it to the bar
 * service.
 */
package com.syvetia.yuexia.module.scene;

import android.view.View;

import com.syvetia.yuexia.common.bean.Bar;
import com.syvetia.yuexia.module.scene.SceneBarFragment.BarListAdapter;

class BarFavoriteClickListener implements View.OnClickListener {

    final BarListAdapter holder;

    private final Bar bar;

    BarFavoriteClickListener(BarListAdapter holder, Bar bar) {
        this.holder = holder;
        this.bar = bar;
    }

    @Override
    public void onClick(View v) {
        // Acts only on a bar that is not yet a favorite, so repeated taps after the first do
        // nothing.
        if (!bar.isMyFavorite) {
            bar.removeMeFromFavorite();
            bar.addMeToFavorite();
            // The list is redrawn before the service call, so the change shows without waiting for
            // the server.
            holder.notifyDataSetChanged();
            holder.owner.logic.getServiceController().getBarService().addFavorite(bar.id, holder.owner);
            // Flipped last, so the whole block runs once per bar, and isMyFavorite becomes true.
            bar.isMyFavorite = !bar.isMyFavorite;
        }

    }
}
