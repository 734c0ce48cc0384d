/*
 * When the avatar in a follow message is tapped, opens the user-info screen for the user captured
 * at bind time, using the owning holder's context.
 */
package com.syvetia.yuexia.module.mix.message;

import android.view.View;

import com.syvetia.yuexia.common.bean.User;
import com.syvetia.yuexia.module.contact.activity.UserInfoActivity;

/**
 * 人物信息点击跳转
 */
class FocusClickListener implements View.OnClickListener {

  private final User user;
  final FocusMessageHolder holder;

  FocusClickListener(FocusMessageHolder holder,User user) {
    this.holder = holder;
    this.user = user;
  }

  @Override
  public void onClick(View v) {
    UserInfoActivity.start(this.holder.context, user);
  }

}
