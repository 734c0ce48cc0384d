/*
 * Hides the vote screen's upload layout when run, removing it from the layout with GONE.
 */
package com.syvetia.yuexia.module.scene.activity;

import android.view.View;

class VoteHideRunnable implements Runnable {



    final VoteActivity activity;

    VoteHideRunnable(VoteActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.uploadLayout.setVisibility(View.GONE);
    }
}
