/*
 * Click listener that opens the want-go screen for its bar, passing only the bar id.
 */
package com.syvetia.yuexia.module.scene;

import android.view.View;

import com.syvetia.yuexia.common.bean.Bar;
import com.syvetia.yuexia.module.scene.activity.WantGoActivity;
import com.syvetia.yuexia.module.scene.SceneBarFragment.BarListAdapter;

class BarWantGoClickListener implements View.OnClickListener {

    final BarListAdapter holder;

    private final Bar bar;

    BarWantGoClickListener(BarListAdapter holder, Bar bar) {
        this.holder = holder;
        this.bar = bar;
    }

    @Override
    public void onClick(View v) {
        WantGoActivity.start(holder.owner.activity, bar.id);
    }
}
