/*
 * Returns the activity's located city as the result with code 8001 and closes the picker,
 * recording in the city cache that the located city was chosen.
 */
package com.syvetia.yuexia.module.scene.activity;

import android.content.Intent;
import android.view.View;

import com.syvetia.yuexia.module.scene.SceneFragment;

class SceneBarCityLocationClickListener implements View.OnClickListener {


    final SceneBarCityActivity activity;

    SceneBarCityLocationClickListener(SceneBarCityActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // A list tap stores false under the same key, so the cache tells the two choices apart.
        activity.cityCache.put("isLocation", true);
        Intent intent = new Intent(activity, SceneFragment.class);
        intent.putExtra("city", activity.selectedCity);
        activity.setResult(8001, intent);
        activity.finish();
    }
}
