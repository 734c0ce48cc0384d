/*
 * Forwards a tap on the top recommendation card to RecommendAdapter.handleItemClick with the first
 * template, whose type picks the screen.
 */
package com.syvetia.yuexia.module.mix.adapter;

import android.view.View;

import com.syvetia.yuexia.common.bean.ActivityTemplate;

class TopClickListener implements View.OnClickListener {
    final RecommendAdapter adapter;
    private final ActivityTemplate template;

    TopClickListener(RecommendAdapter recommendAdapter, ActivityTemplate template) {
        adapter = recommendAdapter;
        this.template = template;
    }

    @Override
    public void onClick(View v) {
        adapter.handleItemClick(template);
    }
}
