/*
 * Removes the row's bank from the adapter's list after recording its bankId in deletedIds, then
 * notifies the adapter so the rows rebind with new positions.
 */
package com.syvetia.yuexia.module.discover.adapter;

import android.view.View;

import com.syvetia.yuexia.common.bean.BankInfo;

class DeleteItemClickListener implements android.widget.RadioGroup.OnClickListener {

    final CrazyDareListAdapter adapter;
    private final int position;

    //删除点击事件监听
    DeleteItemClickListener(CrazyDareListAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View view) {
        adapter.deletedIds.add(Integer.valueOf(((BankInfo) adapter.items.get(position)).bankId));
        // remove(Object) drops the first element equal to the one at this position.
        adapter.items.remove(adapter.items.get(position));
        adapter.notifyDataSetChanged();
    }
}
