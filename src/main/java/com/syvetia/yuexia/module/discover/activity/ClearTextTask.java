/*
 * Runnable that, when run, empties the activity's first and third scroll text views.
 */
package com.syvetia.yuexia.module.discover.activity;

class ClearTextTask implements Runnable {
	final CrazyAdventureActivity activity;
	
	ClearTextTask(CrazyAdventureActivity activity) {
		this.activity = activity;
	}
	@Override
	public void run() {
		activity.scrollOneText.setText("");
		activity.scrollThreeText.setText("");
	}

}
