/*
 * Main-looper handler for ShakeManager; when the login-reply timeout message fires, it resets the
 * manager, which closes the socket and queues a reconnect.
 */
package com.syvetia.yuexia.component.shake;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

class ShakeHandler extends Handler{
	final ShakeManager outer;
	
	ShakeHandler(ShakeManager outer, Looper looper){
		super(looper);
		this.outer = outer;
	}
	
	@Override
	public void handleMessage(Message msg) {
		switch (msg.what){
		case ShakeManager.MSG_HEARTBEAT_TIMEOUT:
			outer.reset();
			break;
		}
	}
}
