/*
 * A click listener that does nothing; BarAdapter attaches it to the slide panel's left button.
 */
package com.syvetia.yuexia.module.discover.adapter;

import android.view.View;

class NoOpClickListener implements android.widget.RadioGroup.OnClickListener {

    final BarAdapter adapter;

    //空操作监听
    NoOpClickListener(BarAdapter barAdapter) {
        this.adapter = barAdapter;
    }

    @Override
    public void onClick(View view) {
    }
}
