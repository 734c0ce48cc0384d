/*
 * Builds the app's standard modal dialogs inside this Dialog: an item list, a two-button confirm,
 * a one-button notice, and variants of the last two with caller-supplied button labels. Each show
 * method inflates a layout, fills in the title and message, and attaches a package-private
 * listener to every button. That listener dismisses this dialog before it calls the caller's
 * callback. The content is then given a minimum width of 80% of the screen through dialogWidth. No
 * show method calls show(), so the caller must do that after one of them has set the content;
 * calling a second one replaces the first content.
 */
package com.syvetia.yuexia.common.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.component.imageloader.util.StringUtil;
import com.syvetia.yuexia.R;
import com.syvetia.yuexia.common.util.ImageUtils;

import java.util.List;

public class CommonDialog extends Dialog {
    public static final int TYPE_DEFAULT = 0;
    public static final int TYPE_CONFIRM = 1;
    public static final int TYPE_SIGN = 2;

    /**
     * Filled lazily by dialogWidth on its first call and reused from then on, so later calls read
     * the metrics of the first context they were given.
     */
    private DisplayMetrics metrics;//屏幕信息  
    
    /**
     * Uses the shared base dialog theme and blocks dismissal by tapping outside; the content is
     * set later by one of the show methods.
     */
    public CommonDialog(Context context) {  
        super(context, R.style.Theme_Hold_Dialog_Base);  
        this.setCanceledOnTouchOutside(false);  
    }
    
    /**
     * Unlike the other two constructors, this one lets a tap outside the dialog cancel it.
     */
    public CommonDialog(Context context, int theme) {  
        super(context,theme);  
        this.setCanceledOnTouchOutside(true);  
    }
    
    /**
     * The minimum width is set on the view before it becomes the content, so the 80% rule applies
     * to caller-built views as well.
     */
    public CommonDialog(Activity context, View contentView) {  
        super(context, R.style.Theme_Hold_Dialog_Base);  
        this.setCanceledOnTouchOutside(false);  
        contentView.setMinimumWidth(dialogWidth(context, 0.8f));
        this.setContentView(contentView);  
    }
    
