/*
 * Item-click listener bound to the address release activity; tapping an item currently has no
 * effect on the list or the activity.
 */
package com.syvetia.yuexia.module.discover.activity;

import android.view.View;
import android.widget.AdapterView;

class ActiveAddressItemClickListener implements AdapterView.OnItemClickListener {

	final ReleaseActiveAddressActivity activity;

	ActiveAddressItemClickListener(ReleaseActiveAddressActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

	}
}
