/*
 * Shows a list of recommendation messages in a ListView, with an empty-state view. initListeners
 * starts a RecommendLoadTask on a new thread and shows the empty view. updateList then fills or
 * refreshes a RecommendAdapter and shows the empty view only when the adapter has no items. The
 * screen reuses the discuss group verify layout, so it relies on that layout providing listview
 * and no_data_layout.
 */
package com.syvetia.yuexia.module.mix.ui;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.syvetia.yuexia.R;
import com.syvetia.yuexia.common.base.BaseActivity;
import com.syvetia.yuexia.module.mix.adapter.RecommendAdapter;

import java.util.ArrayList;

public class TuijianActivity extends BaseActivity {

    public static void start(final Context context) {
        // Starts the activity with no extras; the list comes only from RecommendLoadTask.
        Intent intent = new Intent(context, TuijianActivity.class);
        context.startActivity(intent);
    }

    ListView listView;
    RecommendAdapter adapter;
    private View emptyView;
    private ArrayList<com.syvetia.yuexia.common.bean.Message> messages;

    @Override
    public void initViews() {
        setContentView(R.layout.activity_discuss_group_verify_layout);
    }

    @Override
    public void initData() {
        Button backButton = (Button) findViewById(R.id.left_btn);
        backButton.setVisibility(View.VISIBLE);
        backButton.setOnClickListener(this);

        TextView titleText = (TextView) findViewById(R.id.title_txt);
        titleText.setText("月下推荐");

        listView = (ListView) findViewById(R.id.listview);
        emptyView = findViewById(R.id.no_data_layout);
        ((TextView) emptyView.findViewById(R.id.no_data_txt)).setText("暂无月下推荐信息");
    }

    @Override
    public void initListeners() {
        // The task receives this activity, and the empty view shown below stays visible until
        // updateList finds items.
        Thread thread = new Thread(new RecommendLoadTask(this));
        thread.start();

        emptyView.setVisibility(View.VISIBLE);
    }

    final void updateList(ArrayList<com.syvetia.yuexia.common.bean.Message> messages) {
        // The first call creates the adapter, gives it the items and attaches it; later calls swap
        // the items and refresh.
        if (adapter == null) {
            adapter = new RecommendAdapter(this);
            adapter.setItems(messages);

            listView.setAdapter(adapter);
        } else {
            adapter.setItems(messages);

            adapter.notifyDataSetChanged();
        }

        // Visibility follows getCount, so an empty list shows the empty view again after an
        // earlier non-empty one.
        if (adapter.getCount() != 0) {
            emptyView.setVisibility(View.GONE);
        } else {
            emptyView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.left_btn:
                finish();
                break;
        }
    }

}
