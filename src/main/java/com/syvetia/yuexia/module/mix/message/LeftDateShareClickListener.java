/*
 * When a shared date-invitation card is tapped, opens its detail screen by building a UserActive
 * that carries only the id taken from the message's brief.
 */
package com.syvetia.yuexia.module.mix.message;

import android.view.View;

import com.syvetia.yuexia.common.bean.Message;
import com.syvetia.yuexia.common.bean.UserActive;
import com.syvetia.yuexia.common.util.StringUtils;
import com.syvetia.yuexia.module.scene.activity.SceneDatingDetailActivity;

/**
 * 约伴分享卡片点击
 *
 */
class LeftDateShareClickListener implements View.OnClickListener {

  private final Message message;
  final DateShareMessageHolder holder;

  LeftDateShareClickListener(DateShareMessageHolder holder,Message message) {
    this.holder = holder;
    this.message = message;
  }

  @Override
  public void onClick(View v) {
    // A null or empty brief makes the tap do nothing, since there is no id to open.
    if (!StringUtils.isNullOrEmpty(message.brief)) {
      UserActive active = new UserActive();
      active.id = message.brief;
      SceneDatingDetailActivity.launch(this.holder.context, active, false);
    }
  }

}
