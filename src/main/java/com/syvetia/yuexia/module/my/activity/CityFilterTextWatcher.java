/*
 * Text watcher that refilters the city activity's list on every text change in its search field.
 */
package com.syvetia.yuexia.module.my.activity;

import android.text.Editable;
import android.text.TextWatcher;

class CityFilterTextWatcher implements TextWatcher {

    final NearByBarCityActivity activity;

    CityFilterTextWatcher(NearByBarCityActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Reads the search field itself rather than s, so the filter receives the field's full
        // current text, empty when cleared.
        activity.filterCities(activity.searchEdit.getText().toString());
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void afterTextChanged(Editable s) {

    }
}
