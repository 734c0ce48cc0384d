/*
 * Advances a three-view vertical scroll by one step. Each active view moves down by 3 pixels, and
 * all three views show the same random question name. Once the lead view reaches Y 0, activeThree
 * is moved to scrollOffset and becomes activeOne, the old activeOne becomes activeTwo and the old
 * activeTwo becomes activeThree. When the host's running flag is false, the step posts a
 * ScrollResetRunnable so the views return to their start positions.
 */
package com.syvetia.yuexia.module.discover;

import android.view.View;

import java.util.Random;

//滑动一次
class ScrollTickRunnable implements Runnable {
    final CrazyAdventureActivity.ScrollRunnable host;

    ScrollTickRunnable(CrazyAdventureActivity.ScrollRunnable scrollRunnable) {
        host = scrollRunnable;
    }

    @Override
    public void run() {
        float y1 = host.activity.activeOne.getY();
        float y2 = host.activity.activeTwo.getY();
        float y3 = host.activity.activeThree.getY();
        // Only the lead view's new position decides the wrap; for example, y1 = -2 gives nextY =
        // 1, which triggers the rotation below.
        float nextY = y1 + 3;

        host.activity.activeOne.setY(nextY);
        host.activity.activeTwo.setY(y2 + 3);
        host.activity.activeThree.setY(y3 + 3);

        // With more than two questions, nextInt(size) picks 0..size-1, for example 0..4 for
        // size 5.
        if (host.activity.questionList != null && host.activity.questionList.size() > 2) {
            String currentInfo = host.activity.questionList.get(new Random().nextInt(host.activity.questionList.size())).name;
            host.activity.scrollOne.setText(currentInfo);
            host.activity.scrollTwo.setText(currentInfo);
            host.activity.scrollThree.setText(currentInfo);
        } else {
            String currentInfo = host.activity.questionList.get(new Random().nextInt(host.activity.questionList.size())).name;
            host.activity.scrollOne.setText(currentInfo);
            host.activity.scrollTwo.setText(currentInfo);
            host.activity.scrollThree.setText(currentInfo);
        }
        // The rotation swaps which view object fills each role rather than copying text, so
        // activeOne through activeThree keep naming distinct views.
        if (nextY >= 0) {
            host.activity.activeThree.setY(host.activity.scrollOffset);
            View tmp = host.activity.activeOne;
            host.activity.activeOne = host.activity.activeThree;
            host.activity.activeThree = host.activity.activeTwo;
            host.activity.activeTwo = tmp;
        }

        // running is checked after the step, so the last tick still moves the views before the
        // reset is posted.
        if (!host.running) {
            host.activity.mHandler.post(new ScrollResetRunnable(this));
        }
    }
}