    /**
     * 通用的选择列表
     * @param context
     * @param title
     * @param items
     */
    public void showListDialog(Context context, String title,
                               List<String> items, final ItemClickListener onItemClick) {
        final LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with no parent, so the XML root's layout params are not applied; the minimum
        // width set below is what sizes the dialog.
        final LinearLayout view = (LinearLayout) inflater.inflate(R.layout.dialog_items_layout, null);
        TextView titleView = (TextView) view.findViewById(R.id.dialog_title);
        titleView.setText(title);
        // A null or empty list yields a dialog that shows only the title.
        if (items != null) {
            int itemCount = items.size();
            for (int i = 0; i < itemCount; i++) {
                Button item = (Button) inflater.inflate(R.layout.dialog_item_layout, null);
                // Only the last row gets the alternate background; with three items, only index 2
                // does.
                if (i == itemCount - 1) {
                    item.setBackgroundResource(R.drawable.btn_dialog_sign_selector);
                }
                item.setText(items.get(i));
                // Each row is full width and 45 dp tall, converted to pixels with
                // ImageUtils.dip2px.
                view.addView(item, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ImageUtils.dip2px(context, 45)));
                // The listener keeps the list and the index, and it reads the item text from the
                // list when the click happens.
                item.setOnClickListener(new DialogItemClickListener(this, onItemClick, items, i));
            }
        }
        view.setMinimumWidth(dialogWidth(context, 0.8f));
        this.setContentView(view);
    }

    /**
     * 通用的确认对话框
     * @param context
     * @param title
     * @param message
     * @param onConfirm
     */
    public void showConfirmDialog(Context context, String title, String message, final ConfirmListener onConfirm) {
        final LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final View view = (View) inflater.inflate(R.layout.dialog_confim_layout, null);
        ((TextView) view.findViewById(R.id.dialog_title)).setText(title);
        ((TextView) view.findViewById(R.id.dialog_message)).setText(message);
        Button leftBtn = (Button) view.findViewById(R.id.left_btn);
        Button rightBtn = (Button) view.findViewById(R.id.right_btn);
        // Left button maps to onCancel and right button maps to onConfirm; both dismiss the dialog
        // first.
        leftBtn.setOnClickListener(new ConfirmLeftClickListener(this, onConfirm));
        rightBtn.setOnClickListener(new ConfirmRightClickListener(this, onConfirm));
        view.setMinimumWidth(dialogWidth(context, 0.8f));
        this.setContentView(view);
    }

    public void showConfirmDialogWithButtons(Context context,String title, String message, String leftButton,String rightButton, final ConfirmListener onConfirm) {
        final LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final View view = (View) inflater.inflate(R.layout.dialog_confim_layout, null);
        ((TextView) view.findViewById(R.id.dialog_title)).setText(title);
        ((TextView) view.findViewById(R.id.dialog_message)).setText(message);
        Button leftBtn = (Button) view.findViewById(R.id.left_btn);
        Button rightBtn = (Button) view.findViewById(R.id.right_btn);
        
        leftBtn.setText(leftButton);
        rightBtn.setText(rightButton);
        
        // Same wiring as showConfirmDialog, with the Custom listeners, which also dismiss first
        // and then call onCancel on the left and onConfirm on the right.
        leftBtn.setOnClickListener(new CustomLeftClickListener(this, onConfirm));
        rightBtn.setOnClickListener(new CustomRightClickListener(this, onConfirm));
        view.setMinimumWidth(dialogWidth(context, 0.8f));
        this.setContentView(view);
    }

    /**
     * 通用的提示对话框
     * @param context
     * @param title
     * @param message
     * @param onConfirm 点击按钮后的回调
     */
    public void showSignDialog(Context context, String title, String message, final SingleClickListener onConfirm) {
        final LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final View view = (View) inflater.inflate(R.layout.dialog_sign_btn_layout, null);
        ((TextView) view.findViewById(R.id.dialog_title)).setText(title);
        ((TextView) view.findViewById(R.id.dialog_message)).setText(message);
        Button signBtn = (Button) view.findViewById(R.id.sign_btn);
        signBtn.setOnClickListener(new SignClickListener(this, onConfirm));
        view.setMinimumWidth(dialogWidth(context, 0.8f));
        this.setContentView(view);
    }
    
    public void showSignDialogWithButton(Context context, String title, String message,String buttonText, final SingleClickListener onConfirm) {
        final LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final View view = (View) inflater.inflate(R.layout.dialog_sign_btn_layout, null);
        ((TextView) view.findViewById(R.id.dialog_title)).setText(title);
        ((TextView) view.findViewById(R.id.dialog_message)).setText(message);
        Button signBtn = (Button) view.findViewById(R.id.sign_btn);
        // A null or empty label keeps the button text defined in the layout.
        if(!StringUtil.isNullOrEmpty(buttonText)){
        	signBtn.setText(buttonText);
        }
        signBtn.setOnClickListener(new CustomSignClickListener(this, onConfirm));
        view.setMinimumWidth(dialogWidth(context, 0.8f));
        this.setContentView(view);
    }
    
    /**
     * Only delegates; each button listener calls this before it runs its callback.
     */
    @Override
    public void dismiss() {
        super.dismiss();
    }  
    
    public interface ActionListener {
        public void onAction();
    }

    public interface SingleClickListener {
        public void onClick();
    }

    /**
     * onConfirm runs for the right button and onCancel for the left button of the confirm layouts.
     */
    public interface ConfirmListener {
        public void onConfirm();
        public void onCancel();
    }

    /**
     * Receives the text of the tapped row, read from the list passed to showListDialog.
     */
    public interface ItemClickListener {
        public void onItemClick(String item);
    }
    
    /**
     * A ratio above 1 is clamped to the full screen width. For example, with 1080 px and ratio 0.8
     * the result is 864, and with ratio 1.5 it is 1080.
     */
    public int dialogWidth(Context context, float widthRat) {
        if (metrics == null) {
            metrics = context.getResources().getDisplayMetrics();
        }
        // The cast truncates: 0.8 × 1081 = 864.8 becomes 864.
        return (int) (widthRat > 1.0f ? metrics.widthPixels : metrics.widthPixels * widthRat);
    }
}
