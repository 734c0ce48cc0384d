/*
 * Listener for a bar's followed flag changing by id, and for an updated Bar object.
 */
package com.syvetia.yuexia.logic.callback;

import com.syvetia.yuexia.common.bean.Bar;

public interface BarStateCallback {

    void onBarFollowChanged(int barId, boolean isFollowed);

    void onBarUpdated(Bar bar);
}
