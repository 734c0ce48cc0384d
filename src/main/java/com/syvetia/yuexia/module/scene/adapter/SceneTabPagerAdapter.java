/*
 * Pager adapter over a list of BaseFragment tabs, copied at construction. It exposes each tab as a
 * BaseFragment through getTabItem and as a Fragment through getItem, which delegates to it.
 */
package com.syvetia.yuexia.module.scene.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.View;

import com.syvetia.yuexia.common.base.BaseFragment;

import java.util.ArrayList;
import java.util.List;

public class SceneTabPagerAdapter extends FragmentPagerAdapter {

    /**
     * Filled once from the constructor argument and not changed afterwards, so the page count is
     * fixed for this adapter's life.
     */
    private List<BaseFragment> tabItems = new ArrayList<BaseFragment>();

    public SceneTabPagerAdapter(FragmentManager fm, List<BaseFragment> fragments) {
        super(fm);
        tabItems.addAll(fragments);
    }

    public BaseFragment getTabItem(int position) {
        return tabItems.get(position);
    }

    @Override
    public int getCount() {
        return tabItems.size();
    }

    @Override
    public Fragment getItem(int position) {
        return getTabItem(position);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // A page view matches only the view of the fragment it came from; a fragment whose view is
        // not yet created matches only a null view.
        return view == (((Fragment) object).getView());
    }

    // Pages are always treated as changed so they get rebuilt on notifyDataSetChanged
    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

}
