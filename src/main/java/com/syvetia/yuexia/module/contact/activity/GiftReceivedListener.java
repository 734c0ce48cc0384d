/*
 * When a gift arrives for the user shown in UserInfoActivity, appends it to mUser.giftList. It
 * then asks the user service to reload that user, with the activity as listener.
 */
package com.syvetia.yuexia.module.contact.activity;

import com.syvetia.yuexia.common.bean.Gift;
import com.syvetia.yuexia.logic.callback.GiftCallback;

import java.util.ArrayList;

class GiftReceivedListener implements GiftCallback
{

    final UserInfoActivity activity;

    GiftReceivedListener(UserInfoActivity activity)
    {
        this.activity = activity;
    }

	@Override
	public void onGiftReceived(Gift gift)
	{
        // refreshUserInfo is called right away only when the list had to be created; with an
        // existing list the screen waits for the reload below.
        if (activity.mUser.giftList != null)
        {
            activity.mUser.giftList.add(gift);
        }
        else
        {
            activity.mUser.giftList = new ArrayList<Gift>();
            activity.mUser.giftList.add(gift);
            activity.refreshUserInfo(activity.mUser);
        }
        activity.appManager.getLogic().getUserService().loadUser(activity.mUser.id, true, activity);
	}
}
