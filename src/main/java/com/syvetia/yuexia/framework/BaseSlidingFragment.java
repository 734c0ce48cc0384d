package com.syvetia.yuexia.framework;

import android.app.Activity;
import android.view.View;
import android.widget.Button;

import com.syvetia.yuexia.R;
import com.syvetia.yuexia.common.base.BaseFragment;
import com.syvetia.yuexia.component.slidingmenu.SlidingMenu;

public abstract class BaseSlidingFragment extends BaseFragment {

    protected SlidingMenu slidingMenu;
    private Button menuButton;

    public BaseSlidingFragment() {
        if (getActivity() instanceof MainActivity) {
            slidingMenu = ((MainActivity) getActivity()).slidingMenu;
        }
    }

    @Override
    public void onAttach(final Activity activity) {
        super.onAttach(activity);
        if (activity instanceof MainActivity) {
            slidingMenu = ((MainActivity) activity).slidingMenu;
        }
    }

    public void back() {
    }

    @Override
    public void onClick(final View v) {

    }

    public void setMenuButton(final Button btn) {
        this.menuButton = btn;
    }

    public void updateMenuButton(final boolean isOpen) {
        if (menuButton != null) {
            if (isOpen) {
                menuButton.setBackgroundResource(R.drawable.btn_menu_side_selector);
            } else {
                menuButton.setBackgroundResource(R.drawable.btn_menu_side_selector);
            }
        }
    }
}
