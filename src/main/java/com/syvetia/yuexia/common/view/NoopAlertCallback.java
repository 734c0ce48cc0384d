/*
 * Click callback for GalleryDialog's low-resolution photo notice; pressing its button does nothing
 * further.
 */
package com.syvetia.yuexia.common.view;

class NoopAlertCallback implements CommonDialog.SingleClickListener {
    final GalleryDialog dialog;

    NoopAlertCallback(GalleryDialog dialog) {
        super();

        this.dialog = dialog;
    }

    public void onClick() {
    }
}
