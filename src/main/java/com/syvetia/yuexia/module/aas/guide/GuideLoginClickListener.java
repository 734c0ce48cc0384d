/*
 * Opens LoginActivity from the guide pager's last page and finishes the guide activity, so
 * pressing back from login does not return to the guide.
 */
package com.syvetia.yuexia.module.aas.guide;

import android.content.Intent;
import android.view.View;

import com.syvetia.yuexia.module.aas.activity.LoginActivity;

class GuideLoginClickListener implements View.OnClickListener {
    final GuidePagerAdapter adapter;

    GuideLoginClickListener(GuidePagerAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View v) {
        adapter.activity.startActivity(new Intent(adapter.activity, LoginActivity.class));
        adapter.activity.finish();
    }
}
