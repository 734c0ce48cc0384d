/*
 * Dismiss listener for the bar filter dialog that undoes the user's unconfirmed choices.
 */
package com.syvetia.yuexia.module.scene;

import android.content.DialogInterface;

class BarDialogDismissListener implements DialogInterface.OnDismissListener {

    final SceneBarFragment owner;

    BarDialogDismissListener(SceneBarFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // 筛选条件取消了，重置选择
        if (!owner.filterConfirmed) {
            owner.setCity(SceneBarFragment.city);
            owner.preferences.put("isLocation", false);
            owner.type = owner.preferences.getInt("bar_type",0);
            owner.sortType = owner.preferences.getInt("bar_sort",0);
            owner.updateTypeSelection(owner.type);
            owner.updateSortSelection(owner.sortType);
        }
    }
}
