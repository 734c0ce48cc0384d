/*
 * Turns the date picked in the wheel dialog into a birthday string and shows it on the
 * personal-info screen. It then sends a profile update with the user's current nick and sign, and
 * the activity receives the service result.
 */
package com.syvetia.yuexia.module.my.activity;

import java.text.DecimalFormat;

import com.syvetia.yuexia.common.view.date.WheelDateDialog;

class BirthdayPickListener implements WheelDateDialog.OnDateSetListener {
    final MyPersonalInfoActivity activity;

    BirthdayPickListener(MyPersonalInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDateSet(int year, int month, int day) {
        DecimalFormat df = new DecimalFormat("00");
        // DecimalFormat("00") pads month and day to two digits, so year 1990, month 3 and day 7
        // become "1990-03-07".
        String birthday = year + "-" + df.format(month) + "-"
                + df.format(day);
        activity.birthday = birthday;
        activity.showBirthday(birthday);
        activity.showLoading();
        activity.appManager.getServices().getMyService().updateProfile(
                activity.loginUser.nick,
                activity.loginUser.sign, activity.birthday, activity);
    }
}
