/*
 * Opens the business card pager for the vote results, passing the adapter's items, the page number
 * and a start index.
 */
package com.syvetia.yuexia.module.scene.activity;

import android.view.View;

class VoteResultCardClickListener implements View.OnClickListener {

    final VoteResultActivity activity;
    private final int position;


    VoteResultCardClickListener(VoteResultActivity activity, int position) {
        this.activity = activity;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        // The start index is one less than the position, e.g. position 1 opens item 0.
        VoteBusinessCardActivity.start(activity, activity.draftActive, activity.adapter.getItems(), position - 1, false, activity.pageNum);
    }
}
