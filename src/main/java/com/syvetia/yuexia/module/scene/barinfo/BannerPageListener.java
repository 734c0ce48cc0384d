/*
 * Keeps the banner's indicator dots in step with the pager. When a page is selected, the dot at
 * that index gets the selected icon and every other dot gets the plain one, using the owning
 * fragment's bar list and dot images.
 */
package com.syvetia.yuexia.module.scene.barinfo;

import android.support.v4.view.ViewPager;
import android.widget.ImageView;

import com.syvetia.yuexia.R;

class BannerPageListener implements ViewPager.OnPageChangeListener {

    final BarInfoFragment owner;

    BannerPageListener(BarInfoFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {
    }

    @Override
    public void onPageScrollStateChanged(int arg0) {
    }

    @Override
    public void onPageSelected(int arg0) {
        if (owner.bar == null || owner.bar.barActiveList == null) return;
        int size = owner.bar.barActiveList.size();
        // Positions at or past the list size are ignored. dotImages must hold at least as many
        // entries as the list.
        if (size <= arg0) {
            return;
        }
        for (int i = 0; i < size; i++) {
            if (arg0 == i) {
                owner.dotImages.get(i).setImageResource(R.drawable.icon_shuffling_select);
            } else {
                owner.dotImages.get(i).setImageResource(R.drawable.icon_shuffling);
            }
        }
    }
}
