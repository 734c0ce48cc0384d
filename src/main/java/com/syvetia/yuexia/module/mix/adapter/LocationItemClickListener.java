/*
 * Handles a tap on a LocationAdapter row. It moves the adapter's selection to this row and redraws
 * the list. If the adapter has a handler, it posts a message whose what is 1000 and whose arg1 is
 * the row position.
 */
package com.syvetia.yuexia.module.mix.adapter;

import android.os.Message;
import android.view.View;

class LocationItemClickListener implements View.OnClickListener {
    private final int position;
    final LocationAdapter adapter;
    LocationItemClickListener(LocationAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View view) {
        // A tap on the row that is already selected does nothing, so no duplicate message is sent.
        if(adapter.selectedIndex != position) {
            adapter.selectedIndex = position;
            adapter.notifyDataSetChanged();
            if(adapter.mHandler!=null){
                // Tells the handler which POI was selected
                Message m = new Message();
                m.arg1 = position;
                m.what = 1000;
                adapter.mHandler.sendMessage(m);
            }
        }
    }
}
