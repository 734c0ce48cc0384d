/*
 * Changes the current user's relation to another user or object by POSTing its id, a type and an
 * action to the contact relation endpoint, then updates local stores on success. Type 2 updates a
 * bar's state, type 3 either marks the user with relation -2 or clears and deletes them, and any
 * other type toggles attention on the cached user. The caller's tag goes back unchanged with every
 * RELATION callback, success or failure.
 */
package com.syvetia.yuexia.logic.service.remote;

import com.syvetia.yuexia.common.bean.ApiResult;
import com.syvetia.yuexia.common.bean.User;
import com.syvetia.yuexia.common.util.HttpUtil;
import com.syvetia.yuexia.common.util.Logger;
import com.syvetia.yuexia.logic.parser.BaseParser;
import com.syvetia.yuexia.logic.service.ServiceListener;
import com.syvetia.yuexia.logic.service.ServiceListener.ActionTypes;

import java.util.ArrayList;

import org.apache.commons.httpclient.NameValuePair;

class RelationTask implements Runnable {

	private final int type;
	private final int action;
	private final ServiceListener listener;
	/**
	 * Opaque tag from the caller, returned as-is in each callback so the caller can match a
	 * response to its request.
	 */
	private final Object extra;
	final SocialService service;
	private final int objectId;

	RelationTask(SocialService service, int type, int action,
			ServiceListener listener, Object params, int id) {
		this.service = service;
		this.type = type;
		this.action = action;
		this.listener = listener;
		this.extra = params;
		this.objectId = id;
	}

	public void run() {
		String json = null;
		try {
			ArrayList<NameValuePair> pairs = new ArrayList<NameValuePair>();
			service.addPair(pairs, "oid", "" + objectId);
			service.addPair(pairs, "type", "" + type);
			service.addPair(pairs, "action", "" + action);

			json = HttpUtil.post(service.buildUserHeaders(service.core),
					service.toPairArray(pairs),
					"https://api.service.example/contact/relation");
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// the listener is notified even when the request failed (json is then null)
			ApiResult resultData = new BaseParser().parseResponse(json);
			Logger.e(SocialService.TAG, "Relation:" + resultData);
			switch (resultData.code) {
			case 0:
				if (type == 2) {
					// Any nonzero action turns the state on: action 1 gives true, action 0 gives
					// false.
					boolean newState = action != 0;

					// The listener is posted before updateBarState runs.
					service.postObjectObject(listener,
							ActionTypes.RELATION, extra, null);

					service.core.getRelationManager().getBarService()
							.updateBarState(objectId, newState);
				} else if (type == 3) {
					User user = service.core.getRelationManager()
							.getUserStore().getUser(objectId);
					if (user != null) {
						// Action 1 keeps the user stored with relation -2; any other action clears
						// the relation and deletes the stored user, leaving only the in-memory
						// object with relation 0.
						if (action == 1) {
							user.relation = -2;
							service.core.getRelationManager()
									.getUserStore().saveUser(user);
						} else {
							user.relation = 0;
							service.core.getRelationManager()
									.getUserStore().clearRelation(user.id);
							service.core.getRelationManager()
									.getUserStore().deleteUser(user.id);
						}
						service.core.getRelationManager().getUserStore()
								.updateRelation(objectId, user.relation);
					}
					// User is null here when it was not in the local store, and the listener then
					// receives that null.
					service.postObjectObject(listener,
							ActionTypes.RELATION, extra, user);
				} else {
					// 关注
					User user = service.core.getRelationManager()
							.getUserStore().getUser(objectId);
					if (user != null) {
						user.setAttention(action != 0);
						service.core.getRelationManager().getUserStore()
								.updateRelation(objectId, user.relation);
					}
					service.postObjectObject(listener,
							ActionTypes.RELATION, extra, user);

				}
				break;

			default:
				service.postObjectInt(listener, ActionTypes.RELATION,
						extra, resultData.code);
				break;
			}
		}
	}
}
