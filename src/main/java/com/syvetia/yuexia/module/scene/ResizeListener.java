package com.syvetia.yuexia.module.scene;

import com.syvetia.yuexia.common.util.ImageUtils;
import com.syvetia.yuexia.common.view.ResizeLinearLayout;

/**
 * Tracks layout height changes. The first measurement, with an old height of 0, is skipped because
 * there is nothing to compare it with.
 */
class ResizeListener implements ResizeLinearLayout.SizeChangeListener {
    final ScenePage owner;

    ResizeListener(ScenePage owner) {
        this.owner = owner;
    }

    @Override
    public void onContainerResized(int height, int oldHeight) {
        if (oldHeight != 0){
            // the keyboard counts as shown once the layout shrank by at least 100dp
            int flageriff = ImageUtils.dip2px(this.owner.activity,100.0F);
            owner.keyboardShown=oldHeight - height >=flageriff;
        }
    }
}
