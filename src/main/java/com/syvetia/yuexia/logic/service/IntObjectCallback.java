/*
 * Wraps one onResultIntObject call as a Runnable so RequestHelper can post it to a Handler; all
 * four values are captured at construction and delivered unchanged when run executes.
 */
package com.syvetia.yuexia.logic.service;

import com.syvetia.yuexia.logic.service.ServiceListener.ActionTypes;

class IntObjectCallback implements Runnable {

	private final ServiceListener listener;
	
	private final ActionTypes actionType;

	private final int type; 
	
	private final Object payload;

	IntObjectCallback(ServiceListener listener, ActionTypes actionType, int type, Object payload) {
		this.listener = listener;
		this.actionType = actionType;
		this.type = type;
		this.payload = payload;
	}

	@Override
	public void run() {
		listener.onResultIntObject(actionType, type, payload);
	}

}
