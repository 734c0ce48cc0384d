/*
 * Wraps one onResultObjectInt call as a Runnable for posting to a Handler. It differs from
 * IntObjectCallback only in putting the Object before the int, which matches that listener
 * method's parameter order.
 */
package com.syvetia.yuexia.logic.service;

import com.syvetia.yuexia.logic.service.ServiceListener.ActionTypes;

class ObjectIntCallback implements Runnable {

	private final ServiceListener listener;
	
	private final ActionTypes actionType;

	private final Object payload;

	private final int number;

	ObjectIntCallback(ServiceListener listener, ActionTypes actionType, Object payload, int number) {
		this.listener = listener;
		this.actionType = actionType;
		this.payload = payload;
		this.number = number;
	}

	@Override
	public void run() {
		listener.onResultObjectInt(actionType, payload, number);
	}

}
