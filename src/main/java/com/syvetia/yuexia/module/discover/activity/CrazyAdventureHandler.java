/*
 * Handler that passes message code 8000 to the activity's stopScroll; it ignores messages with any
 * other code.
 */
package com.syvetia.yuexia.module.discover.activity;

import android.os.Handler;
import android.os.Message;

class CrazyAdventureHandler extends Handler {
	final CrazyAdventureActivity activity;
	
	CrazyAdventureHandler(CrazyAdventureActivity activity) {
		this.activity = activity;
	}
	@Override
	public void handleMessage(Message msg) {
        switch (msg.what) {
        	case 8000:
        		activity.stopScroll();
        		break;
        	default:
        		break;
        }
	}
	
}
