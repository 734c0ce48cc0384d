/*
 * Handles the result of a request made by UserInfoActivity. It clears that activity's loading
 * indicator and shows a toast, choosing the text by whether the activity's mUser.relation equals
 * -2 at the moment the callback runs.
 */
package com.syvetia.yuexia.module.contact.activity;

import com.syvetia.yuexia.logic.service.ServiceListener;

class BlacklistListener implements ServiceListener
{

    final UserInfoActivity activity;

    BlacklistListener(UserInfoActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onResultObjectObject(ActionTypes type, Object source, Object result)
    {
        activity.dismissLoading();
        // relation is read when the callback fires, not when the request was sent, so it must
        // already hold the value the request aimed for. The failure callback below uses the same
        // test.
        if (activity.mUser.relation == -2)
        {
            activity.showToast("已拉入黑名单");
        }
        else
        {
            activity.showToast("已移除黑名单");
        }
    }

    @Override
    public void onResultObjectInt(ActionTypes type, Object source, int result)
    {
        activity.dismissLoading();
        if (activity.mUser.relation == -2)
        {
            activity.showToast("拉黑失败，请检查当前网络状态");
        }
        else
        {
            activity.showToast("移除失败，请检查当前网络状态");
        }
    }

    @Override public void onResultIntObject(ActionTypes actionTypes, int resultCode, Object result) {
        activity.dismissLoading();
    }
}
