/*
 * Listener with three notices: a loaded User, an error with type and message, and a status/type
 * pair.
 */
package com.syvetia.yuexia.logic.callback;

import com.syvetia.yuexia.common.bean.User;

public interface UserCallback {
    void onUserLoaded(User user);

    void onError(int type, String errorMsg);

    void onStatusChanged(int status, int type);
}
