package com.syvetia.yuexia.logic.callback;

/**
 * Reports a follow-state change for the user identified by userId.
 */
public interface FollowCallback {

    void onFollowChanged(int userId, boolean isFollowed);
}
