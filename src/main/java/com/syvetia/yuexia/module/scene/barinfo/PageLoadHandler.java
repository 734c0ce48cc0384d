/*
 * Runs a user query for SceneUsersPage on each message. It shows loading, stores msg.obj as the
 * gender filter and msg.arg1 as the scene-type filter on the page, then requests page 1, with 20
 * users, for the current bar. The page itself receives the result.
 */
package com.syvetia.yuexia.module.scene.barinfo;

import android.os.Handler;
import android.os.Message;

class PageLoadHandler extends Handler {

    final SceneUsersPage owner;

    PageLoadHandler(SceneUsersPage owner) {
        this.owner = owner;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        owner.baseActivity.showLoading();
        owner.genderFilter = (String) msg.obj;
        owner.sceneTypeFilter = msg.arg1;
        owner.appManager.getServiceController().getSceneService()
                .queryUsers(owner.currentBar.id, owner.genderFilter, owner.sceneTypeFilter, 1, 20, owner);
    }
}
