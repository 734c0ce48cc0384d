/*
 * Click handler made for each city row; it keeps the owning adapter, and its onClick does nothing.
 */
package com.syvetia.yuexia.module.my.adapter;

import android.view.View;

class CityItemClickListener implements View.OnClickListener {
    final CityAdapter adapter;

    CityItemClickListener(CityAdapter cityAdapter) {
        this.adapter = cityAdapter;
    }

    @Override
    public void onClick(View v) {
    }
}
