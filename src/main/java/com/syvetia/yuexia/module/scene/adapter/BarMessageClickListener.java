/*
 * Click handler that runs only when the adapter holds a scene callback: it posts empty message 0
 * to the adapter's handler if one exists, then switches to the captured bar and signals page value
 * 2.
 */
package com.syvetia.yuexia.module.scene.adapter;

import android.view.View;

import com.syvetia.yuexia.common.bean.Bar;

class BarMessageClickListener implements View.OnClickListener {

    final BarAdapter owner;
    private final Bar bar;

    BarMessageClickListener(BarAdapter owner, Bar bar) {
        this.owner = owner;
        this.bar = bar;
    }

    @Override
    public void onClick(View v) {
        if (null != owner.sceneCallback) {
            if (null != owner.mHandler) {
                owner.mHandler.sendEmptyMessage(0);
            }
            owner.sceneCallback.switchToBar(1, bar);
            owner.sceneCallback.notifyPageChanged(2);
        }
    }
}
