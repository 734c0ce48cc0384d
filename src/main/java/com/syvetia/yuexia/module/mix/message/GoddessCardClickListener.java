/*
 * Opens the ranking detail page for the goddess card in a message, building a Bar from the
 * message's otherNum (as the id) and filePath (as the name).
 */
package com.syvetia.yuexia.module.mix.message;

import android.view.View;

import com.syvetia.yuexia.common.bean.Bar;
import com.syvetia.yuexia.common.bean.Message;
import com.syvetia.yuexia.module.discover.activity.RankingBarGoddessActivity;

/**
 * 功能描述: 名片的点击事件 跳到榜单女神详情页;
 */
class GoddessCardClickListener implements View.OnClickListener {

 private final Message message;

 final GoddessShareHolder holder;

 GoddessCardClickListener(GoddessShareHolder holder, Message message) {
  this.holder = holder;
  this.message = message;
 }

 @Override
 public void onClick(View v) {
  // An otherNum of 0 means the tap does nothing.
  if(message.otherNum!=0) {
   Bar bar = new Bar();
   bar.id = message.otherNum;
   bar.name = message.filePath;
   RankingBarGoddessActivity.start(holder.context, bar, null);
  }

 }
}
