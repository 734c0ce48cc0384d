/*
 * Handles banner taps on the scene page and acts as the service listener for the contest lookup.
 * onClick reads the banner at the stored position and opens a bar, an activity, a web page, the
 * store or a dating screen. For activity type 3 it requests the contest and passes itself as the
 * callback, so the screen opens later in onResultObjectObject.
 */
package com.syvetia.yuexia.module.scene;

import android.content.Intent;
import android.view.View;

import com.syvetia.yuexia.common.bean.Bar;
import com.syvetia.yuexia.common.bean.BarActive;
import com.syvetia.yuexia.common.bean.DraftActive;
import com.syvetia.yuexia.common.bean.UserActive;
import com.syvetia.yuexia.logic.MainLogic;
import com.syvetia.yuexia.logic.service.ServiceListener;
import com.syvetia.yuexia.module.WebViewActivity;
import com.syvetia.yuexia.module.WebViewShareActivity;
import com.syvetia.yuexia.module.discover.activity.StoreActivity;
import com.syvetia.yuexia.module.scene.activity.SceneDatingDetailActivity;
import com.syvetia.yuexia.module.scene.activity.ShakeDetailActivity;
import com.syvetia.yuexia.module.scene.activity.VoteActivity;
import com.syvetia.yuexia.module.scene.activity.VoteResultActivity;
import com.syvetia.yuexia.module.scene.SceneBarFragment.BannerAdapter;

/**
 * Routes a banner tap by its type string: "1" bar, "2" activity, "3" web page, "4" store, "6"
 * dating detail. Other types do nothing. A contest is opened once it has loaded.
 */
class BarItemClickListener implements View.OnClickListener, ServiceListener {

    final BannerAdapter adapter;

    private final int position;

    BarItemClickListener(BannerAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        if (adapter.banners.get(position).type.equals("1")) {
            // Only the id and name are copied into a fresh Bar. The host switches to it and then
            // moves the pager to page 2.
            Bar bar = new Bar();
            bar.id = adapter.banners.get(position).bar.id;
            bar.name = adapter.banners.get(position).bar.name;
            adapter.owner.host.switchToBar(1, bar);
            adapter.owner.host.notifyPageChanged(2);
        } else if (adapter.banners.get(position).type.equals("2")) {
            BarActive active = new BarActive();
            active.id = adapter.banners.get(position).activityId;
            if (adapter.banners.get(position).activityType == 1) {
                // Web activities (activityType 1) need a non-zero id. A banner with id 0 opens
                // nothing.
                if (adapter.banners.get(position).activityId != 0) {
                    BarActive webActive = new BarActive();
                    webActive.id = adapter.banners.get(position).activityId;
                    webActive.picUrl = adapter.banners.get(position).image;
                    webActive.name = adapter.banners.get(position).activityName;
                    webActive.type = adapter.banners.get(position).activityType;
                    WebViewShareActivity.launch(adapter.owner.activity, webActive);
                }
            } else if (adapter.banners.get(position).activityType == 2) {
                ShakeDetailActivity.start(adapter.owner.activity, active);
            } else if (adapter.banners.get(position).activityType == 3) {
                // The contest's state is known once it is loaded; onResultObjectObject opens its
                // screen.
                MainLogic.getInstance().getServiceController().getActiveService().getDraftActive(active.id, 1, 1, this);
            }
        } else if (adapter.banners.get(position).type.equals("3")) {
            // An empty url opens nothing. The title passed to the web view is empty.
            if (!adapter.banners.get(position).url.equals("")) {
                WebViewActivity.launch(adapter.owner.activity, "", adapter.banners.get(position).url);
            }
        } else if (adapter.banners.get(position).type.equals("4")) {
            adapter.owner.activity.startActivity(new Intent(adapter.owner.activity, StoreActivity.class));
        } else if (adapter.banners.get(position).type.equals("6") && !adapter.banners.get(position).meetingId.isEmpty()) {
            UserActive active = new UserActive();
            active.id = adapter.banners.get(position).meetingId;
            SceneDatingDetailActivity.launch(adapter.owner.activity, active, false);
        }
    }

    @Override
    public void onResultObjectObject(ActionTypes type, Object param, Object result) {
        // A null result opens no screen.
        if (result != null) {
            DraftActive draft = (DraftActive) result;
            // isStart 1 opens voting, 0 opens the result screen, and any other value also opens
            // voting.
            if (draft.isStart == 1) {
                VoteActivity.start(adapter.owner.activity, draft);
            } else if (draft.isStart == 0) {
                VoteResultActivity.start(adapter.owner.activity, draft);
            } else {
                VoteActivity.start(adapter.owner.activity, draft);
            }
        }
    }

    @Override
    public void onResultObjectInt(ActionTypes type, Object param, int result) {
    }

    @Override
    public void onResultIntObject(ActionTypes type, int result, Object obj) {
    }
}
