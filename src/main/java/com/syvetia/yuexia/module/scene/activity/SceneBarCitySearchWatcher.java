/*
 * Filters the city list on each text change using the search field's full text; the before and
 * after callbacks do nothing.
 */
package com.syvetia.yuexia.module.scene.activity;

import android.text.Editable;
import android.text.TextWatcher;

class SceneBarCitySearchWatcher implements TextWatcher {


    final SceneBarCityActivity activity;

    SceneBarCitySearchWatcher(SceneBarCityActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // The field's text is read instead of the changed segment s, so the whole current query is
        // passed each time.
        activity.filterCities(activity.searchEdt.getText().toString());
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void afterTextChanged(Editable s) {
    }
}
