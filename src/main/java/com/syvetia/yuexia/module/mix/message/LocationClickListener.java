/*
 * Tap handler on the location image that opens the map screen at the message's coordinates; when
 * latlng is null the tap does nothing.
 */
package com.syvetia.yuexia.module.mix.message;

import android.view.View;

import com.syvetia.yuexia.common.bean.Message;
import com.syvetia.yuexia.module.mix.ui.MapShowLocationActivity;

class LocationClickListener implements View.OnClickListener {
    final LocationItem owner;
    private final Message message;

    LocationClickListener(LocationItem owner, Message message) {
        this.owner = owner;
        this.message = message;
    }

    @Override
    public void onClick(View v) {
        if (message.latlng != null) {
            // The start method takes longitude first, then latitude.
            MapShowLocationActivity.start(owner.context, message.latlng.longitude, message.latlng.latitude);
        }
    }
}
