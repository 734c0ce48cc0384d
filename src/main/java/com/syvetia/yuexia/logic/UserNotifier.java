/*
 * Runnable that hands its stored User to onUserLoaded on each entry of the owner's errorListeners,
 * cast to UserCallback. The same object is passed to every listener.
 */
package com.syvetia.yuexia.logic;

import com.syvetia.yuexia.common.bean.User;
import com.syvetia.yuexia.logic.callback.UserCallback;

import java.util.Iterator;

class UserNotifier implements Runnable {
    final MainLogic owner;
    private final User user;

    UserNotifier(MainLogic mainLogic, User user) {
        this.owner = mainLogic;
        this.user = user;
    }

    @Override
    public void run() {
        Iterator it = this.owner.errorListeners.iterator();
        while (it.hasNext()) {
            ((UserCallback) it.next()).onUserLoaded(this.user);
        }
    }
}
