/*
 * Shows a short toast (duration 0, Toast.LENGTH_SHORT) with fixed recharge text on the application
 * context. The cmd 23 case posts it to the main handler.
 */
package com.syvetia.yuexia.component.im.queue;

import android.widget.Toast;

import com.syvetia.yuexia.MoonApplication;

class RechargeToastTask implements Runnable {

    final ConnectionManager owner;

    RechargeToastTask(ConnectionManager manager) {
        super();
        owner = manager;
    }

    @Override
    public void run() {
        Toast.makeText(MoonApplication.getInstance(), "充值成功", 0)
                .show();
    }
}
