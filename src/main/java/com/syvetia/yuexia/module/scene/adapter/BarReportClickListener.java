/*
 * Click handler that moves the bar scene to the captured bar with switchToBar(1, bar), then
 * signals page value 3 through the owning adapter's sceneCallback.
 */
package com.syvetia.yuexia.module.scene.adapter;

import android.view.View;

import com.syvetia.yuexia.common.bean.Bar;

class BarReportClickListener implements View.OnClickListener {

    final BarAdapter owner;
    private final Bar bar;

    BarReportClickListener(BarAdapter owner, Bar bar) {
        this.owner = owner;
        this.bar = bar;
    }

    @Override
    public void onClick(View v) {
        owner.sceneCallback.switchToBar(1, bar);
        owner.sceneCallback.notifyPageChanged(3);
    }
}
