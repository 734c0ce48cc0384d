/*
 * Opens the screen that matches a bar activity's type when its pager item is tapped, using the
 * pager adapter's activity as the launching context. Type 1 opens a shareable web page, but only
 * for a nonzero id. Type 2 opens the shake detail. Type 3 is converted into a DraftActive and
 * opens voting or results. Any other type does nothing.
 */
package com.syvetia.yuexia.module.scene.activity;

import android.view.View;

import com.syvetia.yuexia.common.bean.BarActive;
import com.syvetia.yuexia.common.bean.DraftActive;
import com.syvetia.yuexia.module.WebViewShareActivity;

class BarActiveClickListener implements View.OnClickListener {



    final BarInfoActivity.BarActivePagerAdapter owner;
    private final BarActive barActive;

    BarActiveClickListener(BarInfoActivity.BarActivePagerAdapter owner, BarActive barActive) {
        this.owner = owner;
        this.barActive = barActive;
    }

    @Override
    public void onClick(View view) {
        if (barActive.type == 1) {
            if (barActive.id != 0) {
                WebViewShareActivity.launch(owner.activity, barActive);
            }
        } else if (barActive.type == 2) {
            ShakeDetailActivity.start(owner.activity, barActive);
        } else if (barActive.type == 3) {
            DraftActive draftActive = new DraftActive();
            draftActive.getDraftActiveForBase(barActive);
            // Only isStart 0 goes to the result screen; 1 and every other value open the voting
            // screen.
            if (draftActive.isStart == 1) {
                VoteActivity.start(owner.activity, draftActive);
            } else if (draftActive.isStart == 0) {
                VoteResultActivity.start(owner.activity, draftActive);
            } else {
                VoteActivity.start(owner.activity, draftActive);
            }
        }
    }
}
