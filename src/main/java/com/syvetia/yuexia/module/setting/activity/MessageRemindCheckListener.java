/*
 * Saves each message-reminder check box the moment it changes, mapping the box's view id to its
 * settings key.
 */
package com.syvetia.yuexia.module.setting.activity;

import android.widget.CompoundButton;

import com.syvetia.yuexia.R;

class MessageRemindCheckListener implements CompoundButton.OnCheckedChangeListener {

    final MessageRemindActivity activity;

    MessageRemindCheckListener(MessageRemindActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Ids other than the three known boxes fall through the switch and save nothing. The keys
        // here must match the ones MessageRemindActivity reads.
        switch(buttonView.getId()) {
            case R.id.cb_new_message :
                activity.appManager.getSettingsManager().putBoolean("MsgSetNotify", isChecked);
                break;
            case R.id.cb_voice :
                activity.appManager.getSettingsManager().putBoolean("MsgSetSound", isChecked);
                break;
            case R.id.cb_shake :
                activity.appManager.getSettingsManager().putBoolean("MsgSetTip", isChecked);
                break;
        }
    }
}
