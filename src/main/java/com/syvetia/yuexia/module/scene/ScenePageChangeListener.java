/*
 * Pager listener that keeps the scene navigator's tab selection in step with the selected page.
 */
package com.syvetia.yuexia.module.scene;

import android.support.v4.view.ViewPager;

class ScenePageChangeListener implements ViewPager.OnPageChangeListener {

    final SceneFragment owner;

    ScenePageChangeListener(SceneFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {

    }

    @Override
    public void onPageSelected(int arg0) {
        // Only selection is forwarded. Scroll offsets and scroll states are ignored.
        owner.sceneNavigator.selectTab(arg0);
    }

    @Override
    public void onPageScrollStateChanged(int arg0) {

    }
}
