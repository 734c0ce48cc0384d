/*
 * Opens the screen for one bar activity when its banner page is clicked. The target screen depends
 * on the activity's type, and it is launched from the owning fragment's baseActivity.
 */
package com.syvetia.yuexia.module.scene.barinfo;

import android.view.View;

import com.syvetia.yuexia.common.bean.BarActive;
import com.syvetia.yuexia.common.bean.DraftActive;
import com.syvetia.yuexia.module.WebViewShareActivity;
import com.syvetia.yuexia.module.scene.activity.ShakeDetailActivity;
import com.syvetia.yuexia.module.scene.activity.VoteActivity;
import com.syvetia.yuexia.module.scene.activity.VoteResultActivity;

class BarActiveClickListener implements View.OnClickListener {

    final BarInfoFragment.BarActivePagerAdapter owner;

    private final BarActive active;

    BarActiveClickListener(BarInfoFragment.BarActivePagerAdapter owner, BarActive active) {
        this.owner = owner;
        this.active = active;
    }

    @Override
    public void onClick(View view) {
        // Type 1 opens the shareable web page, but only when id is nonzero. Type 2 opens shake
        // details, type 3 goes to voting, and any other type does nothing.
        if (active.type == 1) {
            if (active.id != 0) {
                WebViewShareActivity.launch(owner.fragment.baseActivity, active);
            }
        } else if (active.type == 2) {
            ShakeDetailActivity.start(owner.fragment.baseActivity, active);
        } else if (active.type == 3) {
            DraftActive draftActive = new DraftActive();
            draftActive.getDraftActiveForBase(active);
            // The activity is first copied into a DraftActive. An isStart of 0 opens the results
            // screen; 1 or any other value opens the vote screen.
            if (draftActive.isStart == 1) {
                VoteActivity.start(owner.fragment.baseActivity, draftActive);
            } else {
                if (draftActive.isStart == 0) {
                    VoteResultActivity.start(owner.fragment.baseActivity, draftActive);
                } else {
                    VoteActivity.start(owner.fragment.baseActivity, draftActive);
                }
            }
        }
    }
}
