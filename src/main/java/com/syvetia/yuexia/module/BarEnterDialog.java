/*
 * Shows a one-button notice dialog. The constructor applies the shared dialog style and turns off
 * closing on outside taps. showEnterBar then inflates the layout, wires the ok button to a
 * BarEnterCloseListener that dismisses this dialog, sizes the content and shows it.
 */
package com.syvetia.yuexia.module;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.syvetia.yuexia.R;
import com.syvetia.yuexia.common.util.ImageUtils;

public class BarEnterDialog extends Dialog {

    public BarEnterDialog(Context context) {
        super(context, R.style.Theme_Hold_Dialog_Base);
        // Taps outside the dialog are ignored, so the user has to press ok (or the back key) to
        // close it.
        setCanceledOnTouchOutside(false);
    }

    public void showEnterBar(final Context context) {
        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        @SuppressLint("InflateParams") final View view = layoutInflater.inflate(R.layout.dialog_bar_enter_bar_layout, null);
        view.findViewById(R.id.ok_btn).setOnClickListener(new BarEnterCloseListener(this));

        // Width is the full screen width from ImageUtils.SCREEN_WIDTH, and the height wraps the
        // inflated layout.
        setContentView(view, new ViewGroup.LayoutParams(ImageUtils.SCREEN_WIDTH, ViewGroup.LayoutParams.WRAP_CONTENT));
        show();
    }
}
