/*
 * Opens the user info page for the person on a goddess card, passing a fresh User that carries
 * only id, display name, sign and head URL.
 */
package com.syvetia.yuexia.module.mix.message;

import android.view.View;

import com.syvetia.yuexia.common.bean.User;
import com.syvetia.yuexia.module.contact.activity.UserInfoActivity;

/**
 * 功能描述: 名片头像的点击事件 跳到个人详情页;
 */
class GoddessHeadClickListener implements View.OnClickListener {

 private final User user;

 final GoddessShareHolder holder;

 GoddessHeadClickListener(GoddessShareHolder holder, User user) {
  this.holder = holder;
  this.user = user;
 }

 @Override
 public void onClick(View v) {
  User copy=new User();
  copy.id=user.id;
  // nick is filled from getShowName, so the page receives whichever name getShowName picks rather
  // than the raw nick.
  copy.nick=user.getShowName();
  copy.sign=user.sign;
  copy.headUrl=user.headUrl;
  UserInfoActivity.start(holder.context, copy);
 }
}
