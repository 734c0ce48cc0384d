/*
 * Closes the video share dialog it holds when its view is clicked, without sending anything.
 */
package com.syvetia.yuexia.module;

import android.view.View;

class DismissClickListener implements View.OnClickListener {
    final VideoShareDialog dialog;

    DismissClickListener(VideoShareDialog dialog){
        this.dialog = dialog;
    }

    @Override
    public void onClick(final View view){
        dialog.dismiss();
    }
}
