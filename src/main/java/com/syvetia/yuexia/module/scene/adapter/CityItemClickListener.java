/*
 * Click handler for a city row: it stores isLocation as false in the preference store, returns the
 * chosen city to the calling screen with result code 8001, and finishes that screen. The adapter's
 * context must be an Activity, or the casts throw.
 */
package com.syvetia.yuexia.module.scene.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.syvetia.yuexia.module.scene.SceneFragment;

import java.io.Serializable;

class CityItemClickListener implements View.OnClickListener {

	final CityListAdapter owner;
	private final int position;

	CityItemClickListener(CityListAdapter owner, int position) {
		this.owner = owner;
		this.position = position;
	}

	@Override
	public void onClick(View v) {
		//点击编辑
		//更新地址为手动编辑,结束当前activity

		owner.preferences.putBoolean("isLocation", false);
		Intent intent = new Intent(owner.mContext, SceneFragment.class);
		intent.putExtra("city", (Serializable) owner.items.get(position));
		((Activity) owner.mContext).setResult(8001, intent);
		((Activity) owner.mContext).finish();

	}
}
