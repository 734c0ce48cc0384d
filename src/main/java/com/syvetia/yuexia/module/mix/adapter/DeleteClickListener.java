/*
 * Receives the item chosen in the dialog opened by RecommendAdapter.showDeleteDialog. It deletes
 * the bound message only when the text equals the single label that dialog offers; null, empty or
 * other text does nothing.
 */
package com.syvetia.yuexia.module.mix.adapter;

import com.component.imageloader.util.StringUtil;
import com.syvetia.yuexia.common.bean.Message;
import com.syvetia.yuexia.common.view.CommonDialog;

class DeleteClickListener implements CommonDialog.ItemClickListener {
    final RecommendAdapter adapter;
    private final Message message;

    DeleteClickListener(RecommendAdapter recommendAdapter, Message message) {
        adapter = recommendAdapter;
        this.message = message;
    }

    @Override
    public void onItemClick(String str) {
        if (!StringUtil.isNullOrEmpty(str)) {
            if (str.equals("删除")) {
                adapter.deleteMessage(message);
            }
        }
    }
}
