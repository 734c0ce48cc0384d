/*
 * Turns a date from the wheel dialog into a year-month-day string, stores it in
 * WriteDataActivity.birthday and shows it via setBirthday; for example, 1990, 3, 7 becomes
 * 1990-03-07.
 */
package com.syvetia.yuexia.module.aas.activity;

import com.syvetia.yuexia.common.view.date.WheelDateDialog;

import java.text.DecimalFormat;

class WriteDataDateListener implements WheelDateDialog.OnDateSetListener {
    final WriteDataActivity activity;

    WriteDataDateListener(WriteDataActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDateSet(int year, int month, int day) {
        DecimalFormat decimalFormat = new DecimalFormat("00");
        String birthday = year + "-" + decimalFormat.format(month) + "-" + decimalFormat.format(day);
        activity.birthday = birthday;
        activity.setBirthday(birthday);
    }
}
