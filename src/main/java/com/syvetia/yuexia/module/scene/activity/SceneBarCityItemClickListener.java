/*
 * Returns a tapped city from the list to the caller as the activity result and closes the city
 * picker. It also records in the cache that the choice was not the located city.
 */
package com.syvetia.yuexia.module.scene.activity;

import android.content.Intent;
import android.view.View;

import com.syvetia.yuexia.module.scene.SceneFragment;

import java.io.Serializable;
import java.util.List;

class SceneBarCityItemClickListener implements View.OnClickListener {


    final SceneBarCityActivity activity;
    private final List cityList;
    private final int position;

    SceneBarCityItemClickListener(SceneBarCityActivity activity, List cityList, int position) {
        this.activity = activity;
        this.cityList = cityList;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        activity.cityCache.put("isLocation", false);
        Intent intent = new Intent(activity, SceneFragment.class);
        // The list element is cast to Serializable to fit the extra, so list items must be
        // serializable; the position is fixed at construction.
        intent.putExtra("city", (Serializable) cityList.get(position));
        // Code 8001 is also used when the located city is chosen, so both paths return the same
        // result code.
        activity.setResult(8001, intent);
        activity.finish();
    }

}
