/*
 * Runnable that blanks the first and third scrolling text views of the adventure screen when run,
 * leaving the second one's text unchanged.
 */
package com.syvetia.yuexia.module.discover;

//清空显示字符内容
class ClearTextRunnable implements Runnable {
    final CrazyAdventureActivity activity;

    ClearTextRunnable(CrazyAdventureActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.scrollOne.setText("");
        activity.scrollThree.setText("");
    }
}
