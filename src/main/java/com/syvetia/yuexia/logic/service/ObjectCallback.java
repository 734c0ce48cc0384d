/*
 * Wraps one onResultObjectObject call as a Runnable so RequestHelper can post it to a Handler; the
 * listener, action type and two untyped results are fixed at construction and passed through
 * unchanged.
 */
package com.syvetia.yuexia.logic.service;

import com.syvetia.yuexia.logic.service.ServiceListener.ActionTypes;

class ObjectCallback implements Runnable {

	private final ServiceListener listener;
	
	private final ActionTypes actionType;

	private final Object first; 
	
	private final Object second;

	ObjectCallback(ServiceListener listener, ActionTypes actionType, Object first, Object second) {
		this.listener = listener;
		this.actionType = actionType;
		this.first = first;
		this.second = second;
	}

	@Override
	public void run() {
		listener.onResultObjectObject(actionType, first, second);
	}

}
