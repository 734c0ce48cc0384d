/*
 * Touch listener on the chat list that tells a tap from a drag using the fragment's touchDownX and
 * touchDownY. On a tap, it hides the scene page's keyboard and posts a RestoreHeadRunnable.
 */
package com.syvetia.yuexia.module.scene.barinfo;

import android.view.MotionEvent;
import android.view.View;

import com.syvetia.yuexia.common.util.KeyboardUtils;

class HeadTouchListener implements View.OnTouchListener {
    final ChatRoomFragment fragment;

    HeadTouchListener(ChatRoomFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                fragment.touchDownX = event.getX();
                fragment.touchDownY = event.getY();
                break;
            case MotionEvent.ACTION_UP:
                float touchUpX = event.getX();
                float touchUpY = event.getY();
                // Counts as a tap when both the horizontal and the vertical movement stay under
                // 2 pixels.
                if ((Math.abs(touchUpX - fragment.touchDownX) < 2) && (Math.abs(touchUpY - fragment.touchDownY) < 2)) {
                    if (fragment.callback != null) {
                        KeyboardUtils.hideKeyboard(fragment.callback.chatEditText);
                        // The 100 ms delay lets the keyboard start closing before the scene bottom
                        // and list margin are restored.
                        fragment.mHandler.postDelayed(new RestoreHeadRunnable(this), 100);
                    }
                }
                break;
        }
        // Returning false leaves the event to the list, so scrolling and item clicks still work.
        return false;
    }
}
