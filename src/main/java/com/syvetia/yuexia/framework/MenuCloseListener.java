package com.syvetia.yuexia.framework;

import com.syvetia.yuexia.component.slidingmenu.SlidingMenu;

class MenuCloseListener implements SlidingMenu.OnCloseListener {

    final MainActivity activity;

    MenuCloseListener(final MainActivity main) {
        this.activity = main;
    }

    @Override
    public void onClose() {
        activity.contentFragment.updateMenuButton(false);
    }

}
