package com.syvetia.yuexia.framework;

import com.syvetia.yuexia.component.slidingmenu.SlidingMenu;

class MenuOpenListener implements SlidingMenu.d {

    final MainActivity activity;

    MenuOpenListener(final MainActivity main) {
        this.activity = main;
    }

    @Override
    public void cZ() {
        activity.contentFragment.updateMenuButton(true);
    }

}
