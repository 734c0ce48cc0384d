/*
 * When a field gains focus, this scrolls the release form to its bottom after a short delay on the
 * main handler; losing focus does nothing.
 */
package com.syvetia.yuexia.module.scene.activity;

import android.view.View;

import com.syvetia.yuexia.logic.MainLogic;

class ReleaseDatingFocusListener implements View.OnFocusChangeListener {


    final ReleaseDatingActivity activity;

    ReleaseDatingFocusListener(ReleaseDatingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // A new runnable is posted for each focus gain, so refocusing quickly queues several
        // scrolls.
        if (hasFocus) {
            // 存在滚动延迟，post并延迟100ms执行
            MainLogic.mMainHandler.postDelayed(new ReleaseDatingFocusScrollRunnable(this), 100L);
        }
    }
}
