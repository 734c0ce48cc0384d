/*
 * Restores the three scrolling text views to their stored starting Y positions, resets the
 * active-view rotation to the original order and clears the scrolling flag. It does nothing when
 * scrolling is already false, so running it a second time changes nothing further.
 */
package com.syvetia.yuexia.module.discover;

//复位
class ScrollResetRunnable implements Runnable {
    final ScrollTickRunnable tickTask;

    ScrollResetRunnable(ScrollTickRunnable scrollTickRunnable) {
        tickTask = scrollTickRunnable;
    }

    @Override
    public void run() {
        if (tickTask.host.activity.scrolling) {
            tickTask.host.activity.scrollOne.setY(tickTask.host.activity.scrollOneY);
            tickTask.host.activity.scrollTwo.setY(tickTask.host.activity.scrollTwoY);
            tickTask.host.activity.scrollThree.setY(tickTask.host.activity.scrollThreeY);
            tickTask.host.activity.activeOne = tickTask.host.activity.scrollOne;
            tickTask.host.activity.activeTwo = tickTask.host.activity.scrollTwo;
            tickTask.host.activity.activeThree = tickTask.host.activity.scrollThree;
            tickTask.host.activity.scrolling = false;
        }
    }
}
