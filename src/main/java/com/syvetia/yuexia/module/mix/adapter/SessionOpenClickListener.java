/*
 * Chooses the screen a tapped SessionAdapter row opens. A last message of type 41 goes to
 * TuijianActivity, and because it is checked first it wins even when otherSessionType is 1;
 * otherwise type 1 opens SayHiActivity and anything else opens that session's chat. A null message
 * skips the first test.
 */
package com.syvetia.yuexia.module.mix.adapter;

import android.view.View;

import com.syvetia.yuexia.common.bean.Session;
import com.syvetia.yuexia.module.mix.ui.ChatActivity;
import com.syvetia.yuexia.module.mix.ui.SayHiActivity;
import com.syvetia.yuexia.module.mix.ui.TuijianActivity;

class SessionOpenClickListener implements View.OnClickListener {
    final SessionAdapter adapter;
    private final Session session;

    SessionOpenClickListener(SessionAdapter sessionAdapter, Session session) {
        adapter = sessionAdapter;
        this.session = session;
    }

    @Override
    public void onClick(View v) {
        if(session.message!=null&&session.message.type==41){
            TuijianActivity.start(adapter.mContext);
        }else{
            if(session.otherSessionType== 1){
                SayHiActivity.start(adapter.mContext);
            }else{
                ChatActivity.startSessionChat(adapter.mContext, session);
            }
        }
    }
}
