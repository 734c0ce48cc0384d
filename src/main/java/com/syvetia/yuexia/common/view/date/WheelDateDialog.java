/*
 * Shows a full-width dialog at the bottom of the screen with year, month and day wheels set to a
 * given date, and on confirm hands the chosen date to a listener. Either button closes it; only
 * confirm reports. A touch outside also closes it.
 */
package com.syvetia.yuexia.common.view.date;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.syvetia.yuexia.R;

/**
 * 选择日期（年月日）的底部对话框。确定时把所选日期交给 OnDateSetListener，月份从 1 起。
 */
public class WheelDateDialog extends Dialog implements View.OnClickListener {

    public interface OnDateSetListener {
        /** month is 1..12. */
        void onDateSet(int year, int month, int day);
    }

    private static final String DEFAULT_DATE = "1990-01-01";

    private final DatePicker datePicker;
    private final OnDateSetListener listener;

    /**
     * @param date the date shown first, "yyyy-MM-dd"; when empty or not a date, 1990-01-01
     */
    public WheelDateDialog(Context context, String date, OnDateSetListener listener) {
        super(context, R.style.DateDialog);
        this.listener = listener;
        View view = LayoutInflater.from(context).inflate(R.layout.timepicker, null);
        setContentView(view);
        datePicker = new DatePicker(view, false);
        // Set before setDate, which uses it to size the wheels' text.
        datePicker.pickerHeight = new ScreenHelper(context).getHeight();
        // Only a string that parses whole as yyyy-MM-dd is split, so the three parts are numbers.
        String[] parts = (DateUtil.isValid(date, "yyyy-MM-dd") ? date : DEFAULT_DATE).split("-");
        // The text month is 1-based and setDate takes it zero-based, so 1990-01-01 becomes month
        // 0.
        datePicker.setDate(Integer.parseInt(parts[0]), Integer.parseInt(parts[1]) - 1, Integer.parseInt(parts[2]));
        view.findViewById(R.id.cancel).setOnClickListener(this);
        view.findViewById(R.id.confirm).setOnClickListener(this);
        setCanceledOnTouchOutside(true);
        Window window = getWindow();
        window.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(lp);
    }

    @Override
    public void onClick(View v) {
        // Dismissed first on either button; the wheels still hold their values when read below.
        dismiss();
        if (v.getId() == R.id.confirm && listener != null) {
            listener.onDateSet(datePicker.getYear(), datePicker.getMonth(), datePicker.getDay());
        }
    }
}
