/*
 * Returns the tapped bar to the activity that started this picker. It builds an Intent carrying
 * "barid" and "barName", sets it as the result and finishes the activity.
 */
package com.syvetia.yuexia.module.discover.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.syvetia.yuexia.common.bean.Bar;
import com.syvetia.yuexia.module.scene.activity.ReleaseDatingActivity;

class ReleaseDatingClickListener implements android.widget.RadioGroup.OnClickListener {

    final BarAdapter adapter;
    private final Bar bar;

    /**
     * 选中酒吧后把结果返回发布约会页面
     *
     * @param barAdapter
     * @param bar
     */
    ReleaseDatingClickListener(BarAdapter barAdapter, Bar bar) {
        this.adapter = barAdapter;
        this.bar = bar;
    }

    @Override
    public void onClick(View view) {
        Intent intent = new Intent(adapter.mContext, ReleaseDatingActivity.class);
        intent.putExtra("barid", bar.id);
        intent.putExtra("barName", bar.name);
        ((Activity) adapter.mContext).setResult(-1, intent);
        ((Activity) adapter.mContext).finish();
    }
}
