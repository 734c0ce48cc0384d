/*
 * Runs once after the login layout is first laid out: it records the bottom area's height and, if
 * that area plus the reserved height exceeds the screen, shifts the top layout up with a negative
 * top margin, then unregisters itself.
 */
package com.syvetia.yuexia.module.aas.activity;

import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;

import com.syvetia.yuexia.common.util.ImageUtils;

class LoginLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    final LoginActivity activity;

    LoginLayoutListener(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onGlobalLayout() {
        activity.offsetHeight = activity.bottomLayout.getHeight();
        int topMargin = 0;
        // 底部登录按钮区域超出屏幕，需要设置topMargin
        int toX = ImageUtils.SCREEN_HEIGHT - activity.offsetHeight - activity.reservedHeight;
        // Example: screen 1920, bottom 1500, reserved 500 gives -80, an 80-pixel upward shift; any
        // room left keeps margin 0.
        if (toX <= 0) {
            topMargin = toX;
        }
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) activity.topLayout.getLayoutParams();
        params.setMargins(0, topMargin, 0, 0);
        activity.topLayout.setLayoutParams(params);
        // 取消事件监听
        activity.bottomLayout.getViewTreeObserver().removeGlobalOnLayoutListener(this);
    }
}
