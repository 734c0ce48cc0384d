/*
 * Accepts the picked start time only if it lies in the future. An accepted time is written into
 * the time field and the picker closes; otherwise a toast is shown and the picker stays open.
 */
package com.syvetia.yuexia.module.scene.activity;

import android.view.View;

import com.syvetia.yuexia.common.util.TimeUtil;

class ReleaseDatingStartTimeListener implements View.OnClickListener {
    final ReleaseDatingActivity activity;

    ReleaseDatingStartTimeListener(ReleaseDatingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // The selected time string is parsed to milliseconds and compared with now, so a time
        // equal to now is rejected as well.
        if (TimeUtil.now() < TimeUtil.parseToMillis(activity.datePicker.getSelectedTime())) {
            activity.activeTimeEdt.setText(activity.datePicker.getSelectedTime());
            activity.timePickerDialog.dismiss();
            activity.timePickerDialog = null;
        } else {
            activity.showToast("活动开始时间需要大于当前时间");
        }
    }
}
