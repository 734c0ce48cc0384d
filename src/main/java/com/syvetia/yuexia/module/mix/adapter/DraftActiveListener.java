/*
 * Receives the result of the draft-active load that RecommendAdapter.handleItemClick starts for
 * type 6 templates. Each of the three callbacks first hides the loading indicator that
 * handleItemClick showed, if the context is a BaseActivity. Only onResultObjectObject opens a
 * screen, treating obj2 as the loaded DraftActive.
 */
package com.syvetia.yuexia.module.mix.adapter;

import com.syvetia.yuexia.common.base.BaseActivity;
import com.syvetia.yuexia.common.bean.DraftActive;
import com.syvetia.yuexia.logic.service.ServiceListener;
import com.syvetia.yuexia.module.scene.activity.VoteActivity;
import com.syvetia.yuexia.module.scene.activity.VoteResultActivity;

class DraftActiveListener implements ServiceListener {
    final RecommendAdapter adapter;

    DraftActiveListener(RecommendAdapter recommendAdapter) {
        adapter = recommendAdapter;
    }

    @Override
    public void onResultObjectObject(ActionTypes actionTypes, Object obj, Object obj2) {
        if (adapter.mContext instanceof BaseActivity) {
            ((BaseActivity) adapter.mContext).dismissLoading();
        }
        if (obj2 != null) {
            final DraftActive active = (DraftActive) obj2;
            // isStart 0 opens the result screen. Both 1 and any other value open the vote screen.
            // A null obj2 opens nothing.
            if (active.isStart == 1) {
                VoteActivity.start(adapter.mContext, active);
            } else if (active.isStart == 0) {
                VoteResultActivity.start(adapter.mContext, active);
            } else {
                VoteActivity.start(adapter.mContext, active);
            }
        }
    }

    @Override
    public void onResultObjectInt(ActionTypes actionTypes, Object obj, int i) {
        if (adapter.mContext instanceof BaseActivity) {
            ((BaseActivity) adapter.mContext).dismissLoading();
        }
    }

    @Override
    public void onResultIntObject(ActionTypes actionTypes, int i, Object obj) {
        if (adapter.mContext instanceof BaseActivity) {
            ((BaseActivity) adapter.mContext).dismissLoading();
        }
    }
}
