/*
 * Bottom action menu: a title, a column of item buttons and a cancel button. Every constructor
 * builds the content once through init, so setTitle and setItems can be called before show.
 * setItems stores a label-to-id map and a listener and rebuilds one button per entry. Each
 * button's OperaterItemClickListener reads the listener field when clicked and reports that
 * entry's id before dismissing. The show override anchors the window to the bottom with a slide
 * animation and stretches it to the screen width.
 */
package com.syvetia.yuexia.module;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;

import com.syvetia.yuexia.R;
import com.syvetia.yuexia.common.util.ImageUtils;

import java.util.LinkedHashMap;
import java.util.Map;

public class OperaterDialog extends Dialog {
    private Context mContext;
    /**
     * Insertion-ordered map of button label to the id passed to the listener, so buttons appear in
     * the caller's order.
     */
    private LinkedHashMap<String, Integer> items;
    private View rootView;
    private Button titleView;
    private Button cancelButton;
    /**
     * Package-private so OperaterItemClickListener can read it when a button is clicked; null
     * means a click only closes the menu.
     */
    ItemSelectedListener listener;
    private LinearLayout itemLayout;

    public OperaterDialog(Context context) {
        super(context, R.style.Theme_Hold_Dialog_Base);
        setCanceledOnTouchOutside(true);
        mContext = context;
        init();
    }

    public OperaterDialog(Context context, int theme) {
        super(context, theme);
        mContext = context;
        setCanceledOnTouchOutside(true);
        init();
    }

    protected OperaterDialog(Context context, boolean cancelable, OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        mContext = context;
        setCanceledOnTouchOutside(true);
        init();
    }

    /**
     * Runs from every constructor, so rootView, titleView and itemLayout are never null by the
     * time other methods use them.
     */
    private void init() {
        rootView = LayoutInflater.from(mContext).inflate(R.layout.dialog_operater_layout, null);
        titleView = (Button) rootView.findViewById(R.id.title);
        cancelButton = (Button) rootView.findViewById(R.id.btn_cancel);
        itemLayout = (LinearLayout) rootView.findViewById(R.id.item_layout);
        cancelButton.setOnClickListener(new OperaterCloseListener(this));
        setContentView(rootView);
    }

    @Override
    public void show() {
        Window dialogWindow = getWindow();
        // Gravity and animation are set before super.show() so the first appearance already uses
        // them.
        dialogWindow.setGravity(Gravity.BOTTOM);
        dialogWindow.setWindowAnimations(R.style.DialogPopupAnimation);
        super.show();
        // The width is applied after the window is shown, stretching it to
        // ImageUtils.SCREEN_WIDTH.
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = ImageUtils.SCREEN_WIDTH;
        dialogWindow.setAttributes(lp);
    }

    /**
     * Replaces the whole item set; calling it twice leaves only the second map's buttons.
     */
    public void setItems(LinkedHashMap<String, Integer> items, ItemSelectedListener listener) {
        this.items = items;
        this.listener = listener;
        refreshItems();
    }

    private void refreshItems() {
        // Old buttons are cleared first, so a null or empty map leaves the menu with only the
        // title and cancel button.
        itemLayout.removeAllViews();
        if (items == null || items.isEmpty()) return;
        for (Map.Entry<String, Integer> entry : items.entrySet()) {
            @SuppressLint("InflateParams") View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_operater_item_layout, null);
            Button btn_item = (Button) view.findViewById(R.id.btn_item);
            // Each button holds its own map entry, so clicking the entry {"Delete" -> 2} reports
            // 2.
            btn_item.setOnClickListener(new OperaterItemClickListener(this, entry));
            btn_item.setText(entry.getKey());
            itemLayout.addView(view);
        }
    }

    /**
     * Returns the inflated root layout created in init.
     */
    public View getContentView() {
        return rootView;
    }

    /**
     * The title is a Button in the layout, set here with plain text.
     */
    public void setTitle(String title) {
        titleView.setText(title);
    }

    public interface ItemSelectedListener {
        void onItemSelected(int i);
    }
}
