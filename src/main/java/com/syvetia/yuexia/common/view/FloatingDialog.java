/*
 * Dialog tied to an Activity that shows a given layout across the full screen width, pinned to the
 * top of the window, or to the bottom with a popup animation. The constructors that take a layout
 * set it as the content at once. They then set the window gravity and set the window width to
 * ImageUtils.SCREEN_WIDTH, and let a tap outside cancel the dialog. The one-argument constructor
 * does none of this. getContentView returns the layout that was passed in.
 */
package com.syvetia.yuexia.common.view;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.syvetia.yuexia.R;
import com.syvetia.yuexia.common.bean.Association;
import com.syvetia.yuexia.common.bean.User;
import com.syvetia.yuexia.common.util.ImageUtils;

/**
 * 全局的悬浮窗口对象
 */
public class FloatingDialog extends Dialog {
    private Activity activity;
    private View contentView;

    /**
     * Sets no content and changes no window settings; contentView stays null.
     */
    public FloatingDialog(Activity context) {
        super(context, R.style.FloatingCustomDialogTheme);
        this.activity = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    public FloatingDialog(Activity context, View layout) {
        super(context, R.style.FloatingCustomDialogTheme);
        this.activity = context;
        contentView = layout;
        this.setCanceledOnTouchOutside(true);
        this.setContentView(layout);
        // getAttributes returns the window's params object, and the changed width takes effect
        // only when it is passed back through setAttributes.
        Window dialogWindow = this.getWindow();
        dialogWindow.setGravity(Gravity.TOP);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = ImageUtils.SCREEN_WIDTH; // 宽度
        dialogWindow.setAttributes(lp);
    }

    /**
     * Same as the two-argument constructor, except that the caller chooses the theme.
     */
    public FloatingDialog(Activity context, View layout, int theme) {
        super(context, theme);
        this.activity = context;
        contentView = layout;
        this.setCanceledOnTouchOutside(true);
        this.setContentView(layout);
        Window dialogWindow = this.getWindow();
        dialogWindow.setGravity(Gravity.TOP);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = ImageUtils.SCREEN_WIDTH; // 宽度
        dialogWindow.setAttributes(lp);
    }

    /**
     * Uses the base dialog theme rather than the floating one. When fromBottom is true it anchors
     * to the bottom and adds the popup animation; when it is false it anchors to the top with no
     * animation change.
     */
    public FloatingDialog(Activity context, View layout, boolean fromBottom) {
        super(context, R.style.Theme_Hold_Dialog_Base);
        this.activity = context;
        contentView = layout;
        this.setCanceledOnTouchOutside(true);
        this.setContentView(layout);
        Window dialogWindow = this.getWindow();
        if (fromBottom) {
            dialogWindow.setGravity(Gravity.BOTTOM);
            dialogWindow.setWindowAnimations(R.style.DialogPopupAnimation);
        } else {
            dialogWindow.setGravity(Gravity.TOP);
        }
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = ImageUtils.SCREEN_WIDTH; // 宽度
        dialogWindow.setAttributes(lp);
    }

    /**
     * Returns null for a dialog built with the one-argument constructor.
     */
    public View getContentView() {
        return contentView;
    }

    public void bindUser(User user) {
    }

    public void bindAssociation(Association association, Handler loadNearbyImageHandler) {
    }

    public void refresh() {
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }
}
