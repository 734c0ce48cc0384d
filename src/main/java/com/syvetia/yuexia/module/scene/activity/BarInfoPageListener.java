/*
 * Keeps the indicator dots of the bar activity pager in step with the page shown: each selection
 * sets the selected icon on the dot at that index and the plain icon on every other dot, reading
 * the bar data and the dot views from the owning activity.
 */
package com.syvetia.yuexia.module.scene.activity;

import android.support.v4.view.ViewPager;
import android.widget.ImageView;

import com.syvetia.yuexia.R;

class BarInfoPageListener implements ViewPager.OnPageChangeListener {

    final BarInfoActivity activity;

    BarInfoPageListener(BarInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {
    }

    @Override
    public void onPageSelected(int selectIndex) {

        if (activity.bar == null || activity.bar.barActiveList == null) {
            return;
        }
        int count = activity.bar.barActiveList.size();
        // An index of 3 with 3 activities is skipped, leaving the dots unchanged.
        if (count <= selectIndex) {
            return;
        }
        for (int i = 0; i < count; i++) {
            if (selectIndex == i) {
                ((ImageView) activity.activeDots.get(i)).setImageResource(R.drawable.icon_shuffling_select);
            } else {
                ((ImageView) activity.activeDots.get(i)).setImageResource(R.drawable.icon_shuffling);
            }
        }
    }

    @Override
    public void onPageScrollStateChanged(int arg0) {

    }
}
