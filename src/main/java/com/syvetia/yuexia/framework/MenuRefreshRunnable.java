package com.syvetia.yuexia.framework;

class MenuRefreshRunnable implements Runnable {

    final MainActivity activity;

    MenuRefreshRunnable(final MainActivity main) {
        this.activity = main;
    }

    @Override
    public void run() {
        if (activity.slidingMenu != null) {
            activity.slidingMenu.showContent();
        }
    }

}
