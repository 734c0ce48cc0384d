package com.syvetia.yuexia.logic.callback;

/**
 * Reports a want-go (favorite) change of the bar identified by barId.
 */
public interface FollowCallback {

    void onBarWantChanged(int barId, boolean isWant);
}
