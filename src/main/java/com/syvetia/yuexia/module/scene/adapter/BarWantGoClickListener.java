/*
 * Click handler that opens the want-go screen for the captured bar, passing only the bar's id and
 * the adapter's context.
 */
package com.syvetia.yuexia.module.scene.adapter;

import android.view.View;

import com.syvetia.yuexia.common.bean.Bar;
import com.syvetia.yuexia.module.scene.activity.WantGoActivity;

class BarWantGoClickListener implements View.OnClickListener {

    final BarAdapter owner;
    private final Bar bar;

    BarWantGoClickListener(BarAdapter owner, Bar bar) {
        this.owner = owner;
        this.bar = bar;
    }

    @Override
    public void onClick(View v) {
        WantGoActivity.start(owner.mContext, bar.id);
    }
}
