/*
 * Opens the map screen for a location message when its image is tapped, passing longitude before
 * latitude. A message with no latlng ignores the tap. The context comes from the owning item's
 * createView.
 */
package com.syvetia.yuexia.module.mix.message;

import android.view.View;

import com.syvetia.yuexia.common.bean.Message;
import com.syvetia.yuexia.module.mix.ui.MapShowLocationActivity;

class RightLocationClickListener implements View.OnClickListener {
    final RightLocationMessageItem item;

    private final Message message;

    RightLocationClickListener(RightLocationMessageItem item, Message message) {
        this.item = item;
        this.message = message;
    }

    @Override
    public void onClick(View v) {
        if (message.latlng != null) {
            MapShowLocationActivity.start(item.context, message.latlng.longitude, message.latlng.latitude);
        }
    }
}
