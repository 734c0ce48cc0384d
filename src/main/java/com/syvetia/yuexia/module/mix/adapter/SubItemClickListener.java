/*
 * Forwards a tap on a secondary recommendation row to RecommendAdapter.handleItemClick with that
 * row's template, whose type picks the screen.
 */
package com.syvetia.yuexia.module.mix.adapter;

import android.view.View;

import com.syvetia.yuexia.common.bean.ActivityTemplate;

class SubItemClickListener implements View.OnClickListener {
    final RecommendAdapter adapter;
    private final ActivityTemplate template;

    SubItemClickListener(RecommendAdapter recommendAdapter, ActivityTemplate template) {
        adapter = recommendAdapter;
        this.template = template;
    }

    @Override
    public void onClick(View v) {
        adapter.handleItemClick(template);
    }
}
