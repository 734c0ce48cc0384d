/*
 * Click listener whose onClick is empty, so the view takes the click without any action.
 */
package com.syvetia.yuexia.module.my.activity;

import android.view.View;

class CityNoopClickListener implements View.OnClickListener {

    final NearByBarCityActivity activity;

    CityNoopClickListener(NearByBarCityActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // 什么都不做
    }
}
