/*
 * Handles a tap on a contact row from ContactSelectAdapter by branching on the adapter's type
 * field. Each branch passes the tapped user, plus context the adapter holds (a message, a user, a
 * video, a store item or an active record), to a ChatActivity or CardReferFriendActivity start
 * method. Most chat branches finish the host activity after launching. The 5002 branch instead
 * opens a GiftDialog and leaves the activity open. If the adapter has an mHandler, it gets an
 * empty message 0 before any branch runs.
 */
package com.syvetia.yuexia.module.mix.adapter;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.syvetia.yuexia.common.bean.User;
import com.syvetia.yuexia.module.GiftDialog;
import com.syvetia.yuexia.module.mix.ui.CardReferFriendActivity;
import com.syvetia.yuexia.module.mix.ui.ChatActivity;

class ContactClickListener implements View.OnClickListener {
    final ContactSelectAdapter adapter;
    private final User user;

    ContactClickListener(ContactSelectAdapter contactSelectAdapter, User user) {
        adapter = contactSelectAdapter;
        this.user = user;
    }

    @Override
    public void onClick(View v) {
        // This runs for every tap, whatever the type, including types that match no branch below.
        if (adapter.mHandler != null) {
            adapter.mHandler.sendEmptyMessage(0);
        }
        // For type -1 the result depends on which of chatUser, targetUser and chatGroup is set,
        // checked in that order. If none is set, the tap does nothing beyond the handler message.
        if (adapter.type == -1) {
            if (adapter.chatUser != null) {
                // Ids are compared, not objects, so picking a contact with chatUser's id shows a
                // toast instead of starting the card screen.
                if (adapter.chatUser.id != user.id) {
                    CardReferFriendActivity.start(adapter.activity, user, adapter.chatUser);
                } else {
                    adapter.activity.showToast("您不能选择对方");
                }
            } else {

                if (adapter.targetUser != null) {
                    CardReferFriendActivity.start(adapter.activity, adapter.targetUser, user);
                } else {
                    if (adapter.chatGroup != null) {
                        Intent intent = new Intent();
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("Card", user);
                        intent.putExtras(bundle);
                        // -1 is Activity.RESULT_OK. The tapped user goes back to the caller as a
                        // Serializable extra under the "Card" key.
                        adapter.activity.setResult(-1, intent);
                        adapter.activity.finish();
                    }
                }
            }
        } else if(adapter.type == 5000){
        	ChatActivity.startForwardMessageChat(adapter.activity, user, adapter.message);
        	adapter.activity.finish();
        } else if(adapter.type == 5001){
        	ChatActivity.startCardChat(adapter.activity, user, adapter.forwardUser);
        	adapter.activity.finish();
        } else if(adapter.type == 5002){
            final GiftDialog giftDialog = new GiftDialog(adapter.activity);
            giftDialog.showGiftList(adapter.activity, user, new GiftSentCallback(this, user));
            giftDialog.show();
        } else if(adapter.type == 5003){
        	ChatActivity.startGoddessShareChat(adapter.activity, user, adapter.message);
        	adapter.activity.finish();
        } else if(adapter.type == 5004){
        	ChatActivity.startDateShareChat(adapter.activity, user, adapter.userActive);
        	adapter.activity.finish();
        } else if(adapter.type == 5005){
        	ChatActivity.startForwardImageChat(adapter.activity, user, adapter.me);
        	adapter.activity.finish();
        } else if(adapter.type == 5006){
        	ChatActivity.startVideoChat(adapter.activity, user, adapter.video);
        	adapter.activity.finish();
        } else if(adapter.type == 5007){
        	// Unlike 5008, this branch checks for null: with no draftActive it neither opens the
        	// chat nor finishes the activity.
        	if (adapter.draftActive != null) {
				ChatActivity.startBarShareChat(adapter.activity, user, adapter.draftActive.id, adapter.draftActive.type, adapter.draftActive.name, adapter.draftActive.picUrl);
				adapter.activity.finish();
			}
        } else if(adapter.type == 5008){
        	ChatActivity.startBarShareChat(adapter.activity, user, adapter.barActive.id, adapter.barActive.type, adapter.barActive.name, adapter.barActive.picUrl);
        	adapter.activity.finish();
        } else if(adapter.type == 5009){
        	ChatActivity.startStoreChat(adapter.activity, user, adapter.storeItem);
        	adapter.activity.finish();
        }
    }
}
