package com.syvetia.yuexia.framework;

import com.syvetia.yuexia.component.slidingmenu.SlidingMenu;

class MenuOpenListener implements SlidingMenu.OnOpenListener {

    final MainActivity activity;

    MenuOpenListener(final MainActivity main) {
        this.activity = main;
    }

    @Override
    public void onOpen() {
        activity.contentFragment.updateMenuButton(true);
    }

}
