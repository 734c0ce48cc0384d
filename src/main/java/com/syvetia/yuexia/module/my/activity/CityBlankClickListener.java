/*
 * Click listener that keeps a reference to its city activity and does nothing when clicked.
 */
package com.syvetia.yuexia.module.my.activity;

import android.view.View;

class CityBlankClickListener implements View.OnClickListener {

    final NearByBarCityActivity activity;

    CityBlankClickListener(NearByBarCityActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {

    }
}
